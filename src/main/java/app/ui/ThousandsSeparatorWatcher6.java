/*
 * Regroups the savings amount field with thousands separators as the user types. `onTextChanged`
 * picks a mode from the new text. A trailing decimal separator sets `ignoreChanges`, so the text
 * stays as typed; any other decimal separator selects the two-decimal pattern; none selects the
 * integer pattern. `afterTextChanged` then strips the grouping separators, parses the text,
 * rewrites the field in the chosen pattern and shifts the caret by the length change. It detaches
 * itself around the rewrite, so its own `setText` does not re-enter it.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import java.text.DecimalFormat;
import java.text.ParseException;

import app.log.UiHelper;

public class ThousandsSeparatorWatcher6 implements TextWatcher {
    public final SavingsFragment2 amountFragment;

    public DecimalFormat integerFormat;
    public DecimalFormat decimalFormat;
    /**
     * Set in `onTextChanged` and read in `afterTextChanged`; true selects "#,###.##" over "#,###".
     */
    public boolean useDecimalFormat;
    /**
     * True only while the text ends in the decimal separator, so "12." is not formatted back to
     * "12" before a fraction is typed.
     */
    public boolean ignoreChanges;

    public ThousandsSeparatorWatcher6(SavingsFragment2 amountFragment) {
        this.amountFragment = amountFragment;
        this.integerFormat = new DecimalFormat("#,###");
        this.decimalFormat = new DecimalFormat("#,###.##");
        this.useDecimalFormat = false;
        this.ignoreChanges = false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // No action needed before text change
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String formatted = s.toString();
        boolean endsWithSeparator = UiHelper.endsWithDecimalSeparator(decimalFormat, s.toString());
        if (endsWithSeparator)
        {
            useDecimalFormat = true;
            ignoreChanges = true;
        }
        else
        {
            boolean hasSeparator = UiHelper.containsDecimalSeparator(decimalFormat, s.toString());
            if (hasSeparator)
            {
                ignoreChanges = false;
                useDecimalFormat=true;
            }
            else
            {
                ignoreChanges = false;
                useDecimalFormat = false;
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        amountFragment.amountInput.removeTextChangedListener(this);
        try
        {
            int originalLength = amountFragment.amountInput.getText().length();

            String originalString = s.toString();

            // With ',' grouping and '.' decimal, "1,234.5" becomes "1234.5", which parses to
            // 1234.5 and formats back as "1,234.5".
            String resetString = originalString.replace(String.valueOf(decimalFormat.getDecimalFormatSymbols().getGroupingSeparator()), "");

            // Empty text throws `ParseException`, which is caught below, so the field is left
            // unchanged.
            Number myNumber = decimalFormat.parse(resetString);
            int currentCaretPosition = amountFragment.amountInput.getSelectionStart();

            if (!ignoreChanges)
            {
                if (useDecimalFormat)
                {
                    AppUtils.keepTypedFraction(decimalFormat, resetString);
                    amountFragment.amountInput.setText(decimalFormat.format(myNumber));
                }
                else
                {
                    amountFragment.amountInput.setText(integerFormat.format(myNumber));
                }
            }

            // Typing "1234" with the caret at 4 gives the rewritten "1,234" of length 5, so the
            // caret moves to 5 - 4 + 4 = 5.
            int selectionCursor = amountFragment.amountInput.getText().length()-originalLength+currentCaretPosition;
            // A caret at 0 or less goes to 0; past the end falls back to one before the end.
            if (selectionCursor>0 && (selectionCursor<=amountFragment.amountInput.getText().length()))
            {
                amountFragment.amountInput.setSelection(selectionCursor);
            }
            else
            {
                // prevents stopping the user from typing when cursor is over limit
                amountFragment.amountInput.setSelection(selectionCursor<=0 ? 0 : amountFragment.amountInput.getText().length()-1);
            }
        }
        catch(NumberFormatException | ParseException ex)
        {
            // Unparseable input is left as typed
        }
        // Reattaching outside the try keeps the watcher active after a caught parse failure as
        // well.
        amountFragment.amountInput.addTextChangedListener(this);
    }
}
