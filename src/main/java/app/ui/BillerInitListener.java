/*
 * Handles a Google Play services result callback by casting the result to
 * AppInviteInvitationResult; a result of any other type throws ClassCastException.
 */
package app.ui;

import ke.co.hfgroup.android.InitializeBillersActivity;
import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

public class BillerInitListener implements ResultCallback {
    public BillerInitListener(InitializeBillersActivity initializeBillersActivity) {
    }

    @Override
    public void onResult(Result result) {
        AppInviteInvitationResult bankingEvent = (AppInviteInvitationResult) result;
    }
}
