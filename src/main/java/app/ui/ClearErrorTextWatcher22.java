/*
 * Each edit to the watched field resets the owning FormFragment's currentPinLine background to
 * white; the other two callbacks do nothing.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

public class ClearErrorTextWatcher22 implements TextWatcher{
    public final FormFragment owner;

    public ClearErrorTextWatcher22(FormFragment f){
        owner= f;
    }

    public void beforeTextChanged(CharSequence text, int start, int before, int after){}

    @Override
    public void onTextChanged(CharSequence cs, int start, int before, int count){
        owner.currentPinLine.setBackgroundResource(android.R.color.white);
    }

    @Override
    public void afterTextChanged(Editable edit){}

}
