/*
 * Keeps the amount input of a BillPaymentFragment grouped by thousands while the user types. Each
 * edit reaches onTextChanged first, which sorts the raw text into the useDecimal and
 * suppressFormat flags. afterTextChanged then strips grouping, parses, reformats according to
 * those flags and shifts the cursor by however much the text grew or shrank.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import app.log.UiHelper;

import java.text.DecimalFormat;
import java.text.ParseException;

public class SecondaryAmountWatcher implements TextWatcher {

    public final BillPaymentFragment host;

    public DecimalFormat wholeNumberFormat;
    public DecimalFormat decimalFormat;
    public boolean useDecimal;
    /**
     * True while the text ends in a decimal separator, e.g. "50.", so reformatting does not turn
     * it back into "50" before a fraction digit is typed.
     */
    public boolean suppressFormat;

    public SecondaryAmountWatcher(BillPaymentFragment fragment) {
        super();
        host = fragment;
        wholeNumberFormat = new DecimalFormat("#,###");
        decimalFormat = new DecimalFormat("#,###.##");
        useDecimal = false;
        suppressFormat = false;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Detaching first stops the setText calls below from re-entering this method. Reattaching
        // sits outside the try, so it also happens when parsing fails.
        host.amountInput.removeTextChangedListener(this);
        try {
            int inilen, endlen;
            inilen = host.amountInput.getText().length();

            String ungrouped = s.toString().replace(
                    String.valueOf(decimalFormat
                            .getDecimalFormatSymbols().getGroupingSeparator()),
                    "");
            // A blank field, such as after every digit is deleted, makes parse throw
            // ParseException, and the field is left as typed.
            Number n = decimalFormat.parse(ungrouped);
            int cp = host.amountInput.getSelectionStart();
            if (!suppressFormat) {
                if(useDecimal) {
                    AppUtils.keepTypedFraction(decimalFormat, ungrouped);
                    host.amountInput.setText(decimalFormat.format(n));
                } else
                    host.amountInput.setText(wholeNumberFormat.format(n));
            }
            endlen = host.amountInput.getText().length();
            // Example: deleting the 4 from "1,234" with the cursor at the end leaves "1,23" at
            // cursor 4. Reformatting gives "123", one character shorter, so the cursor moves to 3.
            int sel = (cp + (endlen - inilen));
            if (sel > 0 && sel <= host.amountInput.getText().length()) {
                host.amountInput.setSelection(sel);
            } else {
                // Positions outside the text are clamped, and a sum at or below zero moves the
                // cursor to the start.
                host.amountInput.setSelection(sel <= 0 ? 0 : host.amountInput.getText().length() - 1);
            }
        } catch (NumberFormatException nfe) {
            // silently eat the exception
        } catch (ParseException p) {
            // silently eat the exception
        }

        host.amountInput.addTextChangedListener(this);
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
