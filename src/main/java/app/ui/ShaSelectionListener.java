/*
 * Charges option handler: it sets the owner's chargesType to SHA and updates both radio buttons
 * itself, so only the SHA button stays checked.
 */
package app.ui;

import android.view.View;

public class ShaSelectionListener implements View.OnClickListener {
    public final TransferFragment owner;

    public ShaSelectionListener(TransferFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.chargesType = "SHA";
        owner.chargesBenRadio.setChecked(false);
        owner.chargesShaRadio.setChecked(true);
    }
}
