/*
 * Click listener that closes the owner's dialog, resets the shared static deviceToken, and
 * resubmits through the fragment's static onSubmitClicked.
 */
package app.ui;

import android.view.View;

public class ClearDialogClickListener4 implements View.OnClickListener {
    public final SecurityQuestionFragment owner;

    public ClearDialogClickListener4(SecurityQuestionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.dialog.dismiss();
        // The token is cleared before the submit call, so the resubmission runs with it already
        // reset.
        SecurityQuestionFragment.deviceToken = "";
        SecurityQuestionFragment.onSubmitClicked(this.owner);
    }
}
