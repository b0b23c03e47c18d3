/*
 * On success of a Play services task, ignores the result and calls FormScreen.resendRequest with
 * the fragment given at construction.
 */
package app.ui;

import com.google.android.gms.tasks.OnSuccessListener;

public class RefreshOnSuccessListener implements OnSuccessListener {
    public final FormScreen target;
    public RefreshOnSuccessListener(FormScreen frag) {
        target = frag;
    }
    @Override
    public void onSuccess(Object result) {
        FormScreen.resendRequest(target);
    }
}
