package app.ui;

import android.view.View;

/**
 * Each click calls AppState3.refreshAccounts for the owner.
 */
public class RefreshClickListener implements View.OnClickListener {
    public final AppState3 owner;

    public RefreshClickListener(AppState3 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        AppState3.refreshAccounts(owner);
    }
}
