package app.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public class EditorDoneActionListener implements TextView.OnEditorActionListener {
    public final LoginFragment owner;

    public EditorDoneActionListener(LoginFragment owner1) {
        owner = owner1;
    }

    /**
     * Returns true only for the Done action, which consumes it after submitting the login. Any
     * other action returns false and keeps its default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:
                LoginFragment.submitLogin(owner);
                return true;
        }
        return false;
    }
}
