/*
 * Closes the owner's dialog, clears the static cachedConfig, then continues by channel type.
 */
package app.ui;

import android.view.View;

public class DismissClickListener10 implements View.OnClickListener{
    public final NyumbaYanguFragment owner;
    public DismissClickListener10(NyumbaYanguFragment f){
        owner= f;
    }
    @Override
    public void onClick(View v){
        owner.dialog.dismiss();
        // Cleared before either path runs, so both start without a cached value.
        NyumbaYanguFragment.cachedConfig = "";
        // Channel type 2 submits directly; every other type goes through requestPasscode.
        if(owner.channelType== 2){
            owner.submitDefault();
        }else{
            owner.requestPasscode();
        }
    }
}
