/*
 * Forwards a tap on its view to the owning AirtimeFragment, which selects a network by a fixed
 * code.
 */
package app.ui;

import android.view.View;

public class AirtimeClickListener implements View.OnClickListener {

    public final AirtimeFragment owner;

    public AirtimeClickListener(AirtimeFragment fragment) {
        super();
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        owner.selectNetwork("AIRTTELKM");
    }

}
