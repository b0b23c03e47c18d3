/*
 * Formats an amount field as the user types. onTextChanged first sets flags from the raw text,
 * then afterTextChanged strips grouping separators, parses the number and writes it back. It uses
 * "#,###" for whole numbers or "#,###.##" once a decimal separator is present, and it keeps the
 * cursor in place relative to the new length.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import java.text.DecimalFormat;
import java.text.ParseException;

import app.log.UiHelper;

public class AmountTextWatcher15 implements TextWatcher {

	public DecimalFormat decimalFormat;
	
    public DecimalFormat wholeFormat;

	public final TopUpFragment host;

	public boolean hasDecimal;

	public boolean suppressFormat;

	public AmountTextWatcher15(TopUpFragment owner) {
		this.host = owner;
		this.wholeFormat = new DecimalFormat("#,###");
		this.decimalFormat = new DecimalFormat("#,###.##");
		this.hasDecimal = false;
	    this.suppressFormat = false;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		// Detached while the text is rewritten, because setText would otherwise call this method
		// again. It is reattached after the try block, so a ParseException, for example on empty
		// text, still leaves it attached.
		host.amountField.removeTextChangedListener(this);
		try {
			int inilen, endlen;
			inilen = host.amountField.getText().length();
			String v = s.toString().replace(String.valueOf(decimalFormat.getDecimalFormatSymbols()
					.getGroupingSeparator()), "");
			Number n = decimalFormat.parse(v);
			int cp = host.amountField.getSelectionStart();

			if (!suppressFormat) {
				if (hasDecimal) {
					AppUtils.keepTypedFraction(decimalFormat, v);
					host.amountField.setText(decimalFormat.format(n));
				} else {
					host.amountField.setText(wholeFormat.format(n));
				}
			}

			endlen = host.amountField.getText().length();
			// The cursor shifts by the change in length: "1234" with the cursor at 4 becomes
			// "1,234", so length goes from 4 to 5 and the cursor moves to 5.
			int sel = (cp + (endlen - inilen));
			if (sel > 0 && sel <= host.amountField.getText().length()) {
				host.amountField.setSelection(sel);
			} else {
				// otherwise place the cursor at the start, or else before the last character
				host.amountField.setSelection(sel <= 0 ? 0 : host.amountField.getText().length() - 1);
			}
		} catch (NumberFormatException nfe) {
		} catch (ParseException e) {
		}
		host.amountField.addTextChangedListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs before afterTextChanged for the same edit, so these flags pick the format there. A
		// trailing separator, as in "12.", turns formatting off, since formatting 12 would drop
		// the separator.
		if (UiHelper.endsWithDecimalSeparator(decimalFormat, s.toString())) {
			suppressFormat = true;
			hasDecimal = true;
		} else {
			if (UiHelper.containsDecimalSeparator(decimalFormat, s.toString())) {
				hasDecimal = true;
				suppressFormat = false;
			} else {
				hasDecimal = false;
				suppressFormat = false;
			}
		}
	}
}
