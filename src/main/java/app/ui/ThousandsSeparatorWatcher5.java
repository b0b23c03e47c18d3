/*
 * Reformats an amount field with thousands separators as the user types. onTextChanged records
 * whether the text holds a decimal separator and whether it ends with one. afterTextChanged then
 * strips grouping separators, parses the number and rewrites the field with integerFormat or
 * decimalFormat, leaving it untouched while the separator is trailing. The watcher unregisters
 * itself around the rewrite so that its own setText does not re-enter it.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import java.text.DecimalFormat;
import java.text.ParseException;

import app.log.UiHelper;

public class ThousandsSeparatorWatcher5 implements TextWatcher {

    public DecimalFormat integerFormat, decimalFormat;
    public boolean hasDecimalSeparator;
    public boolean trailingDecimalSeparator;

    public final ButtonHostFragment fragment;

    public ThousandsSeparatorWatcher5(ButtonHostFragment fragment) {
        this.fragment = fragment;
        integerFormat = new DecimalFormat("#,###");
        decimalFormat = new DecimalFormat("#,###.##");

        hasDecimalSeparator = false;
        trailingDecimalSeparator = false;

    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.amountInput.removeTextChangedListener(this);
        try {
            int inilen, endlen;
            inilen = fragment.amountInput.getText().length();
            // Removing the grouping separator first gives parse the bare number; for example,
            // 1,234.5 becomes 1234.5.
            String v = s.toString().replace(String.valueOf(decimalFormat.getDecimalFormatSymbols().getGroupingSeparator()), "");
            Number n = decimalFormat.parse(v);
            int cp = fragment.amountInput.getSelectionStart();
            // Text such as 12. stays as typed, because formatting 12 with #,###.## would drop the
            // separator.
            if (trailingDecimalSeparator) {
                //Do nothing
            } else {
                if (hasDecimalSeparator) {
                    AppUtils.keepTypedFraction(decimalFormat, v);
                    fragment.amountInput.setText(decimalFormat.format(n));
                }
                else
                {
                    fragment.amountInput.setText(integerFormat.format(n));
                }
            }
            endlen = fragment.amountInput.getText().length();
            // Shifts the cursor by the change in length. Typing 4 after 123 gives inilen 4 and cp
            // 4; formatting to 1,234 makes endlen 5, so the cursor goes to 5, the end.
            int sel = (cp + (endlen - inilen));
            if (sel > 0 && sel <= fragment.amountInput.getText().length())
            {
                fragment.amountInput.setSelection(sel);
            } else
            {
                fragment.amountInput.setSelection(sel <= 0 ? 0 : fragment.amountInput.getText().length() - 1);
            }
        } catch (NumberFormatException nfe) {
        } catch (ParseException e) {
        }

        fragment.amountInput.addTextChangedListener(this);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (UiHelper.endsWithDecimalSeparator(decimalFormat, s.toString())==true)
        {
            trailingDecimalSeparator = true;
            hasDecimalSeparator = true;

        } else if(UiHelper.containsDecimalSeparator(decimalFormat, s.toString())==true)
        {
            hasDecimalSeparator = true;
            trailingDecimalSeparator = false;
        }
        else
        {
            hasDecimalSeparator = false;
            trailingDecimalSeparator = false;
        }
    }
}
