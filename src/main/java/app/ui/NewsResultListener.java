/*
 * App invite result callback for the news screen; it casts the result to AppInviteInvitationResult
 * and takes no further action.
 */
package app.ui;

import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import ke.co.hfgroup.android.NewsActivity;

public class NewsResultListener implements ResultCallback {
    public NewsResultListener(NewsActivity outer) {
    }

    @Override
    public void onResult(Result result) {
        // The cast throws ClassCastException if any other Result type arrives.
        AppInviteInvitationResult event = (AppInviteInvitationResult) result;
    }
}
