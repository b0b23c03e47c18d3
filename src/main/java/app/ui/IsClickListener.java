/*
 * Click handler that passes the digit 6 to StandingOrderFragment.addPinDigit for the fragment it
 * was constructed with.
 */
package app.ui;

import android.view.View;

public class IsClickListener implements View.OnClickListener{
    public final StandingOrderFragment mainActivity;

    public IsClickListener(StandingOrderFragment mainActivity )
    {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        StandingOrderFragment.addPinDigit(mainActivity,6);
    }
}
