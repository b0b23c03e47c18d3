/*
 * Keeps a numeric amount field grouped with thousands separators while the user types.
 * onTextChanged sorts the current text into three cases, and afterTextChanged reads those flags to
 * reformat the field with a whole-number or two-decimal pattern. It then moves the cursor by the
 * change in length, so the cursor stays beside the digit just typed.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import app.log.UiHelper;

import java.text.DecimalFormat;
import java.text.ParseException;

public class AmountFormatWatcher3 implements TextWatcher {
    public final ActionFragment host;
    public DecimalFormat wholeFormat, decimalFormat;
    public boolean decimalEntered = false, suppressFormat = false;
    public AmountFormatWatcher3(ActionFragment host) {
        wholeFormat = new DecimalFormat("#,###");
        decimalFormat = new DecimalFormat("#,###.##");
        decimalEntered = false;
        suppressFormat = false;
        this.host=host;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String input = s.toString();
        // A trailing separator, as in "12." while typing, suppresses reformatting, because
        // formatting "12." would drop the dot before the user types the fraction.
        if (UiHelper.endsWithDecimalSeparator(decimalFormat, input)) {
            suppressFormat = true;
            decimalEntered = true;
        } else {
            input = s.toString();
            if (UiHelper.containsDecimalSeparator(decimalFormat, input)) {
                decimalEntered = true;
                suppressFormat = false;
            } else {
                decimalEntered = false;
                suppressFormat = false;
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The listener is detached while setText runs so the programmatic change does not re-enter
        // this method. It is re-attached at the end, outside the try, so parse failures still
        // restore it.
        host.amountField.removeTextChangedListener(this);
        try {
            int inilen, endlen;
            inilen = host.amountField.getText().length();
            String ungrouped = s.toString().replace(String.valueOf(decimalFormat.getDecimalFormatSymbols().getGroupingSeparator()), "");
            Number n = decimalFormat.parse(ungrouped);
            int cp = host.amountField.getSelectionStart();
            if (!suppressFormat) {
                if (decimalEntered) {
                    AppUtils.keepTypedFraction(decimalFormat, ungrouped);
                    host.amountField.setText(decimalFormat.format(n));
                } else
                    host.amountField.setText(wholeFormat.format(n));
            }
            endlen = host.amountField.getText().length();
            // Example: "1234" with the cursor at 4 becomes "1,234"; the length grows from 4 to 5,
            // so the cursor moves to 5.
            int sel = (cp + (endlen - inilen));
            if (sel > 0 && sel <= host.amountField.getText().length()) {
                host.amountField.setSelection(sel);
            } else {
                // place cursor at the start, or else before the last character
                host.amountField.setSelection(sel <= 0 ? 0 : host.amountField.getText().length() - 1);
            }
        } catch (NumberFormatException nfe) {
        } catch (ParseException e) {
        }

        host.amountField.addTextChangedListener(this);
    }
}
