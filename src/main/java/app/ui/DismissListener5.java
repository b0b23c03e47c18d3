/*
 * Dismisses the owning StatementFragment's dialog when clicked. No other state changes.
 */
package app.ui;

import android.view.View;

public class DismissListener5  implements View.OnClickListener {
    public final StatementFragment owner;

    public DismissListener5(StatementFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.dialog.dismiss();
    }
}
