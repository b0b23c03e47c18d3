/*
 * Result callback for Google Play services that casts each result it receives to
 * AppInviteInvitationResult; a result of any other type throws ClassCastException.
 */
package app.ui;

import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import ke.co.hfgroup.android.FullEventActivity;

public class DynamicLinkListener implements ResultCallback {
    public DynamicLinkListener(FullEventActivity activity) {
    }

    @Override
    public void onResult(Result output) {
        AppInviteInvitationResult invitation = (AppInviteInvitationResult) output;
    }
}
