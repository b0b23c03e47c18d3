/*
 * Text watcher that resets the owner's currentPinLine background to white on every text change,
 * replacing whatever background it had as soon as the user edits. The before and after callbacks
 * do nothing.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

public class ClearBackgroundWatcher implements TextWatcher
{
    public final SecurityQuestionFragment owner;

    public ClearBackgroundWatcher(final SecurityQuestionFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onTextChanged(final CharSequence text, final int start, final int before, final int count)
    {
        this.owner.currentPinLine.setBackgroundResource(android.R.color.white);
    }

    @Override
    public void afterTextChanged(final Editable s)
    {
    }

    @Override
    public void beforeTextChanged(final CharSequence text, final int start, final int count, final int after)
    {
    }
}
