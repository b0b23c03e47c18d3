/*
 * On each click, passes the fragment and the fixed value 7 to SecureMessageFragment.addPinDigit;
 * nothing else happens here.
 */
package app.ui;

import android.view.View;

public class OptionsClickListener implements View.OnClickListener {

    public final SecureMessageFragment fragment;

    public OptionsClickListener(SecureMessageFragment secureMessageFragment) {
        this.fragment = secureMessageFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        SecureMessageFragment.addPinDigit(this.fragment, 7);
    }
}
