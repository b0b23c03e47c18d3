/*
 * Formats the StandingOrderFragment amount field with thousands separators while the user types.
 * onTextChanged records whether the text contains a decimal separator or ends with one.
 * afterTextChanged uses those flags to leave the text alone, format it with up to two decimals, or
 * format it as a whole number, then moves the cursor by the change in length.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import app.log.UiHelper;

import java.text.DecimalFormat;
import java.text.ParseException;

public class AmountTextWatcher5 implements TextWatcher {
    public DecimalFormat wholeFormat, decimalFormat;
    public final StandingOrderFragment owner;
    /**
     * Set in onTextChanged and read in the afterTextChanged call that follows. keepInput means the
     * text ends with the separator, as in "1234.", and is left untouched so the fraction can be
     * typed.
     */
    public boolean hasDecimal, keepInput;


    public AmountTextWatcher5(StandingOrderFragment selfReference) {
        owner = selfReference;
        wholeFormat = new DecimalFormat("#,###");

        decimalFormat = new DecimalFormat("#,###.##");

        hasDecimal = false;

        keepInput = false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        String original = s.toString();

        String copyOriginal = s.toString();

        if(UiHelper.endsWithDecimalSeparator(decimalFormat, original)){
            keepInput = true;
            hasDecimal = true;
        } else if(UiHelper.containsDecimalSeparator(decimalFormat, copyOriginal)){
            hasDecimal = true;
            keepInput = false;
        } else{
            hasDecimal = false;
            keepInput = false;
        }

    }


    @Override
    public void afterTextChanged(Editable s) {
        // Detached while the field is rewritten, because setText would otherwise call this watcher
        // again; it is reattached at the end even when parsing fails.
        owner.amountField.removeTextChangedListener(this);
        try {
            int inilen, endlen;
            inilen = owner.amountField.getText().length();

            // Grouping separators are stripped before parsing, so "1,2345" becomes "12345" and is
            // reformatted as "12,345".
            String v = s.toString().replace(String.valueOf(decimalFormat.getDecimalFormatSymbols().getGroupingSeparator()),"");
            Number n = decimalFormat.parse(v);
            int cp = owner.amountField.getSelectionStart();
            if(!keepInput) {
                if (hasDecimal) {
                    AppUtils.keepTypedFraction(decimalFormat, v);
                    owner.amountField.setText(decimalFormat.format(n));
                } else {
                    owner.amountField.setText(wholeFormat.format(n));
                }
            }

            endlen = owner.amountField.getText().length();
            // Typing a fourth digit into "123" gives "1234" with the cursor at 4. Reformatting
            // gives "1,234", and 4 + (5 − 4) puts the cursor at 5, after the last digit.
            int sel = (cp + (endlen - inilen));
            if(sel > 0 && sel <= owner.amountField.getText().length()) {
                owner.amountField.setSelection(sel);
            }
            else {
                owner.amountField.setSelection(sel <= 0 ? 0 : owner.amountField.getText().length() - 1);
            }
        } catch (NumberFormatException nfe) {
        } catch (ParseException e) {
        }
        owner.amountField.addTextChangedListener(this);
    }
}
