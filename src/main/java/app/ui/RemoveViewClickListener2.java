/*
 * On click, re-enables scrolling in the owning CashTransferFragment, then hides
 * HFCStkPushActivity's static confirmScreen and removes the stored view from it.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.HFCStkPushActivity;

public class RemoveViewClickListener2 implements View.OnClickListener {
    public final CashTransferFragment owner;
    public final View view;
    public RemoveViewClickListener2(CashTransferFragment receiver, View view) {
        owner = receiver;
        // This is the view passed in at construction, which is the one later removed from
        // confirmScreen.
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        owner.enableScrolling();
        HFCStkPushActivity.confirmScreen.setVisibility(View.GONE);
        HFCStkPushActivity.confirmScreen.removeView(view);
    }
}
