/*
 * Calls MpesaFragment's static returnToMpesa with the fragment passed to the constructor whenever
 * the bound view is clicked.
 */
package app.ui;

import android.view.View;

public class ActionClickListener13 implements View.OnClickListener {
    public final MpesaFragment target;

    public ActionClickListener13(MpesaFragment target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        MpesaFragment.returnToMpesa(target);
    }
}
