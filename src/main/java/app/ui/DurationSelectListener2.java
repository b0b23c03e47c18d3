/*
 * Shows the contact fragment's amount field when the product spinner's current ProductItem is
 * active and hides it otherwise, on every selection event; it reads the spinner itself, not the
 * event's position.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

public class DurationSelectListener2 implements AdapterView.OnItemSelectedListener {
    public final ContactMeFragment owner;

    public DurationSelectListener2(ContactMeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (((ProductItem) owner.productSpinner.getSelectedItem()).active) {
            owner.setAmountVisibility(true);
        } else {
            owner.setAmountVisibility(false);
        }
    }
}
