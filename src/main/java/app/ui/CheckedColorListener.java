/*
 * After each click, sets the terms checkbox text of an AccountSearchFragment to the theme_color_2
 * resource, in both the checked and the unchecked state.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.R;

public class CheckedColorListener implements View.OnClickListener {

    public final AccountSearchFragment fragment;

    public CheckedColorListener(AccountSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The checked state is read after the click has already toggled the box.
        if (this.fragment.termsCheckBox.isChecked()) {
            fragment.termsCheckBox.setTextColor(fragment.getResources().getColor(R.color.theme_color_2));
        } else {
            fragment.termsCheckBox.setTextColor(fragment.getResources().getColor(R.color.theme_color_2));
        }
    }
}
