/*
 * Click listener that closes an airtime confirmation: it re-enables the fragment's top container
 * recursively and hides the shared confirm screen. It then removes from that screen the view
 * captured at construction.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.AirtimeActivity;

public class AirtimeRemoveListener implements View.OnClickListener {

    public final AirtimeFragment owner;
    public final View view;


    public AirtimeRemoveListener(AirtimeFragment self, View v)
    {
        owner = self;
	view = v;
    }

    @Override
    public void onClick(View v)
    {
        AppUtils.setViewEnabledRecursive(owner.topContainer,true);
        AirtimeActivity.confirmScreen.setVisibility(View.GONE);
        AirtimeActivity.confirmScreen.removeView(view);
    }
	
}
