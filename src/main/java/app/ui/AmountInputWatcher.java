/*
 * Keeps the loan amount field grouped with thousands separators as the user types, and feeds the
 * whole-number amount to the owner's loadDurationsForAmount. onTextChanged classifies the text
 * into the two flags, and afterTextChanged then reformats with one of the two DecimalFormats,
 * moves the cursor by the change in length and reloads durations. Durations are reloaded in both
 * callbacks.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import app.log.UiHelper;

import java.text.DecimalFormat;
import java.text.ParseException;

public class AmountInputWatcher implements TextWatcher {
    public final MobiLoanRequestFragment owner;
    public DecimalFormat groupedFormat;
    public DecimalFormat plainFormat;
    /**
     * True when the text holds a decimal separator, which picks plainFormat (up to two fraction
     * digits) over groupedFormat.
     */
    public boolean useSeparator;
    /**
     * True while the text ends in the decimal separator, so input such as "12." is left as typed
     * instead of being reformatted to "12".
     */
    public boolean suppressFormat;

    public AmountInputWatcher(MobiLoanRequestFragment owner) {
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
        // Separators are stripped before Integer.valueOf, so "2,500" loads durations for 2500.
        // Empty text, or text that Integer.valueOf rejects, loads durations for 0.
        if (owner.amountInput.getText().toString().equals("")) {
            owner.loadDurationsForAmount(0);
        } else {
            try {
                String amountValue = owner.amountInput.getText().toString().replaceAll(",", "").replaceAll("\\.", "");
                owner.loadDurationsForAmount(Integer.valueOf(amountValue));
            } catch (Exception e) {
                UiHelper.logConcatException("7 Exception", e);
                owner.loadDurationsForAmount(0);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The watcher is detached while setText runs, since setText would otherwise call it again.
        // It is re-attached at the end, outside the try, so a parse failure does not leave it off.
        owner.amountInput.removeTextChangedListener(this);
        try {
            int inilen, endlen;
            inilen = owner.amountInput.getText().length();
            String v = s.toString().replace(String.valueOf(plainFormat.getDecimalFormatSymbols().getGroupingSeparator()), "");
            // Empty or non-numeric text throws ParseException here, which skips both the
            // formatting and the cursor repositioning.
            Number n = plainFormat.parse(v);
            int cp = owner.amountInput.getSelectionStart();
            if (!suppressFormat) {
                if (useSeparator) {
                    owner.amountInput.setText(plainFormat.format(n));
                } else {
                    owner.amountInput.setText(groupedFormat.format(n));
                }
            }
            endlen = owner.amountInput.getText().length();
            // The cursor shifts by the change in length: typing "1000" with the cursor at 4 gives
            // "1,000", so the cursor lands at 4 + (5 - 4) = 5.
            int sel = (cp + (endlen - inilen));
            // A position outside the text falls back to 0 when it is not positive, and otherwise
            // to one before the end.
            if (sel > 0 && sel <= owner.amountInput.getText().length()) {
                owner.amountInput.setSelection(sel);
            } else {
//prevent beyond End string length
                owner.amountInput.setSelection(sel <= 0 ? 0 : owner.amountInput.getText().length() - 1);
            }
        } catch (NumberFormatException nfe) {
        } catch (ParseException e) {
        }

        if (owner.amountInput.getText().toString().equals("")) {
            owner.loadDurationsForAmount(0);
        } else {
            try {
                String amountValue = owner.amountInput.getText().toString().replaceAll(",", "").replaceAll("\\.", "");
                owner.loadDurationsForAmount(Integer.valueOf(amountValue));
            } catch (Exception e) {
                UiHelper.logConcatException("7 Exception", e);
                owner.loadDurationsForAmount(0);
            }
        }
        owner.amountInput.addTextChangedListener(this);
    }
}
