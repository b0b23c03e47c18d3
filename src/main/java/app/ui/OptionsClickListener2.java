/*
 * Click handler that opens the standing order duration dialog through the fragment's static
 * showDurationDialog helper.
 */
package app.ui;

import android.view.View;

public class OptionsClickListener2 implements View.OnClickListener {
    public final StandingOrderFragment host;

    public OptionsClickListener2(StandingOrderFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void onClick(View v) {
        StandingOrderFragment.showDurationDialog(host);
    }
}
