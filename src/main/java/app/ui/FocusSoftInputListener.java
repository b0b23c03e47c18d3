/*
 * On click, moves focus to the bill payment recipient field and sets the activity window's soft
 * input mode to always visible, so the keyboard shows for that field.
 */
package app.ui;

import android.view.View;
import android.view.WindowManager;

public class FocusSoftInputListener implements View.OnClickListener {
    public final BillPaymentFragment target;

    public FocusSoftInputListener(BillPaymentFragment target) {
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        this.target.recipientInput.requestFocus();
        this.target.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
