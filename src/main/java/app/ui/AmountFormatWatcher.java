/*
 * Keeps the amount field of a ConfirmDialogFragment grouped by thousands as the user types. On
 * each edit, onTextChanged runs first and sets two flags from the raw text. afterTextChanged then
 * reads those flags to choose whole-number formatting, two-decimal formatting or none, rewrites
 * the text, and moves the cursor by the change in length.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import app.log.UiHelper;

import java.text.DecimalFormat;
import java.text.ParseException;

public class AmountFormatWatcher implements TextWatcher {

    public final ConfirmDialogFragment host;

    public DecimalFormat wholeNumberFormat;
    public DecimalFormat decimalFormat;
    public boolean useDecimal;
    /**
     * Set while the text ends in a decimal separator, because "#,###.##" would format "12." as
     * "12" and drop the separator the user just typed.
     */
    public boolean suppressFormat;

    public AmountFormatWatcher(ConfirmDialogFragment fragment) {
        super();
        host = fragment;
        wholeNumberFormat = new DecimalFormat("#,###");
        decimalFormat = new DecimalFormat("#,###.##");
        useDecimal = false;
        suppressFormat = false;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The watcher is detached because setText would otherwise call it again. It is reattached
        // after the try, so a failed parse still restores it.
        host.amountField.removeTextChangedListener(this);
        try {
            int inilen, endlen;
            inilen = host.amountField.getText().length();

            String ungrouped = s.toString().replace(
                    String.valueOf(decimalFormat
                            .getDecimalFormatSymbols().getGroupingSeparator()),
                    "");
            // Empty or non-numeric text makes parse throw ParseException, and the text is then
            // left as typed.
            Number n = decimalFormat.parse(ungrouped);
            int cp = host.amountField.getSelectionStart();
            if (!suppressFormat) {
                if(useDecimal) {
                    AppUtils.keepTypedFraction(decimalFormat, ungrouped);
                    host.amountField.setText(decimalFormat.format(n));
                } else
                    host.amountField.setText(wholeNumberFormat.format(n));
            }
            endlen = host.amountField.getText().length();
            // Example: typing 4 after "123" gives "1234" with the cursor at 4. Reformatting gives
            // "1,234", one character longer, so the cursor moves to 5.
            int sel = (cp + (endlen - inilen));
            if (sel > 0 && sel <= host.amountField.getText().length()) {
                host.amountField.setSelection(sel);
            } else {
                host.amountField.setSelection(sel <= 0 ? 0 : host.amountField.getText().length() - 1);
            }
        } catch (NumberFormatException nfe) {
            // silently eat the exception
        } catch (ParseException p) {
            // silently eat the exception
        }

        host.amountField.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        String input = s.toString();

        if(UiHelper.endsWithDecimalSeparator(decimalFormat, input)) {
            suppressFormat = true;
            useDecimal = true;
        } else {
            if (UiHelper.containsDecimalSeparator(decimalFormat, s.toString())) {
                useDecimal = true;
                suppressFormat = false;
            } else {
                useDecimal = false;
                suppressFormat = false;
            }
        }
    }

}
