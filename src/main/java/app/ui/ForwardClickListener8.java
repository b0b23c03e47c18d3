/*
 * Passes a click on its view to the standing order fragment's durations spinner, which opens the
 * spinner's selection list.
 */
package app.ui;

import android.view.View;

public class ForwardClickListener8 implements View.OnClickListener {
    public final StandingOrderFragment2 fragment;

    public ForwardClickListener8(StandingOrderFragment2 fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        fragment.durationsSpinner.performClick();
    }
}
