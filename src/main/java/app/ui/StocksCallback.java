/*
 * Casts each result to AppInviteInvitationResult and does nothing further; a result of another
 * type makes the cast throw ClassCastException.
 */
package app.ui;

import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import ke.co.hfgroup.android.StocksActivity;

public class StocksCallback implements ResultCallback {
    public StocksCallback(StocksActivity stocksActivity) {
    }

    @Override
    public void onResult(Result result) {
        AppInviteInvitationResult bankingEvent = (AppInviteInvitationResult) result;
    }
}
