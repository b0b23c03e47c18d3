/*
 * Click handler that selects tab index 0 on the payee activity it was built with, through the
 * activity's static selectTabFor helper.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.MvisaPayeeActivity;

public class PayeeActivityListener implements View.OnClickListener {
    public final MvisaPayeeActivity activity;

    public PayeeActivityListener(MvisaPayeeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MvisaPayeeActivity.selectTabFor(activity, 0);
    }
}
