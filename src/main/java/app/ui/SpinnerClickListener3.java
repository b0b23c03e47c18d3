package app.ui;

import android.view.View;

public class SpinnerClickListener3 implements View.OnClickListener {
    public final ConfirmFragment target;

    public SpinnerClickListener3(ConfirmFragment frag) {
        target = frag;
    }

    @Override
    public void onClick(View v) {
        target.accountSpinner.performClick();
    }
}
