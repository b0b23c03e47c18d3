/*
 * Handles a successful Firebase Dynamic Links lookup by passing the link's string form to the
 * splash activity's handleDeepLink.
 */
package app.ui;

import android.net.Uri;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import ke.co.hfgroup.android.SplashActivity;

public class SplashLinkListener implements OnSuccessListener {
    public final SplashActivity activity;

    public SplashLinkListener(SplashActivity activity){
        this.activity =activity;
    }

    @Override
    public void onSuccess(Object obj){
        // Both the result and its link can be null when no link is pending, and either case
        // returns without calling the activity.
        PendingDynamicLinkData deepLink = (PendingDynamicLinkData) obj;
        Uri uri = null;
        if (deepLink != null) {
            uri = deepLink.getLink();
        }
        if (uri != null){
            activity.handleDeepLink(uri.toString());
        }
    }
}
