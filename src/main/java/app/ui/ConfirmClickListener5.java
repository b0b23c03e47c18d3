package app.ui;

import android.view.View;

public class ConfirmClickListener5 implements View.OnClickListener {
    public final AccountSearchFragment fragment;

    public ConfirmClickListener5(AccountSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Forwards to reasonsSpinner, so tapping the holder opens its list.
        this.fragment.reasonsSpinner.performClick();
    }
}
