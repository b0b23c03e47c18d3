package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import app.log.UiHelper;

import java.text.DecimalFormat;
import java.text.ParseException;

/**
 * Formats the amount input with thousands separators while the user types.
 */
public class ThousandsSeparatorWatcher4 implements TextWatcher {

    public final RequestLoanFragment owner;

    public DecimalFormat wholeFormat; // to be used when the user input is a whole number
    public DecimalFormat decimalFormat; // to be used when the user input contains decimals
    public boolean hasFraction;
    public boolean skipFormat;

    public ThousandsSeparatorWatcher4(RequestLoanFragment owner) {
        this.owner = owner;
        wholeFormat = new DecimalFormat("#,###");
        decimalFormat = new DecimalFormat("#,###.##");
        hasFraction = false;
        skipFormat = false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        String userInput = s.toString();
        // A trailing separator, e.g. "1,234.", must not be reformatted, because formatting would
        // drop the dot.
        if (UiHelper.endsWithDecimalSeparator(decimalFormat, userInput)) {
            // input ends with a separator character eg dot or comma, which means the
            // fractional part is up next
            skipFormat = true;
            hasFraction = true;
        } else {
            // use the standard if there are no fractions
            // otherwise use the one that takes into account
            // delimiters for both whole and fractional part
            userInput = s.toString();
            if (UiHelper.containsDecimalSeparator(decimalFormat, userInput)) {
                // update the flags
                hasFraction = true;
                skipFormat = false;
            } else {
                hasFraction = false;
                skipFormat = false;
            }
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
        // detach the listener so that AfterTextChanged wouldn't be called
        owner.amountInput.removeTextChangedListener(this);

        // initial length of the text; used to adjust the returned cursor position
        int initLen = owner.amountInput.getText().length();

        try {
            // strip the grouping separators before parsing
            // since formatting might change the layout
            String newInputText = s.toString();

            // For example, "12,345" becomes "12345" before parsing.
            newInputText = newInputText.replace(String
                    .valueOf(decimalFormat.getDecimalFormatSymbols()
                            .getGroupingSeparator()), "");

            // Empty text throws ParseException, which skips both the formatting and the cursor
            // placement.
            Number n = decimalFormat.parse(newInputText);

            int cp = owner.amountInput.getSelectionStart();

            // set the visible adornment based on the user input
            if (!skipFormat) {
                if (hasFraction) {
                    // #,### and #,###.## keep at most two decimals, e.g. 1234.567 shows as
                    // 1,234.57.
                    AppUtils.keepTypedFraction(decimalFormat, newInputText);
                    owner.amountInput.setText(decimalFormat.format(n));
                } else {
                    owner.amountInput.setText(wholeFormat.format(n));
                }
            }

            // text length after formatting
            int fl = owner.amountInput.getText().length();

            // Set the selection position at the old location adjusting to the length difference
            // if user has deleted, the difference should be negative
            int selectionPosition = fl - initLen + cp;

            // Position 0 or less goes to 0; past the end falls back to before the last character.
            if (selectionPosition > 0 && selectionPosition <= owner.amountInput.getText().length()) {
                owner.amountInput.setSelection(selectionPosition);
            } else {
                owner.amountInput.setSelection(selectionPosition <= 0 ? 0 : owner.amountInput.getText().length() - 1);
            }
        } catch (NumberFormatException nfe) {
            String message = ">>>>>>>>>>>>>>>>exception -" + nfe;
        } catch (ParseException e) {
            UiHelper.logConcatException(">>>>>>>>>>>>>>>>exception -", e);
        }
        // reattach the listener
        owner.amountInput.addTextChangedListener(this);

        // notify the fragment that the amount changed
        owner.updateFieldsFromInputs();


    }
}
