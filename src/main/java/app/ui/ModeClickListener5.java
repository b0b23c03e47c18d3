/*
 * Click listener that adds the digit 2 to the secure message fragment's PIN entry through its
 * static addPinDigit.
 */
package app.ui;

import android.view.View;

public class ModeClickListener5 implements View.OnClickListener
 {
     public final SecureMessageFragment owner;

     public ModeClickListener5(SecureMessageFragment self){
         owner = self;

     }

     public void onClick(View view) {
         SecureMessageFragment.addPinDigit(owner,2);
     }


   }
