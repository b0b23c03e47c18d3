/*
 * Click handler that starts the loan profile activity from the home fragment's activity. The
 * intent carries no extras, and the options bundle is null.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.HFCLoanProfileActivity;

public class OpenLoanProfileListener implements View.OnClickListener {
    public final HomeFragment host;

    public OpenLoanProfileListener(HomeFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(host.getActivity(), HFCLoanProfileActivity.class);
        host.startActivity(intent, null);
    }
}
