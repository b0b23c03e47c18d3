/*
 * Result callback that casts each result it receives to AppInviteInvitationResult and does nothing
 * else with it.
 */
package app.ui;

import ke.co.hfgroup.android.FindUsActivity;
import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

public class FindUsListener implements ResultCallback {
    public FindUsListener(FindUsActivity findUsActivity) {
    }

    @Override
    public void onResult(Result result) {
        // A result of any other type makes this cast throw ClassCastException.
        AppInviteInvitationResult bankingEvent = (AppInviteInvitationResult) result;
    }
}
