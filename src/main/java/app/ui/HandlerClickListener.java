package app.ui;

import android.view.View;

public class HandlerClickListener implements View.OnClickListener {

    public final AirtimeFragment owner;

    public HandlerClickListener(AirtimeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Any tap returns the owner to the airtime home screen.
        owner.returnToAirtimeHome();
    }
}
