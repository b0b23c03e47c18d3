/*
 * Regroups the digits of an amount field with thousands separators while the user types.
 * onTextChanged sorts the new text by its decimal separator into two flags. afterTextChanged runs
 * after it and uses those flags to rewrite the text with the whole or the decimal pattern. It then
 * puts the caret back. The watcher detaches itself from host.amountField during the rewrite.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import java.text.DecimalFormat;
import java.text.ParseException;

import app.log.UiHelper;

public class AmountFormatWatcher6 implements TextWatcher {
    public final WuReceiveFragment host;
    public boolean showDecimals;
    public boolean decimalTyping;
    public DecimalFormat decimalFormat;
    public DecimalFormat wholeFormat;

    public AmountFormatWatcher6(WuReceiveFragment host) {
        this.host = host;
        wholeFormat = new DecimalFormat("#,###");
        decimalFormat = new DecimalFormat("#,###.##");
        showDecimals = false;
        decimalTyping = false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int lengthBefore, int lengthAfter) {
        String input = charSequence.toString();
        // A trailing separator, as in "1234.", sets decimalTyping so the rewrite is skipped, since
        // formatting 1234 with either pattern would drop the bare separator.
        if (UiHelper.endsWithDecimalSeparator(decimalFormat, input)) {
            decimalTyping = true;
            showDecimals = true;
        } else if (UiHelper.containsDecimalSeparator(decimalFormat, charSequence.toString())) {
            showDecimals = true;
            decimalTyping = false;
        } else {
            showDecimals = false;
            decimalTyping = false;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Detached because setText would otherwise call this watcher again from inside itself.
        host.amountField.removeTextChangedListener(this);
        try {
            int sizeBeforeConversion = host.amountField.getText().length();
            String formattedAmount = s.toString();

            // Grouping separators are stripped first, so "12,3456" is parsed as 123456 before it
            // is regrouped.
            formattedAmount = formattedAmount.replace(String.valueOf(decimalFormat.getDecimalFormatSymbols().getGroupingSeparator()), "");
            Number num = decimalFormat.parse(formattedAmount);
            int lenBefore = host.amountField.getSelectionStart();
            if (!decimalTyping) {
                if (showDecimals) {
                    AppUtils.keepTypedFraction(decimalFormat, formattedAmount);
                    host.amountField.setText(decimalFormat.format(num));
                } else {
                    host.amountField.setText(wholeFormat.format(num));
                }
            }

            // Keeps the caret the same distance from the end. For example, "1234" with the caret
            // at 4 becomes "1,234", and 5 - 4 + 4 puts the caret at 5.
            int newPosition = host.amountField.getText().length() - sizeBeforeConversion + lenBefore;
            if (newPosition > 0 && newPosition <= host.amountField.getText().length())
                host.amountField.setSelection(newPosition);
            else
                host.amountField.setSelection(newPosition <= 0 ? 0 : host.amountField.getText().length() - 1);

        } catch (NumberFormatException | ParseException e) {
        }
        // Reattached even when parsing fails, for example on an empty field, which makes
        // DecimalFormat.parse throw ParseException.
        host.amountField.addTextChangedListener(this);
    }
}
