/*
 * Turns a click on any view it is attached to into a click on the AccountSearchFragment's accounts
 * spinner, which opens its list.
 */
package app.ui;

import android.view.View;

public class PrimaryClickRelay implements View.OnClickListener {
    public final AccountSearchFragment fragment;

    public PrimaryClickRelay(AccountSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.accountsSpinner.performClick();
    }
}
