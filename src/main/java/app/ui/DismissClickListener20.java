/*
 * Click handler that only dismisses the dialog held by the owning StatementFragment2 instance.
 */
package app.ui;

import android.view.View;

public class DismissClickListener20  implements View.OnClickListener {
    public final StatementFragment2 owner;

    public DismissClickListener20(StatementFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.dialog.dismiss();
    }
}
