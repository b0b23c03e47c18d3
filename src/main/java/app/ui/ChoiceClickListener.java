/*
 * Click handler for the third of three radio buttons on the cash transfer screen. It unchecks the
 * other two by hand, stores a transfer type on the fragment, hides a label and a checkbox, and
 * clears the fragment's static refresh flag.
 */
package app.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

public class ChoiceClickListener implements View.OnClickListener {
    public final CashTransferFragment host;
    public final AppCompatRadioButton radioA;
    public final AppCompatRadioButton radioB;
    public final AppCompatRadioButton radioC;
    public final TextView labelView;
    public final CheckBox checkView;

    public ChoiceClickListener(CashTransferFragment fragment, AppCompatRadioButton radioA,
                       AppCompatRadioButton radioB, AppCompatRadioButton radioC,
                       TextView labelView, CheckBox checkView) {
        this.host = fragment;
        this.radioA = radioA;
        this.radioB = radioB;
        this.radioC = radioC;
        this.labelView = labelView;
        this.checkView = checkView;
    }

    @Override
    public void onClick(View v) {
        // The buttons are unchecked explicitly, so the three stay exclusive without a shared
        // RadioGroup.
        radioA.setChecked(false);
        radioB.setChecked(false);
        radioC.setChecked(true);
        // The value 10 is written to the fragment field as it stands. This listener never reads it
        // back.
        this.host.transferType = 10;
        this.labelView.setVisibility(View.GONE);
        this.checkView.setVisibility(View.GONE);
        CashTransferFragment.refreshRequired = false;
    }
}
