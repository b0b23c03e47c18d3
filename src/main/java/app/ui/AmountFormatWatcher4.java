/*
 * Reformats the owner fragment's amountField with grouping separators while the user types, and
 * keeps the cursor in step with the change. onTextChanged sorts the new text into three states
 * using skipFormat and hasFraction. afterTextChanged runs after it for the same edit and reads
 * those flags to choose one of three outcomes: the whole-number pattern, the pattern with up to
 * two decimals, or no reformatting at all.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import java.text.DecimalFormat;
import java.text.ParseException;

import app.log.UiHelper;

public class AmountFormatWatcher4 implements TextWatcher {
    public DecimalFormat decimalFormat;
    public boolean hasFraction;
    public DecimalFormat wholeFormat;
    public boolean skipFormat;
    public final FixedSavingsFragment owner;

    public AmountFormatWatcher4(FixedSavingsFragment owner) {
        this.owner = owner;
        this.wholeFormat = new DecimalFormat("#,###");
        this.decimalFormat = new DecimalFormat("#,###.##");
        this.hasFraction = false;
        this.skipFormat = false;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A trailing separator, as in "1,234.", is left alone, because formatting would parse the
        // text to 1234 and drop the separator the user just typed.
        if (UiHelper.endsWithDecimalSeparator(this.decimalFormat, s.toString())) {
            this.skipFormat = true;
            this.hasFraction = true;
        } else if (UiHelper.containsDecimalSeparator(this.decimalFormat, s.toString())) {
            this.hasFraction = true;
            this.skipFormat = false;
        } else {
            this.hasFraction = false;
            this.skipFormat = false;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The watcher is detached while the text is replaced, because setText would otherwise call
        // it again and recurse; it is re-added at the end even when parsing fails.
        this.owner.amountField.removeTextChangedListener(this);
        try {
            int originalLength = this.owner.amountField.getText().length();
            // Grouping separators are stripped before parsing. Text that cannot be parsed, such as
            // an emptied field, throws ParseException and leaves both the text and the cursor as
            // typed.
            Number amount = this.decimalFormat.parse(s.toString().replace(String.valueOf(this.decimalFormat.getDecimalFormatSymbols().getGroupingSeparator()), ""));
            int cursorPosition = this.owner.amountField.getSelectionStart();
            if (!this.skipFormat) {
                if (this.hasFraction) {
                    AppUtils.keepTypedFraction(this.decimalFormat, s.toString());
                    // The "#,###.##" pattern keeps at most two fraction digits and drops trailing
                    // zeros, so 12.50 is shown as 12.5.
                    this.owner.amountField.setText(this.decimalFormat.format(amount));
                } else {
                    this.owner.amountField.setText(this.wholeFormat.format(amount));
                }
            }
            // The cursor moves by the change in length: "1234" with the cursor at 4 becomes
            // "1,234", so the cursor moves to 5.
            int newPosition = (this.owner.amountField.getText().length() - originalLength) + cursorPosition;
            // A position at or before the start goes to the start; others out of range to just before
            // the last character.
            if (newPosition <= 0 || newPosition > this.owner.amountField.getText().length()) {
                this.owner.amountField.setSelection(newPosition <= 0 ? 0 : this.owner.amountField.getText().length() - 1);
            } else {
                this.owner.amountField.setSelection(newPosition);
            }
        } catch (NumberFormatException ignored) {
        } catch (ParseException ignored) {
        }
        this.owner.amountField.addTextChangedListener(this);
    }
}
