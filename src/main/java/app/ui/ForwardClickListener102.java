package app.ui;

import android.view.View;

public class ForwardClickListener102 implements View.OnClickListener{
    public final SchoolFeesFragment2 owner;

    public ForwardClickListener102(SchoolFeesFragment2 f){
        owner= f;
    }

    @Override
    public void onClick(View v){
        // Forwards the tap to the account spinner, opening its list.
        owner.accountSpinner.performClick();
    }
}
