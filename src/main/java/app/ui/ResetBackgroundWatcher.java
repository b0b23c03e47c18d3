/*
 * Text watcher for the open-account form that resets the email line's background to white whenever
 * the watched text changes; the before and after callbacks do nothing.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

public class ResetBackgroundWatcher implements TextWatcher {

    public final OpenAccountFragment2 owner;


    public ResetBackgroundWatcher(OpenAccountFragment2 self)
    {
        owner = self;
    }


        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Runs on every edit, deletions included.
            owner.emailLine.setBackgroundResource(android.R.color.white);
        }

        public void beforeTextChanged(CharSequence s, int start,
                int count, int after)
        {
        }

        @Override
        public void afterTextChanged(Editable arg0)
        {
        }
}
