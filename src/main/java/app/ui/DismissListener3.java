package app.ui;

import android.view.View;

public class DismissListener3 implements View.OnClickListener{

    public DismissListener3(AppState3 activationDialog) {
        this.dialogHolder = activationDialog;
    }

    public final AppState3 dialogHolder;

    /**
     * Closes the activation dialog held by AppState3; no other state changes.
     */
    @Override
    public void onClick(View view) {
        this.dialogHolder.activationDialog.dismiss();
    }
}
