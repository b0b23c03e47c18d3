/*
 * Lets another view open the transfer state's accounts spinner by turning each click into
 * performClick on that spinner.
 */
package app.ui;

import android.view.View;

/**
 * Click proxy for spinner toggle
 */
public class FundsTransferProxyClickListener implements View.OnClickListener {
    public final TransferState target;

    public FundsTransferProxyClickListener(TransferState target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        target.accountsSpinner.performClick();
    }
}
