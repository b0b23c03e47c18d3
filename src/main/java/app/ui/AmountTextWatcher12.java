/*
 * Keeps the amount field of a SendMoneyFragment in thousands-grouped form as the user types. For
 * each edit, onTextChanged runs first and sets two flags from the raw text. afterTextChanged then
 * strips the grouping separators, reparses the number, rewrites the field and shifts the cursor by
 * the change in length.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import java.text.DecimalFormat;
import java.text.ParseException;

import app.log.UiHelper;

public class AmountTextWatcher12 implements TextWatcher {
	public final SendMoneyFragment owner;
	public DecimalFormat plainFormat;
	public DecimalFormat groupedFormat;
	public boolean useDecimalFormat=false;
	public boolean suppressFormat=false;
	
	public AmountTextWatcher12(SendMoneyFragment owner) {
		this.owner=owner;
		plainFormat = new DecimalFormat("#,###");
		groupedFormat = new DecimalFormat("#,###.##");
	}
	
	@Override
	public void afterTextChanged(Editable editable) {
		// setText would call this watcher again, so it detaches here and is re-added at the end,
		// even when parsing throws.
		owner.amountField.removeTextChangedListener(this);
		try {
			int inilen, endlen;
			inilen = owner.amountField.getText().length();
			String cleanString = editable.toString().replace(String.valueOf(groupedFormat.getDecimalFormatSymbols().getGroupingSeparator()), "");
			Number parsed = groupedFormat.parse(cleanString);
			
			int cp = owner.amountField.getSelectionStart();
			// A trailing decimal separator leaves the text as typed, so "12." is not rewritten to
			// "12" before the fraction digits arrive.
			if (!suppressFormat) {
				if (useDecimalFormat) {
					AppUtils.keepTypedFraction(groupedFormat, cleanString);
					owner.amountField.setText(groupedFormat.format(parsed));
				} else owner.amountField.setText(plainFormat.format(parsed));
			}
			
			endlen = owner.amountField.getText().length();
			// Example: with "1234" and the cursor at 4, the new text is "1,234" with length 5, so
			// sel = 4 + (5 - 4) = 5.
			int sel = (cp + (endlen - inilen));
			if (sel > 0 && sel <= owner.amountField.getText().length()) {
				owner.amountField.setSelection(sel);
			} else {
				owner.amountField.setSelection(sel <= 0 ? 0 : owner.amountField.getText().length() - 1);
			}
		} catch (NumberFormatException nfe) {
		} catch (ParseException e) {
		}
		owner.amountField.addTextChangedListener(this);
	}
	
	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
		String value = text.toString();
		if (UiHelper.endsWithDecimalSeparator(groupedFormat, value)) {
			suppressFormat=true;
			useDecimalFormat=true;
		} else if (UiHelper.containsDecimalSeparator(groupedFormat, value)) {
			useDecimalFormat=true;
			suppressFormat=false;
		} else {
			useDecimalFormat=false;
			suppressFormat=false;
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}
}
