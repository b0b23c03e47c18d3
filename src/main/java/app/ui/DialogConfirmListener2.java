/*
 * Confirm button handler that dismisses the owner's confirmDialog first. Channel 2 then sends the
 * default request directly, while any other channel goes through
 * FormScreen.checkPasscodeAndSubmit.
 */
package app.ui;

import android.view.View;

public class DialogConfirmListener2 implements View.OnClickListener
{
    public final FormScreen owner;

    public DialogConfirmListener2(final FormScreen owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view)
    {
        this.owner.confirmDialog.dismiss();

        if(this.owner.channel == 2)
        {
            this.owner.sendDefaultRequest();
        }
        else
        {
            FormScreen.checkPasscodeAndSubmit(this.owner);
        }
    }
}
