/*
 * Whenever the watched text changes, resets the recipient account line to the default client
 * colour; the other two callbacks do nothing.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import ke.co.hfgroup.android.R;

public class DefaultColorWatcher implements TextWatcher {
    public final ActionScreen formPage;

    public DefaultColorWatcher(ActionScreen page) {
        formPage = page;
    }

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This runs on each change, so any background set on the line earlier is replaced as soon
        // as the user edits.
        formPage.recipientAccLine.setBackgroundResource(R.color.client_default_color);
    }
}
