/*
 * Reformats a money amount field as the user types it, inserting grouping separators and keeping
 * the cursor in the same place relative to the digits. Android calls onTextChanged before
 * afterTextChanged, so onTextChanged first chooses the mode in the two flags, and afterTextChanged
 * then reads them. afterTextChanged strips grouping separators, parses the number and writes back
 * either a whole-number format or a format with up to two decimals. It detaches itself while it
 * rewrites the owner fragment's amountField.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import app.log.UiHelper;

import java.text.DecimalFormat;
import java.text.ParseException;

public class AmountTextWatcher10 implements TextWatcher {
	public DecimalFormat decimalFormat;
	/**
	 * Whole-number pattern, used when no decimal separator is typed; for example, 12345 formats as
	 * "12,345".
	 */
	public DecimalFormat wholeFormat;
	/**
	 * Set in onTextChanged when the text contains a decimal separator, so afterTextChanged keeps
	 * up to two fraction digits.
	 */
	public boolean useDecimalFormat;
	/**
	 * Set when the text ends in decimal input; formatting "1,234." through DecimalFormat would
	 * drop the trailing separator and block further typing, so that rewrite is skipped.
	 */
	public boolean suppressFormat;

	public final LoanStatusFragment owner;

	public AmountTextWatcher10(LoanStatusFragment f) {
		owner = f;

		wholeFormat = new DecimalFormat("#,###");
		decimalFormat = new DecimalFormat("#,###.##");

		useDecimalFormat = false;
		suppressFormat = false;
	}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
		if ((UiHelper.endsWithDecimalInput(decimalFormat, charSequence.toString()))) {
        	suppressFormat = true;
        	useDecimalFormat = true;
    	}
    	else {
	    	if ((UiHelper.containsDecimalSeparator(decimalFormat, charSequence.toString()))) {
        	useDecimalFormat = true;
        	suppressFormat = false;
    		}
    		else {
    			useDecimalFormat = false;
    			suppressFormat = false;
    		}
    	}
    }

    @Override
    public void afterTextChanged(final Editable arg0) {
        // Detaching first stops the setText calls below from re-entering this watcher recursively.
        owner.amountField.removeTextChangedListener(this);

        try {
        	int inilen, endlen;
            // This is measured before any rewrite, so the difference from endlen is how much the
            // formatting grew or shrank the text.
            inilen = owner.amountField.getText().length();

            // The separator character comes from the default-locale symbols of decimalFormat, so
            // "1,234" becomes "1234" before parsing.
            String v = arg0.toString().replace(String.valueOf(decimalFormat.getDecimalFormatSymbols().getGroupingSeparator()), "");

            Number n = decimalFormat.parse(v);

            int cp = owner.amountField.getSelectionStart();
            
            if(!suppressFormat) {
	            if (useDecimalFormat) {
	            	AppUtils.keepTypedFraction(decimalFormat, v);
	            	owner.amountField.setText(decimalFormat.format(n));
	            }
	            else {
	            	owner.amountField.setText(wholeFormat.format(n));
	            }
        	}
            
            endlen = owner.amountField.getText().length();
            
            // The cursor moves by the change in length. For example, typing a fourth 9 gives
            // "9999" with the cursor at 4; it is rewritten as "9,999" (length 5), so sel is 4 + 1
            // = 5.
            int sel = (cp + (endlen - inilen));
            
            if (sel > 0 && sel <= owner.amountField.getText().length()) {
            		owner.amountField.setSelection(sel);
            } 
            else {
                    // place cursor at the start, or else just before the last character
            		owner.amountField.setSelection(sel <= 0 ? 0 : owner.amountField.getText().length() - 1);
            }
        } 
        catch (NumberFormatException nfe) {
            String excStr = ">>>>>>>>>>>>>>>>exception -" + nfe;
        } 
        catch (ParseException e) {
            UiHelper.logConcatException(">>>>>>>>>>>>>>>>exception -", e);
        }
        
        // Reattached in every path, including the parse-failure catch, so later edits are still
        // formatted.
        owner.amountField.addTextChangedListener(this);
    }
}
