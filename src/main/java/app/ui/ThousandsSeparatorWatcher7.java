/*
 * Keeps thousands separators in SavingsFragment2's target amount field while the user types.
 * onTextChanged runs first and sets two flags from the current text. afterTextChanged then
 * detaches the watcher, strips separators, parses the number and rewrites it with either the
 * whole-number or two-decimal pattern. Finally it moves the cursor by the change in length and
 * reattaches itself.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import app.log.UiHelper;

import java.text.DecimalFormat;
import java.text.ParseException;

public class ThousandsSeparatorWatcher7 implements TextWatcher {
    public final SavingsFragment2 owner;
    public DecimalFormat wholeNumberFormat;
    public DecimalFormat decimalFormat;
    public boolean hasDecimal;
    public boolean skipFormatting;

    public ThousandsSeparatorWatcher7(SavingsFragment2 owner) {
        this.owner = owner;
        wholeNumberFormat = new DecimalFormat("#,###");
        decimalFormat = new DecimalFormat("#,###.##");
        hasDecimal = false;
        skipFormatting = false;
    }


    @Override
    public void afterTextChanged(Editable s) {
        // The watcher removes itself so its own setText does not call it again; it is re-added
        // after the try, so a parse failure, for example on an empty field, does not leave it
        // detached.
        owner.targetAmountInput
                .removeTextChangedListener(this);

        try {
            int inilen, endlen;
            inilen = owner.targetAmountInput.getText()
                    .length();


            String v = s.toString()
                    .replace(
                            String.valueOf(decimalFormat
                                    .getDecimalFormatSymbols()
                                    .getGroupingSeparator()),
                            "");

            // Parses with the two-decimal format after grouping separators are removed, so
            // "1,234.5" becomes 1234.5.
            Number num = decimalFormat.parse(v);


            // The cursor position is read before setText, because setText resets the selection.
            int cp = owner.targetAmountInput
                    .getSelectionStart();

            // With a trailing decimal separator the text is left alone, since formatting "12."
            // would drop the dot.
            if (skipFormatting) {

            } else {
                if (hasDecimal) {
                    AppUtils.keepTypedFraction(decimalFormat, v);
                    owner.targetAmountInput
                            .setText(decimalFormat
                                    .format(num));
                } else {
                    owner.targetAmountInput
                            .setText(wholeNumberFormat
                                    .format(num));

                }
            }

            endlen = owner.targetAmountInput.getText()
                    .length();

            // Example: typing "1234" gives "1,234", so inilen 4, endlen 5 and cp 4 make sel 5,
            // which keeps the cursor at the end.
            int sel = (cp + (endlen - inilen));
            if (sel > 0
                    && sel <= owner.targetAmountInput
                    .getText().length()) {
                owner.targetAmountInput
                        .setSelection(sel);
            } else {

                // A non-positive position goes to 0, and one past the end goes to length minus 1.
                owner.targetAmountInput
                        .setSelection(sel <= 0 ? 0 : owner.targetAmountInput
                                .getText().length() - 1);
            }

        } catch (NumberFormatException | ParseException nfe) {

        }
        owner.targetAmountInput.addTextChangedListener(this);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start,
                              int before, int count) {

        // These flags describe the text just changed and are read by afterTextChanged, which runs
        // after this method.
        if (UiHelper.endsWithDecimalSeparator(decimalFormat, s.toString())) {
            skipFormatting = true;
            hasDecimal = true;
        } else if (UiHelper.containsDecimalSeparator(decimalFormat, s.toString())) {
            hasDecimal = true;
            skipFormatting = false;
        } else {
            hasDecimal = false;
            skipFormatting = false;
        }

    }


}
