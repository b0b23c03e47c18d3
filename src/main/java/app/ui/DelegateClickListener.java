/*
 * When its view is tapped, asks CashTransfersFragment.launchDirectService to open service 7 for
 * the owning fragment.
 */
package app.ui;

import android.view.View;

public class DelegateClickListener implements View.OnClickListener {

    public final CashTransfersFragment owner;

    public DelegateClickListener(CashTransfersFragment fragment) {
        super();
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        CashTransfersFragment.launchDirectService(owner, 7);
    }


}
