package app.ui;

import android.view.View;

public class ConfirmClickListener5 implements View.OnClickListener {
    public final AccountSearchFragment fragment;

    public ConfirmClickListener5(AccountSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Forwards to confirmButton so both views run the same confirm handler.
        this.fragment.confirmButton.performClick();
    }
}
