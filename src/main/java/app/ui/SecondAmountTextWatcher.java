/*
 * Reformats the host's amountInput as the user types, adding grouping separators and up to two
 * decimals. On each edit, onTextChanged runs first and sets the two flags, and afterTextChanged
 * reads them to choose the whole-number or decimal pattern. The watcher removes itself while it
 * rewrites the field and reattaches afterwards, so its own setText does not call it again. The
 * cursor is then shifted by the change in length.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import app.log.UiHelper;

import java.text.DecimalFormat;
import java.text.ParseException;

public class SecondAmountTextWatcher implements TextWatcher {
    public final OptionsScreen host;
    public DecimalFormat wholeFormat;
    public DecimalFormat decimalFormat;
    public boolean showDecimals;
    /**
     * True while the text ends in a decimal separator, so "12." is not rewritten to "12" before
     * the next digit is typed.
     */
    public boolean suppressFormat;

    public SecondAmountTextWatcher(OptionsScreen host) {
        this.host = host;
        this.wholeFormat = new DecimalFormat("#,###");
        this.decimalFormat = new DecimalFormat("#,###.##");
        this.showDecimals = false;
        this.suppressFormat = false;
    }

    public void afterTextChanged(Editable editable) {
        this.host.amountInput.removeTextChangedListener(this);
        try {
            int previousLength = this.host.amountInput.getText().length();
            // Grouping separators are removed before parsing. Empty or unparseable text throws
            // ParseException, which is caught, so the typed text and the cursor stay as they were.
            Number number = this.decimalFormat.parse(editable.toString().replace(String.valueOf(this.decimalFormat.getDecimalFormatSymbols().getGroupingSeparator()), ""));
            int selectionStart = this.host.amountInput.getSelectionStart();
            if (!this.suppressFormat) {
                if (this.showDecimals) {
                    // The decimal format is given the raw typed text before it formats the parsed
                    // number.
                    AppUtils.keepTypedFraction(this.decimalFormat, editable.toString());
                    this.host.amountInput.setText(this.decimalFormat.format(number));
                }
                else {
                    this.host.amountInput.setText(this.wholeFormat.format(number));
                }
            }
            // previousLength was taken before setText. For example, typing "1234" with the cursor
            // at 4 gives "1,234", so the cursor moves to 5 - 4 + 4 = 5.
            int newCursor = this.host.amountInput.getText().length() - previousLength + selectionStart;
            if (newCursor > 0 && newCursor <= this.host.amountInput.getText().length()) {
                this.host.amountInput.setSelection(newCursor);
            }
            else {
                this.host.amountInput.setSelection(newCursor <= 0 ? 0 : this.host.amountInput.getText().length() - 1);
            }
        }
        catch (NumberFormatException e) {}
        catch (ParseException ex) {}

        this.host.amountInput.addTextChangedListener(this);
    }

    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (UiHelper.endsWithDecimalSeparator(this.decimalFormat, charSequence.toString())) {
            this.suppressFormat = true;
            this.showDecimals = true;
        }
        else {
            if (UiHelper.containsDecimalSeparator(this.decimalFormat, charSequence.toString())) {
                this.showDecimals = true;
                this.suppressFormat = false;
            }
            else {
                this.showDecimals = false;
                this.suppressFormat = false;
            }
        }
    }
}
