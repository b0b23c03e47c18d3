/*
 * Formats ContactMeFragment's amount field with comma grouping while the user types. onTextChanged
 * records whether the text contains a decimal separator and whether it ends with one.
 * afterTextChanged then strips the grouping, parses the number, reformats it with the whole-number
 * or two-decimal pattern and shifts the cursor by the change in length.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import java.text.DecimalFormat;
import java.text.ParseException;

import app.log.UiHelper;

public class AmountTextWatcher7 implements TextWatcher {
    public final ContactMeFragment owner;
    public DecimalFormat formatter = new DecimalFormat("#,###");

    public DecimalFormat decimalFormat = new DecimalFormat("#,###.##");

    public boolean hasDecimalPart = false;

    // True while the text ends with the decimal separator; reformatting is skipped then.
    public boolean endsWithSeparator = false;

    public AmountTextWatcher7(ContactMeFragment fragment) {
        this.owner = fragment;
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable editable) {
        // Detaching first stops setText below from calling back into this watcher; it is
        // reattached at the end on every path, including parse failures.
        this.owner.amountInput.removeTextChangedListener(this);
        try {
            int length = this.owner.amountInput.getText().length();
            String ungrouped = editable.toString().replace(String.valueOf(this.decimalFormat.getDecimalFormatSymbols().getGroupingSeparator()), "");
            // Clearing the field makes parse throw ParseException, which is logged and leaves the
            // text as typed.
            Number amount = this.decimalFormat.parse(ungrouped);
            int selectionStart = this.owner.amountInput.getSelectionStart();
            if (!this.endsWithSeparator) {
                if (this.hasDecimalPart) {
                    AppUtils.keepTypedFraction(this.decimalFormat, ungrouped);
                    this.owner.amountInput.setText(this.decimalFormat.format(amount));
                } else {
                    this.owner.amountInput.setText(this.formatter.format(amount));
                }
            }
            // Keeps the cursor at the same place relative to the end: typing the fourth digit of
            // 1234 with the cursor at 4 gives 1,234, length 4 to 5, so the cursor moves to 5.
            int cursor = (this.owner.amountInput.getText().length() - length) + selectionStart;
            if (cursor > 0 && cursor <= this.owner.amountInput.getText().length()) {
                this.owner.amountInput.setSelection(cursor);
            } else {
                // Out of range, the cursor goes to 0 when the sum is zero or less, otherwise to
                // one before the end.
                this.owner.amountInput.setSelection(cursor <= 0 ? 0 : this.owner.amountInput.getText().length() - 1);
            }
        } catch (NumberFormatException e2) {
            String message = ">>>>>>>>>>>>>>>>exception -" + e2;
        } catch (ParseException e3) {
            UiHelper.logConcatException(">>>>>>>>>>>>>>>>exception -", e3);
        }
        this.owner.amountInput.addTextChangedListener(this);
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Runs before afterTextChanged for the same edit, so the flags describe the text the user
        // typed; reformatted text never reaches here because the watcher is detached then. For
        // example 12. sets both flags, and 12.5 sets only hasDecimalPart.
        if (UiHelper.endsWithDecimalSeparator(this.decimalFormat, charSequence.toString())) {
            this.endsWithSeparator = true;
            this.hasDecimalPart = true;
        } else if (UiHelper.containsDecimalSeparator(this.decimalFormat, charSequence.toString())) {
            this.hasDecimalPart = true;
            this.endsWithSeparator = false;
        } else {
            this.hasDecimalPart = false;
            this.endsWithSeparator = false;
        }
    }
}
