/*
 * Click handler that does nothing; its constructor ignores the fragment it is given.
 */
package app.ui;

import android.view.View;

public class NoOpClickListener implements View.OnClickListener {
    public NoOpClickListener(CashTransfersFragment controller) {
    }

    @Override
    public void onClick(View view) {
    }
}
