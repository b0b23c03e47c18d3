package app.ui;

import android.view.View;

public class ModeSelectListener implements View.OnClickListener {
    public final BillFragment target;

    public ModeSelectListener(BillFragment target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // Acts as keypad key 9: appends digit 9 to the fragment's PIN.
        BillFragment.appendPinDigit(target, 9);
    }
}
