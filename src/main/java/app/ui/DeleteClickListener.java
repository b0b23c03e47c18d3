/*
 * Ties a view's clicks to its ActionScreen; the clicked view is never examined.
 */
package app.ui;

import android.view.View;

public class DeleteClickListener implements View.OnClickListener {
    public final ActionScreen target;

    public DeleteClickListener(ActionScreen target) {
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        // Runs the screen's openInitializeTransfer.
        this.target.openInitializeTransfer();
    }
}
