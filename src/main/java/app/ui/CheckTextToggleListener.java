/*
 * Click handler that flips the given checkbox's checked state, so a tap on the view it is attached
 * to toggles the box.
 */
package app.ui;

import android.view.View;
import android.widget.CheckBox;

public class CheckTextToggleListener implements View.OnClickListener {
    public final BillFragment2 owner;
    public final CheckBox checkBox;

    public CheckTextToggleListener(BillFragment2 owner, CheckBox checkBox) {
        this.owner = owner;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        checkBox.setChecked(!checkBox.isChecked());
    }
}
