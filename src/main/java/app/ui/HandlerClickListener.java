package app.ui;

import android.view.View;

public class HandlerClickListener implements View.OnClickListener {

    public final AirtimeFragment owner;

    public HandlerClickListener(AirtimeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Any tap clears the recipient and opens the contacts picker.
        AirtimeFragment.openContactsPicker(owner);
    }
}
