/*
 * Reformats an amount field as the user types, adding grouping separators and keeping up to two
 * decimal places. On each edit, onTextChanged runs first and sets the two flags from the current
 * text. afterTextChanged then reads those flags, rewrites the host's _amountField with the
 * whole-number or decimal pattern, and moves the cursor by however much the length changed.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import app.log.UiHelper;

import java.text.DecimalFormat;
import java.text.ParseException;

public class AmountTextWatcher2 implements  TextWatcher {
    public final AccountScreen host;
    public DecimalFormat wholeFormat;
    public DecimalFormat decimalFormat;
    public boolean showDecimals;
    /**
     * Set while the text ends in a decimal separator, so "12." stays as typed instead of being
     * reformatted to "12" and losing the separator.
     */
    public boolean suppressFormat;

    public AmountTextWatcher2(AccountScreen host) {
        this.host = host;
        this.wholeFormat = new DecimalFormat("#,###");
        this.decimalFormat = new DecimalFormat("#,###.##");
        this.showDecimals = false;
        this.suppressFormat = false;
    }

    public void afterTextChanged(Editable editable) {
        // The watcher detaches itself before its own setText and reattaches at the end, so the
        // rewrite does not trigger it again.
        this.host._amountField.removeTextChangedListener(this);
        try {
            int previousLength = this.host._amountField.getText().length();
            // Grouping separators are stripped before parsing. Empty or unparseable text throws
            // ParseException, which is caught, so the field keeps what was typed and the cursor is
            // not moved.
            Number number = this.decimalFormat.parse(editable.toString().replace(String.valueOf(this.decimalFormat.getDecimalFormatSymbols().getGroupingSeparator()), ""));
            int selectionStart = this.host._amountField.getSelectionStart();
            if (!this.suppressFormat) {
                if (this.showDecimals) {
                    String typed = editable.toString();
                    // Counts the digits after the last decimal separator. For "1,234.50" that is 8
                    // - 5 - 1 = 2, capped at the pattern's maximum of 2, so the typed trailing
                    // zero survives formatting.
                    int typedFractionDigits = typed.length() - typed.lastIndexOf(this.decimalFormat.getDecimalFormatSymbols().getDecimalSeparator()) - 1;
                    this.decimalFormat.setMinimumFractionDigits(Math.min(typedFractionDigits, this.decimalFormat.getMaximumFractionDigits()));
                    this.host._amountField.setText( this.decimalFormat.format(number));
                }
                else {
                    this.host._amountField.setText(this.wholeFormat.format(number));
                }
            }
            // previousLength was read before setText, so the cursor moves by the number of
            // characters formatting added. For example, "1234" with the cursor at 4 becomes
            // "1,234", giving 5 - 4 + 4 = 5.
            int newCursor = this.host._amountField.getText().length() - previousLength + selectionStart;
            if (newCursor > 0 && newCursor <= this.host._amountField.getText().length()) {
                this.host._amountField.setSelection(newCursor);
            }
            else {
                this.host._amountField.setSelection(newCursor <= 0 ? 0 : this.host._amountField.getText().length() - 1);
            }
        }
        catch (NumberFormatException e) {}
        catch (ParseException ex) {}

        this.host._amountField.addTextChangedListener(this);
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
