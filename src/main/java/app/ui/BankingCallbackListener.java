/*
 * Receives a Google Play services result callback on behalf of the banking activity and casts the
 * incoming result to an app invite invitation result.
 */
package app.ui;

import ke.co.hfgroup.android.BankingActivity;
import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

public class BankingCallbackListener implements ResultCallback {

    /**
     * The activity argument is accepted but not stored.
     */
    public BankingCallbackListener(BankingActivity activity) {
    }

    @Override
    public void onResult(Result event) {
        // The cast throws ClassCastException if the event is not an AppInviteInvitationResult.
        AppInviteInvitationResult bankingEvent = (AppInviteInvitationResult) event;
    }
}
