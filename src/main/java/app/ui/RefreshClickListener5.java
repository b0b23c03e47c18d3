/*
 * Click handler that resets the bill fragment's school selection through the fragment's static
 * helper.
 */
package app.ui;

import android.view.View;

public class RefreshClickListener5 implements View.OnClickListener {

    public final BillFragment2 fragment;
    @Override
    public void onClick(View v) {
        BillFragment2.resetSchoolSelection(fragment);
    }

    public RefreshClickListener5(BillFragment2 billfrag) {
        fragment = billfrag;
    }

}
