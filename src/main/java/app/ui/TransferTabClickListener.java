/*
 * Moves the transfer tab to statement period 1: it stores the period, highlights the first link,
 * then selects period 1 on the host.
 */
package app.ui;

import android.view.View;

public class TransferTabClickListener implements View.OnClickListener {
    public final TransferTabFragment host;

    public TransferTabClickListener(TransferTabFragment fragment) {
        host = fragment;
    }

    @Override
    public void onClick(View view) {
        host.setStatementPeriod(1);
        host.highlightLink(host.firstLink);
        host.selectStatementPeriod(1);
    }
}
