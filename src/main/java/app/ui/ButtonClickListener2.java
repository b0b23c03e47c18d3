/*
 * Click handler that opens the load card fragment's account spinner by simulating a click on it,
 * as if the user tapped it.
 */
package app.ui;

import android.view.View;

public class ButtonClickListener2 implements View.OnClickListener {
    public final LoadCardFragment fragment;

    @Override
    public void onClick(View v) {
        fragment.accountSpinner.performClick();
    }

    public ButtonClickListener2(LoadCardFragment loadCardfrag) {
        fragment = loadCardfrag;
    }
}
