/*
 * Clicking the bound view passes digit 9 to SecureMessageFragment.addPinDigit for the owner.
 */
package app.ui;

import android.view.View;

public class ForwardClickListener52 implements View.OnClickListener{
    public final SecureMessageFragment owner;

    public ForwardClickListener52(SecureMessageFragment f){
        owner= f;
    }

    @Override
    public void onClick(View v){
        SecureMessageFragment.addPinDigit(owner, 9);
    }
}
