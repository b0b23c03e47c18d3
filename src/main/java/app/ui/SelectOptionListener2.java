/*
 * Click handler that picks payment source 1, checking kcbRadio and unchecking mpesaRadio so that
 * only one of the two stays checked.
 */
package app.ui;

import android.view.View;

public class SelectOptionListener2 implements View.OnClickListener {
    public final MkServicesFragment owner;

    public SelectOptionListener2(MkServicesFragment outer) {
        owner = outer;
    }

    @Override
    public void onClick(View v) {
        owner.paymentSource = 1;
        owner.kcbRadio.setChecked(true);
        owner.mpesaRadio.setChecked(false);
    }
}
