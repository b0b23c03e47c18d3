package app.ui;

import android.view.View;

public class DismissListener3 implements View.OnClickListener{

    public DismissListener3(HomeFragment activationDialog) {
        this.dialogHolder = activationDialog;
    }

    public final HomeFragment dialogHolder;

    /**
     * Closes the activation dialog held by HomeFragment; no other state changes.
     */
    @Override
    public void onClick(View view) {
        this.dialogHolder.activationDialog.dismiss();
    }
}
