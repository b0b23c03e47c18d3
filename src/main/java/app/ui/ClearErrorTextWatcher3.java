/*
 * Resets the newPinLine background of SecurityQuestionFragment to white as soon as the watched
 * text changes.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

public class ClearErrorTextWatcher3 implements TextWatcher {
    public final SecurityQuestionFragment owner;
    public ClearErrorTextWatcher3(SecurityQuestionFragment receiver) {
      owner = receiver;
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit, deletions included. The before and after callbacks deliberately do
        // nothing.
        owner.newPinLine.setBackgroundResource(android.R.color.white);
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
    @Override
    public void afterTextChanged(Editable s) {}
}
