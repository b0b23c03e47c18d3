/*
 * Whenever the watched text changes, resets the new PIN line to white; the other two callbacks do
 * nothing.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

public class WhiteBackgroundWatcher2 implements TextWatcher {
    public final FormFragment2 host;

    public WhiteBackgroundWatcher2(FormFragment2 hostvar) {
        this.host = hostvar;
    }

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This runs on each change, so any colour set on the line earlier is replaced once the
        // user types.
        host.newPinLine.setBackgroundResource(android.R.color.white);
    }
}
