package app.ui;

import android.view.View;

/**
 * Any click opens school selection for the fragment captured at construction.
 */
public class SchoolSelectionClickListener implements View.OnClickListener {
    public final SchoolFeesFragment2 target;

    public SchoolSelectionClickListener(SchoolFeesFragment2 target) {
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        SchoolFeesFragment2.openSchoolSelection(this.target);
    }
}
