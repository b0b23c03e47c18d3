/*
 * Formats the amount field of a MerchantPayFragment with thousands grouping while the user types.
 * onTextChanged runs first and sets two flags from whether the text ends with or contains a
 * decimal separator. afterTextChanged then removes grouping separators, parses the number, and
 * rewrites the field with the whole or the decimal pattern unless updates are disabled. Finally it
 * moves the cursor by the change in text length.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import app.log.UiHelper;

import java.text.DecimalFormat;
import java.text.ParseException;

public class AmountFormatWatcher2 implements TextWatcher {

    public final MerchantPayFragment fragment;
    public DecimalFormat wholeAmountformat;
    public DecimalFormat decimalAmountFormat;
    public boolean shouldUpdateDecimal;
    public boolean disableUpdate;

    public AmountFormatWatcher2(MerchantPayFragment fragment) {
        this.fragment = fragment;
        wholeAmountformat = new DecimalFormat("#,###");
        decimalAmountFormat = new DecimalFormat("#,###.##");
        shouldUpdateDecimal = false;
        disableUpdate = false;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The listener is detached before setText and re-attached at the end, so the rewrite does
        // not call this method again.
        fragment.amountInput.removeTextChangedListener(this);

        try {
            int currentLength = fragment.amountInput.getText().length();
            // Grouping separators are removed so the value parses as one number; for example,
            // "1,234" becomes "1234".
            String value = s.toString().replace(String.valueOf(decimalAmountFormat.getDecimalFormatSymbols().getGroupingSeparator()), "");
            Number number = decimalAmountFormat.parse(value);
            int currentSelection = fragment.amountInput.getSelectionStart();
            // When the text ends in a separator, as in "12.", formatting 12 would drop the
            // trailing separator, so the text stays as typed.
            if (!disableUpdate) {
                if (shouldUpdateDecimal) {
                    AppUtils.keepTypedFraction(decimalAmountFormat, value);
                    fragment.amountInput.setText(decimalAmountFormat.format(number));
                } else {
                    fragment.amountInput.setText(wholeAmountformat.format(number));
                }
            }
            int updatedLength = fragment.amountInput.getText().length();
            // For example, typing "1234" with the cursor at 4 gives "1,234", which is one
            // character longer, so the cursor moves to 5.
            currentSelection += (updatedLength - currentLength);
            if (currentSelection > 0 && currentSelection <= fragment.amountInput.getText().length()) {
                fragment.amountInput.setSelection(currentSelection);
            } else {
                // A position out of range goes to 0 if it is at or below zero, and otherwise to
                // one before the end.
                fragment.amountInput.setSelection(currentSelection <= 0 ? 0 : fragment.amountInput.getText().length() - 1);
            }
        } catch (NumberFormatException nfe) {
            String message = ">>>>>>>>>>>>>>>>exception -" + nfe;
        } catch (ParseException ex) {
            UiHelper.logConcatException(">>>>>>>>>>>>>>>>exception -", ex);
        }

        fragment.amountInput.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        String input = s.toString();
        // A trailing separator blocks the rewrite. A separator inside the text selects the decimal
        // pattern, and no separator selects the whole-number pattern.
        if (UiHelper.endsWithDecimalSeparator(decimalAmountFormat, input)) {
            disableUpdate = true;
            shouldUpdateDecimal = true;
        } else if (UiHelper.containsDecimalSeparator(decimalAmountFormat, s.toString())) {
            shouldUpdateDecimal = true;
            disableUpdate = false;
        } else {
            shouldUpdateDecimal = false;
            disableUpdate = false;
        }
    }
}
