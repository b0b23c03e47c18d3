/*
 * Formats an amount field as the user types, inserting thousands separators and keeping up to two
 * decimals, and refreshes the owner's duration list from the entered amount. onTextChanged checks
 * the raw text for a decimal separator and records the result in two flags. afterTextChanged then
 * reformats with the matching pattern, restores the cursor and reloads durations. Both callbacks
 * call loadDurations, so a single edit triggers it twice.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import app.log.UiHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;

public class AmountTextWatcher4  implements TextWatcher {
	public final BottomSheetScreen owner;
	/**
	 * Groups thousands with no fraction digits, so 1234 becomes "1,234"; used while decimalInput
	 * is false.
	 */
	public DecimalFormat 			wholeFormat;	
	/**
	 * Also serves as the parser for the typed text and keeps at most two fraction digits when
	 * formatting.
	 */
	public DecimalFormat 			decimalFormat;			
	public boolean 				decimalInput;
	/**
	 * Set when the text ends with the decimal separator, so reformatting is skipped; otherwise
	 * "12." would format back to "12" and the separator would vanish.
	 */
	public boolean 				ignoreChange;	

	
	public AmountTextWatcher4(BottomSheetScreen owner) {
		this.owner = owner;
		this.wholeFormat = new DecimalFormat("#,###");	
	    this.decimalFormat = new DecimalFormat("#,###.##");    	    
	    this.decimalInput = false;
	    this.ignoreChange = false;	 
	}
	
	
	public void afterTextChanged(Editable s) {
    	int inPos = 0;
    	int outPos = 0;
    	int startSelection = 0; 
    	String just = "";
    	
    	// Detached during the update because setText would otherwise fire this watcher again and
    	// recurse; it is reattached at the end.
    	this.owner.amountInput.removeTextChangedListener(this);
    	
    	try {  
    		
    		just = s.toString();
    		String outp = just;
    		// inPos is the length before reformatting; the cursor is later shifted by how much the
    		// length changed.
    		inPos = this.owner.amountInput.getText().length();
        	DecimalFormatSymbols symbols = decimalFormat.getDecimalFormatSymbols();
        	char groupingSeparator = symbols.getGroupingSeparator();
            // Grouping separators are removed before parsing, so "1,234" parses as 1234.
            String numString = s.toString().replace(String.valueOf(groupingSeparator), "");

            Number number = decimalFormat.parse(numString);
            startSelection =  this.owner.amountInput.getSelectionStart();
              if (!ignoreChange) {
	              if (decimalInput) {
	            	  outp = this.decimalFormat.format(number);
	            	  this.owner.amountInput.setText(outp);
	              }
	              else {
	            	  outp = this.wholeFormat.format(number);
	            	  this.owner.amountInput.setText(outp);
	              }
              } 	                            
              
          outPos = this.owner.amountInput.getText().length();
          // Example: "1234" with the cursor at 4 becomes "1,234", so inPos is 4, outPos is 5 and
          // move is 5, leaving the cursor after the last digit.
          int move = startSelection + (outPos - inPos);

          //Move the cursor                
          if ( (move > 0) && ( move  <=  this.owner.amountInput.getText().length()) ) {
              this.owner.amountInput.setSelection ( move  );
          }  
          else {
          	// A move of zero or less puts the cursor at the start; a move past the end puts it at
          	// length minus one.
          	this.owner.amountInput.setSelection (  move <= 0 ? 0 : this.owner.amountInput.getText().length() - 1  );
          }    	                    		  	                  
	            

       } 
	    catch (NumberFormatException nfe) {
	
	    } 
	    catch (ParseException e) {    	

	    } 
     
		// After a ParseException, such as for text that is not a number, the text and cursor stay
		// as typed, but durations are still reloaded here.
		if (this.owner.amountInput.getText().toString().equals("")) {	
	    	//Reload empty duration list
	    	this.owner.loadDurations(0);
		}
		else {
	    	//Load duration list for the entered amount
	    	try {
	    		// Commas and dots are stripped before Integer.valueOf, so "12,500" gives 12500;
	    		// text that is still not an integer, or exceeds int range, goes to the catch,
	    		// which logs it and loads the zero list.
	    		String strAmount = this.owner.amountInput.getText().toString().replaceAll(",", "");
	    	    strAmount = strAmount.replaceAll("\\.", "");
	    	    int amount = Integer.valueOf(strAmount);   
	    		this.owner.loadDurations(amount);
	    	}
	    	catch (Exception ex) {
   	    		UiHelper.logConcatException("7 Exception", ex);
	    		this.owner.loadDurations(0);;
	    	} 

		}	
    	
	    this.owner.amountInput.addTextChangedListener(this);
	}


  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	  
  }


  public void onTextChanged(CharSequence s, int start, int before, int count) {

  
	  String strZAmount;
		    	  	    
	  // The flags are decided from the raw text each time, using decimalFormat's separator: a
	  // trailing separator means decimal mode with formatting skipped, a separator elsewhere means
	  // decimal formatting, and no separator means whole-number formatting.
	  if ( UiHelper.endsWithDecimalSeparator(decimalFormat, s.toString()) ) {
	      this.ignoreChange = true;
	      this.decimalInput = true;              
	  }
	  else if (UiHelper.containsDecimalSeparator(decimalFormat, s.toString())) {
	      this.decimalInput = true;                  
	      this.ignoreChange = false;
	  }
	  else {
	      this.decimalInput = false;
	      this.ignoreChange = false;
	  }

	  //Reload duration list for the entered amount
	  if (this.owner.amountInput.getText().toString().equals("")) {	
		  	//Reload empty duration list
	    	this.owner.loadDurations(0);
		}
		else {
	    	//Load duration list for the entered amount
	    	try {
	    		// Same stripping and zero fallback as in afterTextChanged, reading the field's
	    		// current text.
	    		strZAmount = this.owner.amountInput.getText().toString().replaceAll(",", "");
	    		strZAmount = strZAmount.replaceAll("\\.", "");
	    	    int amount = Integer.valueOf(strZAmount);   
	    		this.owner.loadDurations(amount);
	    	}
	    	catch (Exception ex) {
	    		UiHelper.logConcatException("7 Exception", ex);
	    		this.owner.loadDurations(0);
	    	} 

	  
		}	    
  }
}
