package app.ui;

import android.view.View;

/**
 * Forwards each click to SendMoneyFragment.showAccountSelector for the fragment given at construction.
 */
public class RqClickListener implements View.OnClickListener{
    public final SendMoneyFragment mainActivity;

    public RqClickListener(SendMoneyFragment mainActivity )
    {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        mainActivity.profileImageHolder.performClick();
    }
}
