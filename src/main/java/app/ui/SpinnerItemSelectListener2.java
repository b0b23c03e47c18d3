/*
 * Looks up the account row at the selected position with UiHelper.getListItem and passes it to
 * MpesaFragment.selectAccount; clearing the selection does nothing.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import app.log.UiHelper;

import java.util.HashMap;

public class SpinnerItemSelectListener2 implements AdapterView.OnItemSelectedListener {
    public final MpesaFragment owner;

    public SpinnerItemSelectListener2(MpesaFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long j) {
        this.owner.selectAccount((HashMap) UiHelper.getListItem(this.owner.app, position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
