/*
 * A text watcher for the fragment's ID number input: each change to the watched text resets
 * idNumberLine's background to the default colour resource, and the before and after callbacks do
 * nothing.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import ke.co.hfgroup.android.OpenAccountFragmentAlt;
import ke.co.hfgroup.android.R;

public class ClearBackgroundTextWatcher implements TextWatcher {
    public final OpenAccountFragmentAlt parentFragment;

    public ClearBackgroundTextWatcher(final OpenAccountFragmentAlt parentFragment) {
        this.parentFragment = parentFragment;
    }

    /**
     * This fires on every edit, deletions included, so any typing restores the default colour.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reset line background to the default colour
        parentFragment.idNumberLine.setBackgroundResource(R.color.client_default_color);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
