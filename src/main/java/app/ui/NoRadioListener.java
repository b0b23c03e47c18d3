package app.ui;

import android.view.View;
import android.widget.CompoundButton;

// Hides the standing order fields when No is selected
public class NoRadioListener implements CompoundButton.OnCheckedChangeListener {
    public final NyumbaYanguFragment form;

    public NoRadioListener(final NyumbaYanguFragment parentFragment) {
        form = parentFragment;
    }

    /**
     * Only checking No has an effect. It unchecks Yes, hides all eight standing order views and
     * sets stoEnabled to "0". Unchecking No changes nothing.
     */
    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        // Process selection only if No option has been chosen
        if (isChecked) {
            // Un-check action exclusivity - guard
            form.yesRadio.setChecked(false);
            // Hide STO specific fields
            form.stoFrequencyHolder.setVisibility(View.GONE);
            // Each standing order field has a matching line view, and both are hidden together.
            form.stoFrequencyLine.setVisibility(View.GONE);
            form.stoAmountInput.setVisibility(View.GONE);
            form.stoAmountLine.setVisibility(View.GONE);
            form.stoPeriodInput.setVisibility(View.GONE);
            form.stoPeriodLine.setVisibility(View.GONE);
            form.reminderDateInput.setVisibility(View.GONE);
            form.reminderDateLine.setVisibility(View.GONE);
            // Mark operation type as not having standing order
            form.stoEnabled = "0";
        }
    }
}
