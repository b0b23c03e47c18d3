/*
 * Click handler that ignores the clicked view and passes its MpesaFragment to the static
 * MpesaFragment.returnToMpesa.
 */
package app.ui;

import android.view.View;

public class DelegatingClickListener3
    implements android.view.View.OnClickListener
{

    public final MpesaFragment owner;

    public DelegatingClickListener3(MpesaFragment mpesafragment)
    {
        owner = mpesafragment;
    }

    public void onClick(View view)
    {
        MpesaFragment.returnToMpesa(owner);
    }
}
