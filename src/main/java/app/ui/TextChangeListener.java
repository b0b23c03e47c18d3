/*
 * Text watcher for the activation screen. Every change to the watched text resets emailLabel's
 * background to the client_default_color resource. The before and after callbacks do nothing.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import ke.co.hfgroup.android.R;

public class TextChangeListener  implements TextWatcher{
    public final ActivationFragment owner;

    public TextChangeListener(ActivationFragment owner) {
        this.owner = owner;
    }

    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        this.owner.emailLabel.setBackgroundResource(R.color.client_default_color);
    }

    public void afterTextChanged(Editable s) {

    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
}
