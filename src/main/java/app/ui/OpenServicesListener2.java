package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.MkServicesActivity;

/**
 * The service code travels in the static MkServicesFragment.serviceCode, not as an intent extra, so it
 * is set before the intent is built.
 */
public class OpenServicesListener2
    implements android.view.View.OnClickListener
{

    public final LoanRepayFragment owner;

    public OpenServicesListener2(LoanRepayFragment owner1)
    {
        owner = owner1;
    }

    public void onClick(View view)
    {
        MkServicesFragment.serviceCode = "MKLRS";
        Intent intent = new Intent(owner.getActivity(), MkServicesActivity.class);
        owner.startActivity(intent, null);
    }
}
