/*
 * Keypad button handler that adds the digit 4 to the secure message fragment's PIN entry through
 * the fragment's static helper.
 */
package app.ui;

import android.view.View;

public class DelegatingClickListener2 implements View.OnClickListener {
    public final SecureMessageFragment fragment;

    @Override
    public void onClick(View v) {
        SecureMessageFragment.addPinDigit(fragment, 4);
    }

    public DelegatingClickListener2(SecureMessageFragment securemsgfrag) {
        fragment = securemsgfrag;
    }
}
