/*
 * Keeps a StandingOrderFragment2 amount field grouped in thousands as the user types.
 * onTextChanged records whether the text contains a decimal separator or ends with one.
 * afterTextChanged then strips grouping separators, parses the number and writes it back in whole
 * or decimal format, moving the cursor by the change in length. The watcher detaches itself while
 * rewriting, so its own setText calls do not re-enter it.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import app.log.UiHelper;

import java.text.DecimalFormat;
import java.text.ParseException;

public class ThousandsFormatWatcher2 implements TextWatcher {

	public final StandingOrderFragment2 f;
	public DecimalFormat wholeNumberFormat=new DecimalFormat("#,###");
	public DecimalFormat decimalFormat=new DecimalFormat("#,###.##");
	
	public boolean isDecimal=false;
	/**
	 * Set when the text ends with the decimal separator, so that with '.' as separator "1234." is
	 * not formatted back to "1,234" and the dot kept.
	 */
	public boolean skipReformat=false;
	
	public ThousandsFormatWatcher2(StandingOrderFragment2 f){this.f=f;}  
	  
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) { 
		
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int startIndex, int before, int count) {
		if(UiHelper.endsWithDecimalSeparator(decimalFormat, charSequence.toString())){
			skipReformat=true;
			isDecimal=true;
		 }else{
			if(UiHelper.containsDecimalSeparator(decimalFormat, charSequence.toString())){
				isDecimal=true;
				skipReformat=false;
			 }else{
				isDecimal=false;skipReformat=false;
			 }
		 }
	}

	@Override
	public void afterTextChanged(final Editable editable) {
		int textLength=0,cursorPosition=0;
		f.amountField.removeTextChangedListener(this);
		String inputTxt="";

		try{
		textLength = f.amountField.getText().length();

		cursorPosition = 0;
		inputTxt=null;
		inputTxt = editable.toString();
		char groupSeparator=decimalFormat.getDecimalFormatSymbols().getGroupingSeparator();
		
		String stringWithoutComma = inputTxt.replace(String.valueOf(groupSeparator), "");

					Number n = decimalFormat.parse(stringWithoutComma);
				    
					cursorPosition = f.amountField.getSelectionStart();

					// the text is left as typed while "skipReformat" is set
					if (!skipReformat) {
						if (isDecimal) {
							AppUtils.keepTypedFraction(decimalFormat, stringWithoutComma);
							f.amountField.setText(decimalFormat.format(n));
						} else {
							f.amountField.setText(wholeNumberFormat.format(n));
						}
					}

					// Typing a fourth digit at the end of "123" gives length 4 and cursor 4; after
					// reformatting to "1,234" the length is 5, so the cursor moves to 5.
					int lengthDelta = f.amountField.getText().length()-textLength;
					cursorPosition = cursorPosition+ lengthDelta;
					//a cursor position of 0 or less goes to 0; past the end falls back to the last index
					if(cursorPosition<=0||cursorPosition>f.amountField.getText().length()){
						cursorPosition=cursorPosition<=0?0:f.amountField.getText().length()-1;
					 }
					
					f.amountField.setSelection(cursorPosition);
					
		} catch (NumberFormatException nfe) {
		} catch (ParseException e) {
		}
		
		// Reattached even after a parse failure, since both catches fall through to here.
		f.amountField.addTextChangedListener(this); 
		
     
	}
 
}
