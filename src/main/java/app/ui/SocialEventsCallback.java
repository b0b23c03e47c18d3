/*
 * Receives a Play services result and casts it to AppInviteInvitationResult, so any other result
 * type throws ClassCastException. The constructor keeps no reference to the activity.
 */
package app.ui;

import ke.co.hfgroup.android.SocialEventsActivity;

public class SocialEventsCallback implements com.google.android.gms.common.api.ResultCallback {

    public SocialEventsCallback(SocialEventsActivity socialEventsActivity) {
    }

    @Override
    public void onResult(com.google.android.gms.common.api.Result socialEvent) {
        com.google.android.gms.appinvite.AppInviteInvitationResult bankingEvent = (com.google.android.gms.appinvite.AppInviteInvitationResult) socialEvent;
    }

}
