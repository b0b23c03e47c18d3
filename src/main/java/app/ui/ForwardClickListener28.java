package app.ui;

import android.view.View;

public class ForwardClickListener28 implements View.OnClickListener {

    public final TargetSavingsFragment3 owner;

    public ForwardClickListener28(TargetSavingsFragment3 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Opens the owner's durations spinner as if the spinner itself were tapped.
        owner.durationsSpinner.performClick();
    }
}
