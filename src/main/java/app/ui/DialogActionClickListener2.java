package app.ui;

import android.view.View;

// Listens to selections in the result dialog
public class DialogActionClickListener2 implements View.OnClickListener {
    public final ActivationFragment dialog;
    public final int operationVariant;
    public final String deviceId;

    /**
     * Variant and device ID are fixed at construction. They are passed unchanged to
     * openActivateWithPin after the result dialog closes.
     */
    public DialogActionClickListener2(final ActivationFragment activationFragment,
                              final int variant, final String intendedDeviceId) {
        dialog = activationFragment;
        operationVariant = variant;
        deviceId = intendedDeviceId;
    }

    @Override
    public void onClick(View v) {
        // Dismiss ongoing dialog
        dialog.resultDialog.dismiss();
        // Proceed with the selected variant
        dialog.openActivateWithPin(operationVariant, deviceId);
    }
}
