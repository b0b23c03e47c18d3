/*
 * Text watcher that, on every change to the watched text including deletions, sets the parent's
 * nameLine background back to the default client color. The before and after callbacks do nothing.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import ke.co.hfgroup.android.OpenAccountFragmentAlt;
import ke.co.hfgroup.android.R;

public class ResetBackgroundWatcher2 implements TextWatcher {
    public final OpenAccountFragmentAlt xf;

    public ResetBackgroundWatcher2(OpenAccountFragmentAlt parent) {

        xf = parent;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        xf.nameLine.setBackgroundResource(R.color.client_default_color);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
