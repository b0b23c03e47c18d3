/*
 * Play services ResultCallback whose onResult casts the result to AppInviteInvitationResult and
 * then discards it; any other result type would throw ClassCastException.
 */
package app.ui;

import ke.co.hfgroup.android.ForexActivity;
import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

public class ForexEventListener implements ResultCallback {
    public ForexEventListener(ForexActivity forexActivity) {
    }

    @Override
    public void onResult(Result result) {
        AppInviteInvitationResult event = (AppInviteInvitationResult) result;
    }
}
