/*
 * Closes the host fragment's dialog, then clears the shared static pendingValue to an empty string
 * and calls resetState on the fragment.
 */
package app.ui;

import android.view.View;

public class DismissClickListener4 implements View.OnClickListener {

    public final ButtonHostFragment fragment;

    public DismissClickListener4(ButtonHostFragment buttonHostFragment) {
        this.fragment = buttonHostFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.fragment.dialog.dismiss();
        ButtonHostFragment.pendingValue = "";
        this.fragment.resetState();
    }
}
