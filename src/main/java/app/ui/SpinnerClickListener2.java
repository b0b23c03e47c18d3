/*
 * Opens the given spinner by calling performClick on it, so a click on another view shows the
 * spinner's options.
 */
package app.ui;

import android.view.View;
import android.widget.Spinner;

public class SpinnerClickListener2 implements View.OnClickListener {
    public final Spinner spinner;

    public SpinnerClickListener2(CashTransferFragment owner, Spinner spinner) {
        this.spinner = spinner;
    }

    @Override
    public void onClick(View view) {
        spinner.performClick();
    }
}
