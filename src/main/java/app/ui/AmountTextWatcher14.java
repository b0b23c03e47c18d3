/*
 * Formats the amount field on the services screen with thousands grouping as the user types.
 * onTextChanged sets useSeparator and suppressFormat from the current text. afterTextChanged then
 * uses them to pick groupedFormat, plainFormat or no change, and moves the cursor by the change in
 * length.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import app.log.UiHelper;

import java.text.DecimalFormat;
import java.text.ParseException;

public class AmountTextWatcher14 implements TextWatcher {
    public final MkServicesFragment owner;
    public DecimalFormat groupedFormat;
    public DecimalFormat plainFormat;
    /**
     * Set when a decimal separator is present; this selects plainFormat, which keeps at most two
     * fraction digits.
     */
    public boolean useSeparator;
    /**
     * Set while the text ends with the decimal separator, so a just-typed "5." is kept as typed
     * instead of being formatted back to "5".
     */
    public boolean suppressFormat;

    public AmountTextWatcher14(MkServicesFragment owner) {
        this.owner = owner;
        groupedFormat = new DecimalFormat("#,###");
        plainFormat = new DecimalFormat("#,###.##");
        useSeparator = false;
        suppressFormat = false;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (UiHelper.endsWithDecimalSeparator(plainFormat, charSequence.toString())) {
            suppressFormat = true;
            useSeparator = true;
        } else {
            if (UiHelper.containsDecimalSeparator(plainFormat, charSequence.toString())) {
                useSeparator = true;
                suppressFormat = false;
            } else {
                useSeparator = false;
                suppressFormat = false;
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The watcher is removed during setText so the rewrite does not re-enter it. It is added
        // back after the try, so it returns even when parsing fails.
        owner.amountInput.removeTextChangedListener(this);
        try {
            int inilen, endlen;
            inilen = owner.amountInput.getText().length();
            String v = s.toString().replace(String.valueOf(plainFormat.getDecimalFormatSymbols().getGroupingSeparator()), "");
            // Grouping separators are stripped before parsing. Empty text throws ParseException
            // and leaves the field as it is.
            Number n = plainFormat.parse(v);
            int cp = owner.amountInput.getSelectionStart();
            if (!suppressFormat) {
                if (useSeparator) {
                    AppUtils.keepTypedFraction(plainFormat, v);
                    owner.amountInput.setText(plainFormat.format(n));
                } else {
                    owner.amountInput.setText(groupedFormat.format(n));
                }
            }
            endlen = owner.amountInput.getText().length();
            // Example: "25000" with the cursor at 5 becomes "25,000", so the cursor moves to 5 + 1
            // = 6. An out-of-range result falls back to 0, or to one before the end.
            int sel = (cp + (endlen - inilen));
            if (sel > 0 && sel <= owner.amountInput.getText().length()) {
                owner.amountInput.setSelection(sel);
            } else {
//prevent beyond End string length
                owner.amountInput.setSelection(sel <= 0 ? 0 : owner.amountInput.getText().length() - 1);
            }
        } catch (NumberFormatException nfe) {
        } catch (ParseException e) {
        }
        owner.amountInput.addTextChangedListener(this);
    }
}
