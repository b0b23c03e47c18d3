/*
 * Handles the news screen's result callback by casting the Result to AppInviteInvitationResult; a
 * Result of any other type throws ClassCastException.
 */
package app.ui;

import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import ke.co.hfgroup.android.NewsOpenArticleActivity;

public class NewsCallbackListener implements ResultCallback {
    public NewsCallbackListener(NewsOpenArticleActivity activity) {
    }

    @Override
    public void onResult(Result output) {
        AppInviteInvitationResult be = (AppInviteInvitationResult) output;
    }
}
