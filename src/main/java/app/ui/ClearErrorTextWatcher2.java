/*
 * Each edit to the watched field resets the owning ChangePinFragment's confirmPinLine background
 * to white; the other two callbacks do nothing.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

public class ClearErrorTextWatcher2 implements TextWatcher{
    public final ChangePinFragment owner;

    public ClearErrorTextWatcher2(ChangePinFragment f){
        owner= f;
    }

    @Override
    public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4){}

    @Override
    public void onTextChanged(CharSequence p1, int p2, int p3, int p4){
        // Runs on every change, deletions included, even when the line is already white.
        owner.confirmPinLine.setBackgroundResource(android.R.color.white);
    }

    @Override
    public void afterTextChanged(Editable p1){}
}
