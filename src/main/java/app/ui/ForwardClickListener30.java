/*
 * Forwards the click to the owner's accountsSpinner through performClick, so tapping this view
 * opens that spinner.
 */
package app.ui;

import android.view.View;

public class ForwardClickListener30 implements View.OnClickListener {

    public final TransferFragment owner;

    public ForwardClickListener30(TransferFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.accountsSpinner.performClick();
    }

}
