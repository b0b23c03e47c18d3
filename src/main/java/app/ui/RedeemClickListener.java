/*
 * Starts RedeemCashActivity from a LoyaltyFragment, first copying the fragment's cash points into
 * the static RedeemCashFragment.pointValue so that the value is in place before the intent is
 * sent.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.RedeemCashActivity;

public class RedeemClickListener implements View.OnClickListener
{
    public final LoyaltyFragment fragment;

    public RedeemClickListener(LoyaltyFragment loyaltyFragment)
    {
        fragment = loyaltyFragment;
    }

    public void onClick(View view)
    {
        RedeemCashFragment.pointValue = fragment.cashPoints;

        Intent intent = new Intent(fragment.getActivity(), RedeemCashActivity.class);
        fragment.startActivity(intent, null);
    }
}
