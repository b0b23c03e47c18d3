/*
 * Reformats the owner's amountInput with grouping separators as the user types. onTextChanged
 * picks a mode from the current text, and afterTextChanged applies it: strip grouping separators,
 * parse, reformat, then move the cursor by the change in length.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import java.text.DecimalFormat;
import java.text.ParseException;

import app.log.UiHelper;

public class ThousandsFormatWatcher implements TextWatcher{

    public final TargetSavingsFragment2 owner;
    public ThousandsFormatWatcher(TargetSavingsFragment2 f){
        owner= f;
        plainFormat= new DecimalFormat("#,###");
        groupedFormat= new DecimalFormat("#,###.##");
        grouping= false;
        suppressFormat= false;
    }
    /**
     * plainFormat shows whole numbers only; groupedFormat keeps up to two fraction digits.
     */
    public DecimalFormat plainFormat, groupedFormat;
    /**
     * Set by onTextChanged and read by the next afterTextChanged; both depend on that call order.
     */
    public boolean grouping, suppressFormat;

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after){
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count){
        String field= text.toString();
        // A trailing separator, as in "12.", skips formatting, since formatting 12 would drop the
        // dot just typed.
        if(UiHelper.endsWithDecimalSeparator(groupedFormat, field)){
            grouping= true;
            suppressFormat= true;
        }else{
            String typedText= text.toString();
            // With digits after the separator, e.g. "1234.5", groupedFormat gives "1,234.5".
            if(UiHelper.containsDecimalSeparator(groupedFormat, typedText)){
                grouping= true;
                suppressFormat= false;
            }else{
                grouping= false;
                suppressFormat= false;
            }
        }
    }

    @Override
    public void afterTextChanged(Editable text){
        // Detached so its own setText calls do not re-enter this method; reattached after the try
        // block.
        owner.amountInput.removeTextChangedListener(this);
        try{
            int inilen, endlen;

            inilen= owner.amountInput.getText().length();

            String v= text.toString().replace(String.valueOf(groupedFormat.getDecimalFormatSymbols().getGroupingSeparator()),"");
            // Empty text throws ParseException, which is caught, so the field is left as typed.
            Number n= groupedFormat.parse(v);

            int cp= owner.amountInput.getSelectionStart();
            if(!suppressFormat){
                if(grouping){
                    AppUtils.keepTypedFraction(groupedFormat, v);
                    owner.amountInput.setText(groupedFormat.format(n));
                }else{
                    owner.amountInput.setText(plainFormat.format(n));
                }
            }
            endlen= owner.amountInput.getText().length();
            // Example: "1,2345" with the cursor at 6 reformats to "12,345"; both lengths are 6, so
            // the cursor stays at 6.
            int sel= (cp + (endlen - inilen));
            if(sel> 0 && sel<=owner.amountInput.getText().length()){
                owner.amountInput.setSelection(sel);
            }else{
                // Out of range: a position at or below 0 goes to 0, and one past the end goes to
                // length minus 1.
                owner.amountInput.setSelection(sel<= 0 ? 0 : owner.amountInput.getText().length() - 1);
            }
        }catch(NumberFormatException nfe){
        }catch(ParseException parsex){
        }
        // Runs after either catch, so the watcher is always reattached.
        owner.amountInput.addTextChangedListener(this);
    }
}
