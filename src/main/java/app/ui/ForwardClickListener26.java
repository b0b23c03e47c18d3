/*
 * Turns a click on its view into a simulated click on the form screen's account spinner, which
 * opens its list.
 */
package app.ui;

import android.view.View;

public class ForwardClickListener26 implements View.OnClickListener {
    public final FormScreen host;

    public ForwardClickListener26(FormScreen fragment) {
        host = fragment;
    }

    @Override
    public void onClick(View view) {
        host.accountSpinner.performClick();
    }
}
