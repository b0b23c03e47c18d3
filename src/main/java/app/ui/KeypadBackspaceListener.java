/*
 * Backspace for a PIN keypad. Each click drops the last character of the screen's pinInput and
 * removes the last view from pinLayout, so the typed text and its indicators shrink together: 1234
 * becomes 123. Each step is checked separately, so an empty string or an empty layout is skipped.
 */
package app.ui;

import android.view.View;
import android.view.ViewManager;
import android.widget.LinearLayout;

public class KeypadBackspaceListener implements View.OnClickListener {
    public final BillsListFragment screen;


    public KeypadBackspaceListener(BillsListFragment screen) {this.screen = screen;}

    @Override
    public void onClick(View v) {
        if (screen.pinInput.length() > 0) {
            screen.pinInput = screen.pinInput.substring(0, screen.pinInput.length() - 1);
        }

        if (screen.pinLayout.getChildCount() > 0) {
            LinearLayout layout = screen.pinLayout;
            View view = layout.getChildAt(layout.getChildCount() - 1);
            ((ViewManager) view.getParent()).removeView(view);
        }
    }
}
