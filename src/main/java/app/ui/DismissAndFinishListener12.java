package app.ui;

import android.view.View;

public class DismissAndFinishListener12 implements View.OnClickListener {
    public final UnlockTargetFragment2 host;

    public DismissAndFinishListener12(UnlockTargetFragment2 fragment) {
        host = fragment;
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed before finish() so it is closed before its window goes away.
        host.authDialog.dismiss();
        host.g().finish();
    }
}
