/*
 * Forwards a click on the bound view to the owner's accountSpinner, opening its selection list as
 * if the spinner itself had been tapped.
 */
package app.ui;

import android.view.View;

public class ForwardClickListener11 implements View.OnClickListener
{
    public final UnlockTargetFragment owner;

    public ForwardClickListener11(UnlockTargetFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        owner.accountSpinner.performClick();
    }
}
