package app.ui;

import android.view.View;

public class DismissClearListener implements View.OnClickListener {
    public final ActionHost owner;

    public DismissClearListener (ActionHost owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Dismisses the dialog, clears the static cached token, then reruns the services check
        // without the old token.
        owner.alertDialog.dismiss();
        ActionHost.cachedToken = "";
        owner.checkPlayServices();
    }
}
