/*
 * Click handler that moves focus to the recipient field. It also sets the window's soft input mode
 * to always visible, so the keyboard shows for that field.
 */
package app.ui;

import android.view.View;
import android.view.WindowManager;

public class FocusInputListener implements View.OnClickListener {
    public final ActionFragment owner;

    public FocusInputListener(ActionFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {
        owner.recipientField.requestFocus();
        owner.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
