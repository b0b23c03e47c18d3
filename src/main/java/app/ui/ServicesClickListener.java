package app.ui;

import android.view.View;

public class ServicesClickListener implements View.OnClickListener {
    public final SchoolFeesFragment2 fragment;

    public ServicesClickListener(SchoolFeesFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override public void onClick(View v) {
        // Opens the account spinner dropdown, as a direct tap would.
        fragment.accountSpinner.performClick();
    }
}
