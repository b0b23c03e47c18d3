package app.ui;

import android.view.View;

public class DismissFinishClickListener2 implements View.OnClickListener {
    public final DialogScreen fragment;

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before finishing, so it is not left attached.
        fragment.confirmDialog.dismiss();
        fragment.g().finish();
    }

    public DismissFinishClickListener2(DialogScreen topupfrag) {
        fragment = topupfrag;
    }
}
