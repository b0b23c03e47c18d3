/*
 * On click, dismisses the amount input fragment's confirmation dialog, then opens its PIN dialog
 * through the static showPinDialog helper.
 */
package app.ui;

import android.view.View;

public class ConfirmDismissListener2 implements View.OnClickListener {

    public final AmountInputFragment owner;


    public ConfirmDismissListener2(AmountInputFragment self)
    {
        owner = self;
    }

    @Override
    public void onClick(View v)
    {
        owner.confirmDialog.dismiss();
        AmountInputFragment.showPinDialog(owner);
    }


}
