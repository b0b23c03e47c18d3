package app.ui;

import android.view.View;

public class ActionClickListener7 implements View.OnClickListener {

    public final AirtimeFragment owner;

    public ActionClickListener7(AirtimeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Goes through the fragment's static helper to open the contacts picker.
        AirtimeFragment.openContactsPicker(owner);
    }
}
