/*
 * Makes the second of three radio buttons the only checked one and switches the cash transfer
 * fragment to type 11. It also hides a label and a checkbox and clears the static refreshRequired
 * flag.
 */
package app.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

public class PaymentOptionClickListener3 implements View.OnClickListener {
    public final CashTransferFragment fragment;
    public final TextView textView2;
    public final CheckBox checkBox;
    public final AppCompatRadioButton radioButton;
    public final AppCompatRadioButton radioButton2;
    public final AppCompatRadioButton radioButton3;

    /**
     * The caller supplies the views; argument order matters, because radioButton2 is the one that
     * gets checked and the other two are cleared.
     */
    public PaymentOptionClickListener3(CashTransferFragment fragment, AppCompatRadioButton radioButton,
                                       AppCompatRadioButton radioButton2,
                                       AppCompatRadioButton radioButton3,
                                       TextView textView2,
                                       CheckBox checkBox) {
        this.fragment = fragment;
        this.radioButton = radioButton;
        this.radioButton2 = radioButton2;
        this.radioButton3 = radioButton3;
        this.textView2 = textView2;
        this.checkBox = checkBox;
    }


    @Override public void onClick(View v) {
        radioButton.setChecked(false);
        radioButton2.setChecked(true);
        radioButton3.setChecked(false);

        fragment.transferType = 11;
        // GONE also frees the layout space of both views.
        textView2.setVisibility(View.GONE);
        checkBox.setVisibility(View.GONE);

        // refreshRequired is static, so clearing it affects every CashTransferFragment.
        CashTransferFragment.refreshRequired = false;
    }
}
