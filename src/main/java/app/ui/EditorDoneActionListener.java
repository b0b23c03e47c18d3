package app.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public class EditorDoneActionListener implements TextView.OnEditorActionListener {
    public final AmountEntryFragment owner;

    public EditorDoneActionListener(AmountEntryFragment owner1) {
        owner = owner1;
    }

    /**
     * Returns true only for the Done action, which consumes it after calculating. Any
     * other action returns false and keeps its default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:
                AmountEntryFragment.calculate(owner);
                return true;
        }
        return false;
    }
}
