package app.ui;

import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import ke.co.hfgroup.android.MortgageTabbedActivity;

public class MortgageCallback implements ResultCallback {
    public MortgageCallback(MortgageTabbedActivity mortgageTabbedActivity) {
    }

    @Override
    public void onResult(Result event) {
        // Every event passed here must be an AppInviteInvitationResult, or the cast throws.
        AppInviteInvitationResult event2 = (AppInviteInvitationResult) event;

    }
}
