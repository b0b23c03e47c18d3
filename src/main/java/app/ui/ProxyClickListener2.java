/*
 * Opens the MpesaFragment's account spinner by passing a click on the attached view through to it
 * with performClick.
 */
package app.ui;

import android.view.View;

public class ProxyClickListener2 implements View.OnClickListener
{
    public final MpesaFragment fragment;

    public ProxyClickListener2(MpesaFragment mpesaFragment)
    {
        fragment = mpesaFragment;
    }

    public void onClick(View view)
    {
        fragment.spinnerAccounts.performClick();
    }
}
