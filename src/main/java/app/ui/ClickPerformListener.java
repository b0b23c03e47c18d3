package app.ui;

import android.view.View;

public class ClickPerformListener implements View.OnClickListener {
    public final ActionHost owner;

    public ClickPerformListener(ActionHost forexAccountFragment) {
        owner = forexAccountFragment;
    }

    @Override
    public void onClick(View v) {
        owner.currencySpinner.performClick();
    }
}
