/*
 * Reformats the owner's amount field with thousands separators as the user types. onTextChanged
 * records whether the text contains a decimal separator and whether it ends with one.
 * afterTextChanged strips grouping separators, parses the number, rewrites the text with the
 * integer or two-decimal pattern, and moves the cursor by the change in length. Text that ends in
 * a separator is left unformatted, because formatting "12." would drop it.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import java.text.DecimalFormat;
import java.text.ParseException;

import app.log.UiHelper;

public class ThousandsSeparatorWatcher2 implements TextWatcher {
    public final AccountSearchFragment owner;
    public DecimalFormat integerFormat;
    public DecimalFormat decimalFormat;
    /**
     * Set by onTextChanged, which runs before afterTextChanged for the same edit.
     */
    public boolean hasDecimal;
    public boolean skipFormat;

    public ThousandsSeparatorWatcher2(AccountSearchFragment owner) {
        this.owner = owner;
        integerFormat = new DecimalFormat("#,###");
        decimalFormat = new DecimalFormat("#,###.##");
        hasDecimal = false;
        skipFormat = false;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Detached while editing because setText would call this watcher again; it is reattached
        // at the end.
        owner.amountInput.removeTextChangedListener(this);

        try {
            int inilen = owner.amountInput.getText().length();

            String v = s.toString().replace(
                    String.valueOf(decimalFormat
                            .getDecimalFormatSymbols()
                            .getGroupingSeparator()), "");

            // Text that cannot be parsed, such as an empty field, throws ParseException and is
            // left as typed.
            Number n = decimalFormat.parse(v);

            int cp = owner.amountInput.getSelectionStart();

            if (!skipFormat) {
                if (hasDecimal) {
                    AppUtils.keepTypedFraction(decimalFormat, v);
                    owner.amountInput.setText(decimalFormat.format(n));
                } else {
                    owner.amountInput.setText(integerFormat.format(n));
                }
            }

            int endlen = owner.amountInput.getText().length();
            // Shifts the cursor by the change in length. E.g. typing 12345 with the cursor at 5
            // gives "12,345", the length goes from 5 to 6, and the cursor moves to 6.
            int sel = (cp + (endlen - inilen));

            if (sel > 0 && sel <= owner.amountInput.getText().length()) {
                owner.amountInput.setSelection(sel);
            } else {
                // Out-of-range values are clamped to the start, or to one before the end.
                owner.amountInput.setSelection(sel <= 0 ? 0 : owner.amountInput.getText().length() - 1);
            }
        } catch (NumberFormatException nfe) {
        } catch (ParseException e) {
        }

        owner.amountInput.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A trailing separator, as in "12.", sets skipFormat so the text keeps it. A separator
        // elsewhere selects the two-decimal pattern, and no separator selects the integer pattern.
        if (UiHelper.endsWithDecimalSeparator(decimalFormat,
                s.toString())) {
            skipFormat = true;
            hasDecimal = true;
        } else {
            if (UiHelper.containsDecimalSeparator(decimalFormat,
                    s.toString())) {
                hasDecimal = true;
                skipFormat = false;
            } else {
                hasDecimal = false;
                skipFormat = false;
            }
        }
    }

}
