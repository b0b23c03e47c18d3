package app.ui;

import ke.co.hfgroup.android.StatementFilterActivity;

public class StatementFilterListener implements com.google.android.gms.common.api.ResultCallback {
    public StatementFilterListener(StatementFilterActivity activity) {
    }

    @Override
    public void onResult(com.google.android.gms.common.api.Result callback) {
        // The cast throws ClassCastException if the callback is not an AppInviteInvitationResult.
        com.google.android.gms.appinvite.AppInviteInvitationResult bEvent = (com.google.android.gms.appinvite.AppInviteInvitationResult) callback;
    }
}
