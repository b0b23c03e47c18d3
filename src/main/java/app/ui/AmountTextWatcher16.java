/*
 * Reformats the forex fragment's amount field with thousands grouping as the user types.
 * onTextChanged records whether the text holds or ends with a decimal separator. afterTextChanged
 * then parses the ungrouped text, rewrites it with or without fraction digits, and moves the
 * cursor by the change in length.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import java.text.DecimalFormat;
import java.text.ParseException;

import app.log.UiHelper;

public class AmountTextWatcher16 implements TextWatcher {
    public final ForexAccountFragment host;
    public DecimalFormat decimalFormat = new DecimalFormat("#,###.##");
    public DecimalFormat wholeFormat = new DecimalFormat("#,###");
    public boolean hasDecimal = false;
    public boolean suppressFormat = false;

    public AmountTextWatcher16(ForexAccountFragment owner) {
        this.host = owner;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The watcher is detached while rewriting, because setText would otherwise call this
        // method again. It is reattached at the end, also after a parse failure such as empty
        // text.
        host.amountInput.removeTextChangedListener(this);
        try {
            int inilen = host.amountInput.getText().length();
            String v = s.toString().replace(String.valueOf(decimalFormat.getDecimalFormatSymbols()
                    .getGroupingSeparator()), "");
            Number n = decimalFormat.parse(v);
            int cp = host.amountInput.getSelectionStart();
            // A trailing separator skips the rewrite, so "12." is not reformatted to "12" and the
            // cursor stays where it was.
            if (!suppressFormat) {
                if (hasDecimal)
                    AppUtils.keepTypedFraction(decimalFormat, v);
                host.amountInput.setText(hasDecimal ? decimalFormat.format(n) : wholeFormat.format(n));
            }
            int endlen = host.amountInput.getText().length();
            // The cursor shifts by the characters added: "1234" with the cursor at 4 becomes
            // "1,234", so it moves to 4 + (5 - 4) = 5.
            int sel = cp + (endlen - inilen);
            if (sel > 0 && sel <= endlen) {
                host.amountInput.setSelection(sel);
            } else {
                host.amountInput.setSelection(sel <= 0 ? 0 : endlen - 1);
            }
        } catch (NumberFormatException nfe) {
        } catch (ParseException e) {
        }
        host.amountInput.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (UiHelper.endsWithDecimalSeparator(decimalFormat, s.toString())) {
            suppressFormat = true;
            hasDecimal = true;
        } else {
            hasDecimal = UiHelper.containsDecimalSeparator(decimalFormat, s.toString());
            suppressFormat = false;
        }
    }
}
