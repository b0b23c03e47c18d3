/*
 * Adds thousands separators to the owner's amount field as the user types. onTextChanged picks the
 * mode from the raw text: a trailing decimal separator skips formatting so a fraction can still be
 * typed, any other decimal separator selects "#,###.##", and otherwise "#,###" is used.
 * afterTextChanged then strips the grouping separators, parses the rest, rewrites the field and
 * puts the cursor back. It detaches itself while it works, so its own setText does not call it
 * again.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import java.text.DecimalFormat;
import java.text.ParseException;

import app.log.UiHelper;

public class AmountFormatWatcher5 implements TextWatcher {
    public final NyumbaYanguFragment owner;
    public DecimalFormat wholeNumberFormat;
    public DecimalFormat decimalFormat;
    /**
     * These two flags are set by onTextChanged, which runs before afterTextChanged for the same
     * edit.
     */
    public boolean useDecimalFormat;
    public boolean skipFormatting;

    public AmountFormatWatcher5(NyumbaYanguFragment owner) {
        this.owner = owner;
        wholeNumberFormat = new DecimalFormat("#,###");
        decimalFormat = new DecimalFormat("#,###.##");
        useDecimalFormat = false;
        skipFormatting = false;
    }

    public void afterTextChanged(Editable s) {
        // Unregister self before update
        owner.amountInput.removeTextChangedListener(this);

        // If parsing fails, for example on an empty field, the text stays as typed and control
        // goes straight to the re-registration at the end.
        try {
            int inilen, endlen;
            inilen = owner.amountInput.getText().length();

            // Strip previous format
            String v = s.toString().replace(String.valueOf(decimalFormat.getDecimalFormatSymbols().getGroupingSeparator()), "");

            // Parse into number
            Number n = decimalFormat.parse(v);

            // Save current cursor position
            int cp = owner.amountInput.getSelectionStart();

            if (!skipFormatting) {
                if (useDecimalFormat) {
                    AppUtils.keepTypedFraction(decimalFormat, v);
                    owner.amountInput.setText(decimalFormat.format(n));
                } else {
                    owner.amountInput.setText(wholeNumberFormat.format(n));
                }
            }

            // Restore cursor position, shifted by the change in length
            endlen = owner.amountInput.getText().length();
            // The cursor moves by the change in length. Example: typing "1234" with the cursor at
            // 4 gives "1,234", the length goes from 4 to 5, and sel becomes 5, which is after the
            // last digit.
            int sel = (cp + (endlen - inilen));
            if (sel > 0 && sel <= owner.amountInput.getText().length()) {
                owner.amountInput.setSelection(sel);
            } else {
                // Otherwise place cursor at the start, or else before the last character
                owner.amountInput.setSelection(sel <= 0 ? 0 : owner.amountInput.getText().length() - 1);
            }
        } catch (NumberFormatException ignored) {
        } catch (ParseException ignored) {
        }

        // Re-register self
        owner.amountInput.addTextChangedListener(this);
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (UiHelper.endsWithDecimalSeparator(decimalFormat, s.toString())) {
            skipFormatting = true;
            useDecimalFormat = true;
        } else {
            if (UiHelper.containsDecimalSeparator(decimalFormat, s.toString())) {
                useDecimalFormat = true;
                skipFormatting = false;
            } else {
                useDecimalFormat = false;
                skipFormatting = false;
            }
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
}
