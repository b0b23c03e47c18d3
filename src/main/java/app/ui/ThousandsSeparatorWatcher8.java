/*
 * Formats the top-up amount field with thousands separators as the user types. onTextChanged
 * inspects the raw text and sets two flags: formatDecimals when a decimal separator is present,
 * and formattingSuspended when the text ends with one. afterTextChanged then strips grouping
 * separators, parses the number and rewrites the field with the whole or decimal pattern unless
 * formatting is suspended. It then moves the cursor by the change in length.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import app.log.UiHelper;

import java.text.DecimalFormat;
import java.text.ParseException;

public class ThousandsSeparatorWatcher8 implements TextWatcher {
    public DecimalFormat decimalFormat;
    public boolean formatDecimals;
    public boolean formattingSuspended;
    public final TopUpFragment3 owner;
    public DecimalFormat wholeFormat;

    public ThousandsSeparatorWatcher8(TopUpFragment3 outer) {
        owner = outer;
        wholeFormat = new DecimalFormat("#,###");
        decimalFormat = new DecimalFormat("#,###.##");
        formatDecimals = false;
        formattingSuspended = false;
    }

    @Override
    public void afterTextChanged(Editable s) {
        int selectionInputStart;
        // The watcher detaches itself while rewriting, because setText would otherwise call
        // afterTextChanged again; it is reattached at the end, including after either caught
        // exception.
        owner.amountInput.removeTextChangedListener(this);
        try {
            int Initiallen = owner.amountInput.getText().length();
            Number n = decimalFormat.parse(s.toString().replace(String.valueOf(decimalFormat.getDecimalFormatSymbols().getGroupingSeparator()), ""));
            selectionInputStart = owner.amountInput.getSelectionStart();
            // Formatting is skipped while the text ends with the separator, so a trailing "12." is
            // not reformatted to "12" before the fraction is typed.
            if (!formattingSuspended) {
                if (formatDecimals) {
                    AppUtils.keepTypedFraction(decimalFormat, s.toString());
                    owner.amountInput.setText(decimalFormat.format(n));
                } else {
                    owner.amountInput.setText(wholeFormat.format(n));
                }
            }
            int endlen = owner.amountInput.getText().length();
            // Shifts the cursor by the length change: "1234" with the cursor at 4 becomes "1,234",
            // giving sel = 5 - 4 + 4 = 5, just after the last digit.
            int sel = (endlen - Initiallen) + selectionInputStart;
            if (sel > 0 && sel <= owner.amountInput.getText().length()) {
                owner.amountInput.setSelection(sel);
            } else {
                // Results out of range are clamped to 0, or to one before the end when sel passes
                // the length.
                owner.amountInput.setSelection(sel <= 0 ? 0 : owner.amountInput.getText().length() - 1);
            }
        } catch (NumberFormatException ignored) {

        } catch (ParseException ignored){

        }
        owner.amountInput.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (UiHelper.endsWithDecimalSeparator(decimalFormat, s.toString())) {
            formattingSuspended = true;
            formatDecimals = true;
            return;
        }
        if (UiHelper.containsDecimalSeparator(decimalFormat, s.toString())) {
            formatDecimals = true;
            formattingSuspended = false;
            return;
        }
        formatDecimals = false;
        formattingSuspended = false;
    }

}
