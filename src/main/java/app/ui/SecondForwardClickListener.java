/*
 * Click handler that opens the transfer state's accounts spinner by performing a click on it.
 */
package app.ui;

import android.view.View;

public class SecondForwardClickListener implements View.OnClickListener {
    public final TransferState fragment;

    @Override
    public void onClick(View v) {
        fragment.accountsSpinner.performClick();
    }

    public SecondForwardClickListener(TransferState fundstranfrag) {
        fragment = fundstranfrag;
    }
}
