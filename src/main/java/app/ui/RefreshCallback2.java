package app.ui;

import com.google.android.gms.tasks.OnSuccessListener;

public class RefreshCallback2 implements OnSuccessListener {
    public final BottomSheetScreen fragment;

    public RefreshCallback2(BottomSheetScreen fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object o) {

        // The argument o is ignored; every call runs startAuthRequest with the stored fragment.
        fragment.startAuthRequest();

    }
}
