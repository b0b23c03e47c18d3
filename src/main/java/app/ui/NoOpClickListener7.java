/*
 * The constructor discards its TransferTabFragment argument, so instances keep no reference to it.
 */
package app.ui;

import android.view.View;

// Click listener that does nothing
public class NoOpClickListener7 implements View.OnClickListener {

    public NoOpClickListener7(final TransferTabFragment transferDialog) {
    }

    @Override
    public void onClick(final View view) {
    }
}
