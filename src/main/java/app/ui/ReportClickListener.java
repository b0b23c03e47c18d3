/*
 * Keypad key handler: every click appends the digit 5 to the owner's entry through the static
 * ActionScreen.appendPinDigit.
 */
package app.ui;

import android.view.View;

public class ReportClickListener implements View.OnClickListener
{
    public final ActionScreen owner;

    public ReportClickListener(final ActionScreen owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view)
    {
        ActionScreen.appendPinDigit(this.owner, 5);
    }
}
