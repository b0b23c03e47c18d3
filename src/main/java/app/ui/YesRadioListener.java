/*
 * When its radio button becomes checked, unchecks the parent's noRadio, shows the sto frequency,
 * amount, period and reminder date inputs with their lines, and sets stoEnabled to "1". Unchecking
 * does nothing here.
 */
package app.ui;

import android.view.View;
import android.widget.CompoundButton;

public class YesRadioListener implements CompoundButton.OnCheckedChangeListener {

    public final NyumbaYanguFragment xReg;

    public YesRadioListener(NyumbaYanguFragment xParent) {
        xReg = xParent;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if(isChecked)
        {
            xReg.noRadio.setChecked(false);

            xReg.stoFrequencyHolder.setVisibility(View.VISIBLE);
            xReg.stoFrequencyLine.setVisibility(View.VISIBLE);

            xReg.stoAmountInput.setVisibility(View.VISIBLE);
            xReg.stoAmountLine.setVisibility(View.VISIBLE);

            xReg.stoPeriodInput.setVisibility(View.VISIBLE);
            xReg.stoPeriodLine.setVisibility(View.VISIBLE);

            xReg.reminderDateInput.setVisibility(View.VISIBLE);
            xReg.reminderDateLine.setVisibility(View.VISIBLE);

            xReg.stoEnabled = "1";
        }
    }
}
