/*
 * On click, closes the owner's confirmation dialog and then hands the owner to
 * MerchantPayFragment.checkPinAndSubmit, so the dialog is gone before that step runs.
 */
package app.ui;

import android.view.View;

public class DismissAndRefreshClickListener implements View.OnClickListener {
    public final MerchantPayFragment owner;

    public DismissAndRefreshClickListener(MerchantPayFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.confirmDialog.dismiss();
        MerchantPayFragment.checkPinAndSubmit(owner);
    }
}
