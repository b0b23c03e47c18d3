/*
 * After each edit, copies the message text into the static SecureMessageFragment.message. It gives
 * the send button the disabled-style background while that text is empty and the normal one
 * otherwise. The field is static, so the latest text is shared by every SecureMessageFragment
 * instance.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import ke.co.hfgroup.android.R;

public class InputEmptyWatcher implements TextWatcher {
    public final SecureMessageFragment owner;

    public InputEmptyWatcher(SecureMessageFragment owner) {
        this.owner = owner;
    }

    public void afterTextChanged(Editable s) {
        SecureMessageFragment.message = owner.messageInput.getText().toString();

        if (SecureMessageFragment.message.equals(""))
            owner.sendButton.setBackgroundResource(R.drawable.card_bg_disabled);
        else
            owner.sendButton.setBackgroundResource(R.drawable.card_bg_1);
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
