package app.ui;

import ke.co.hfgroup.android.VideosActivity;

public class VideosCallback implements com.google.android.gms.common.api.ResultCallback
{
    public VideosCallback(VideosActivity activity) {
    }

    @Override
    public void onResult(com.google.android.gms.common.api.Result event) {
        // Throws ClassCastException for any event that is not an AppInviteInvitationResult.
        com.google.android.gms.appinvite.AppInviteInvitationResult bankingEvent = (com.google.android.gms.appinvite.AppInviteInvitationResult) event;
    }
}
