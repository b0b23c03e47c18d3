package app.ui;

import android.view.View;

public class ActionListener implements View.OnClickListener {
    public final SendMoneyFragment owner;

    public ActionListener(SendMoneyFragment fragment) {
        this.owner = fragment;
    }

    /**
     * Each click passes 3 to SendMoneyFragment.appendPinDigit for this fragment.
     */
    @Override
    public void onClick(View v) {
        this.owner.submitDigit(3);
    }
}
