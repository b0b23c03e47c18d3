/*
 * Formats the fragment's amount field with thousands grouping as the user types. onTextChanged
 * picks the mode from the raw text: a trailing decimal separator leaves the text alone, an inner
 * separator keeps up to two decimals, and no separator gives a whole number. afterTextChanged then
 * strips grouping, parses, rewrites in that mode and shifts the cursor by the change in length. It
 * detaches itself while rewriting so that its own setText does not call it again.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import java.text.DecimalFormat;
import java.text.ParseException;

import app.log.UiHelper;

public class ThousandsSeparatorTextWatcher implements TextWatcher {
    private final TransferFragment fragment;
    DecimalFormat wholeFormat;
    DecimalFormat decimalFormat;
    boolean useDecimalFormat;
    /**
     * This is set while the text ends with the decimal separator, so a just-typed '12.' is not
     * formatted back to '12'.
     */
    boolean suppressFormat;

    public ThousandsSeparatorTextWatcher(TransferFragment transferFragment) {
        this.fragment = transferFragment;
        wholeFormat = new DecimalFormat("#,###");
        decimalFormat = new DecimalFormat("#,###.##");
        this.useDecimalFormat = false;
        this.suppressFormat = false;
    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.amountInput.removeTextChangedListener(this);
        try{
            int inilen, endlen;
            inilen = fragment.amountInput.getText().length();

            String v = s.toString().replace(String.valueOf(decimalFormat.getDecimalFormatSymbols().getGroupingSeparator()), "");
            // The parse uses the format that allows a fraction. Empty or non-numeric text throws
            // ParseException, and the field is then left as typed.
            Number n = decimalFormat.parse(v);
            int cp = fragment.amountInput.getSelectionStart();
            if(!suppressFormat) {
                if (useDecimalFormat) {
                    AppUtils.keepTypedFraction(decimalFormat, v);
                    fragment.amountInput.setText(decimalFormat.format(n));
                } else {
                    fragment.amountInput.setText(wholeFormat.format(n));
                }
            }
            endlen = fragment.amountInput.getText().length();
            // Example: '1234' with the cursor at 4 becomes '1,234', the length goes from 4 to 5,
            // and the cursor moves to 5, after the last digit.
            int sel = (cp + (endlen - inilen));
            if (sel > 0 && sel <= fragment.amountInput.getText().length()){
                fragment.amountInput.setSelection(sel);
            } else {
                // If sel falls outside the text, zero or less goes to the start and too large goes
                // one before the end.
                fragment.amountInput.setSelection(sel <= 0 ? 0 : fragment.amountInput.getText().length() - 1);
            }
        } catch (NumberFormatException e){
            String exMsg = "";
            exMsg += ">>>>>>>>>>>>>>>>exception -"+e;
        } catch(ParseException e){
            UiHelper.logConcatException(">>>>>>>>>>>>>>>>exception -", e);
        }

        fragment.amountInput.addTextChangedListener(this);


    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        // nothing to do here...
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        String curr = s.toString();

        if (UiHelper.endsWithDecimalSeparator(decimalFormat, curr)) {
            this.suppressFormat = true;
            this.useDecimalFormat = true;
        }
        else {
            curr = s.toString();
            if (UiHelper.containsDecimalSeparator(decimalFormat, curr)) {
                this.useDecimalFormat = true;
                this.suppressFormat = false;
            }
            else {
                this.useDecimalFormat = false;
                this.suppressFormat = false;
            }
        }
    }
}
