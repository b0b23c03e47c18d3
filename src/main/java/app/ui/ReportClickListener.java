package app.ui;

import android.view.View;

public class ReportClickListener implements View.OnClickListener
{
    public final EnterRecipientFragment owner;

    public ReportClickListener(final EnterRecipientFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view)
    {
        // Appends the digit 5 to the PIN entered on the owner fragment.
        EnterRecipientFragment.appendPinDigit(this.owner, 5);
    }
}
