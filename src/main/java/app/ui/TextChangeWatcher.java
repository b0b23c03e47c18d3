package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the recipient field of a SessionState2. The before-change and after-change hooks are
 * left empty.
 */
public class TextChangeWatcher implements TextWatcher
{
    public final SessionState2 fragment;

    public TextChangeWatcher(SessionState2 withdrawFragment)
    {
        fragment = withdrawFragment;
    }

    public void afterTextChanged(Editable editable)
    {
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        String s = fragment.recipientField.getText().toString();
    }
}
