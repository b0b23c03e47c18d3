/*
 * Applies thousands grouping to the airtime amount field while it is edited. onTextChanged records
 * whether the text has, or ends in, a decimal separator. afterTextChanged then reformats with
 * groupedFormat or plainFormat, or leaves the text alone, and moves the cursor by the change in
 * length.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import app.log.UiHelper;

import java.text.DecimalFormat;
import java.text.ParseException;

public class GroupingTextWatcher4 implements TextWatcher {
    public final AirtimeFragment owner;
    public DecimalFormat groupedFormat;
    public DecimalFormat plainFormat;
    /**
     * Set when a decimal separator is present; this selects plainFormat, which keeps up to two
     * fraction digits.
     */
    public boolean useSeparator;
    /**
     * Set while the text ends in the decimal separator, so "7." is not formatted back to "7"
     * before the fraction is typed.
     */
    public boolean suppressFormat;

    public GroupingTextWatcher4(AirtimeFragment owner) {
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
        // The watcher is detached so the setText below does not re-enter it. It is re-added after
        // the try, so it returns even when parsing fails.
        owner.amountField.removeTextChangedListener(this);
        try {
            int inilen, endlen;
            inilen = owner.amountField.getText().length();
            String v = s.toString().replace(String.valueOf(plainFormat.getDecimalFormatSymbols().getGroupingSeparator()), "");
            // Empty or non-numeric text throws ParseException here, leaving the field and cursor
            // untouched.
            Number n = plainFormat.parse(v);
            int cp = owner.amountField.getSelectionStart();
            if (!suppressFormat) {
                if (useSeparator) {
                    AppUtils.keepTypedFraction(plainFormat, v);
                    owner.amountField.setText(plainFormat.format(n));
                } else {
                    owner.amountField.setText(groupedFormat.format(n));
                }
            }
            endlen = owner.amountField.getText().length();
            // Example: "1000" with the cursor at 4 becomes "1,000", so the cursor moves to 4 + (5
            // - 4) = 5.
            int sel = (cp + (endlen - inilen));
            // Out-of-range positions are clamped into 0..length, so -1 becomes 0 and length + 2
            // becomes length.
            if (sel > 0 && sel <= owner.amountField.getText().length()) {
                owner.amountField.setSelection(sel);
            } else {
//prevent beyond End string length
                owner.amountField.setSelection(Math.max(0, Math.min(sel, owner.amountField.getText().length())));
            }
        } catch (NumberFormatException nfe) {
        } catch (ParseException e) {
        }
        owner.amountField.addTextChangedListener(this);
    }
}
