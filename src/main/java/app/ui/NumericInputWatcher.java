/*
 * Formats the amount field with thousands grouping as the user types. onTextChanged classifies the
 * new text as ending in a decimal separator, containing one, or whole. afterTextChanged then
 * strips the grouping, parses the value, reformats it with the matching pattern, and shifts the
 * cursor by the change in length. It detaches itself meanwhile so that its own setText does not
 * call it again.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import java.text.DecimalFormat;
import java.text.ParseException;

import app.log.UiHelper;

public class NumericInputWatcher implements TextWatcher {
    public final AccountSettingsFragment owner;
    public DecimalFormat wholeFormat;
    public DecimalFormat decimalFormat;
    /**
     * hasDecimal and suppressFormat are written by onTextChanged and read by afterTextChanged, so
     * the two calls must run in that order for each edit.
     */
    public boolean hasDecimal;
    public boolean suppressFormat;

    public NumericInputWatcher(AccountSettingsFragment owner) {
        this.owner = owner;
        this.wholeFormat = new DecimalFormat("#,###");
        this.decimalFormat = new DecimalFormat("#,###.##");
        this.hasDecimal = false;
        this.suppressFormat = false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String current = s.toString();
        // Text ending in the separator is not reformatted; formatting "12." with #,###.## would
        // give "12" and drop the separator the user just typed.
        if (UiHelper.endsWithDecimalSeparator(this.decimalFormat, current)) {
            this.suppressFormat = true;
            this.hasDecimal = true;
        } else {
            if (UiHelper.containsDecimalSeparator(this.decimalFormat, s.toString())) {
                this.hasDecimal = true;
                this.suppressFormat = false;
            } else {
                this.hasDecimal = false;
                this.suppressFormat = false;
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Removed so that setText below does not call this watcher again; it is added back after
        // the try block, even when parsing fails.
        this.owner.amountInput.removeTextChangedListener(this);
        try {
            int inputLength = this.owner.amountInput.getText().length();
            String value = s.toString();
            char groupingSeparator = this.decimalFormat.getDecimalFormatSymbols().getGroupingSeparator();
            // Grouping separators are stripped before parsing, so with a comma separator "1,234"
            // becomes "1234".
            String cleanedValue = value.replace(String.valueOf(groupingSeparator), "");
            // An empty field makes parse throw ParseException, which is caught, so the text and
            // cursor are left as they are.
            Number parsedNumber = this.decimalFormat.parse(cleanedValue);
            int endIndex = this.owner.amountInput.getSelectionStart();
            if (this.suppressFormat) {
                // Keep existing text
            } else if (this.hasDecimal) {
                AppUtils.keepTypedFraction(this.decimalFormat, cleanedValue);
                this.owner.amountInput.setText(this.decimalFormat.format(parsedNumber));
            } else {
                this.owner.amountInput.setText(this.wholeFormat.format(parsedNumber));
            }
            int newLength = this.owner.amountInput.getText().length();
            // Moves the cursor by the change in length. Typing 4 at the end of "123" gives "1234"
            // with the cursor at 4; formatted as "1,234" the length grows by one, so the cursor
            // goes to 5.
            int newEndIndex = (newLength - inputLength) + endIndex;
            if (newEndIndex < 0) {
                this.owner.amountInput.setSelection(0);
            } else if (newEndIndex > this.owner.amountInput.getText().length()) {
                // A cursor that would land past the end is put one position before the last
                // character.
                this.owner.amountInput.setSelection(this.owner.amountInput.getText().length() - 1);
            } else {
                this.owner.amountInput.setSelection(newEndIndex);
            }
        } catch (NumberFormatException | ParseException ignored) {
        }
        this.owner.amountInput.addTextChangedListener(this);
    }
}
