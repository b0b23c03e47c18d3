/*
 * Click handler that sets the owner's chargesType to "SHA", unchecks radioChargesBen and checks
 * radioChargesSha, so only one charges option stays checked.
 */
package app.ui;

import android.view.View;

public class ShaSelectListener2
    implements android.view.View.OnClickListener
{

    public final BillFragment2 owner;

    public ShaSelectListener2(BillFragment2 owner1)
    {
        owner = owner1;
    }

    public void onClick(View view)
    {
        owner.chargesType = "SHA";
        owner.radioChargesBen.setChecked(false);
        owner.radioChargesSha.setChecked(true);
    }
}
