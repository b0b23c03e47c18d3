package app.ui;

import android.view.View;

public class ActionClickListener12 implements View.OnClickListener {
    public final FixedSavingsFragment owner;

    public ActionClickListener12(FixedSavingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Delegates to the static submit handler and passes the owning fragment.
        FixedSavingsFragment.onSubmitClicked(owner);
    }
}
