/*
 * Click handler that sets the owner's paymentSource to 2, checks mpesaRadio and unchecks kcbRadio,
 * so only one of the two radios stays checked.
 */
package app.ui;

import android.view.View;

public class SelectOptionListener
    implements android.view.View.OnClickListener
{

    public final MkServicesFragment owner;

    public SelectOptionListener(MkServicesFragment loanfragment)
    {
        owner = loanfragment;
    }

    public void onClick(View view)
    {
        owner.paymentSource = 2;
        owner.mpesaRadio.setChecked(true);
        owner.kcbRadio.setChecked(false);
    }
}
