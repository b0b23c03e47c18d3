/*
 * Forwards each click to the airtime fragment's static contacts picker launcher, passing the
 * owning fragment.
 */
package app.ui;

import android.view.View;

public class OuterClickListener implements View.OnClickListener {
    public final AirtimeFragment owner;

    public OuterClickListener(AirtimeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        AirtimeFragment.openContactsPicker(owner);
    }
}
