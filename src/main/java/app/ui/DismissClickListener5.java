/*
 * On each click this dismisses the fragment's confirm dialog first and then calls requireSession
 * on the same fragment.
 */
package app.ui;

import android.view.View;

public class DismissClickListener5 implements View.OnClickListener {
    private final AccountSettingsFragment dialog;

    public DismissClickListener5(AccountSettingsFragment dialog) {
        this.dialog = dialog;
    };

    @Override
    public void onClick(View view) {
        dialog.confirmDialog.dismiss();
        dialog.requireSession();
    }
}
