/*
 * When tapped, dismisses the fragment's dialog, empties `currentPinInput`, then reloads questions
 * with the fragment's `savedQuestionFlag` and the value 2, in that order.
 */
package app.ui;

import android.view.View;

public class ClearDialogClickListener implements View.OnClickListener {
    public final SecurityQuestionFragment dialogFragment;

    public ClearDialogClickListener(SecurityQuestionFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    @Override
    public void onClick(View v) {
        // Dismiss the dialog
        dialogFragment.dialog.dismiss();

        // Clear the text input
        dialogFragment.currentPinInput.setText("");
        dialogFragment.loadQuestions(dialogFragment.savedQuestionFlag, 2);
    }
}
