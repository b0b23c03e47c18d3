/*
 * Subclasses the Facebook SDK's AccessTokenTracker with a token-change callback that takes no
 * action on the old or new token.
 */
package app.ui;

import ke.co.hfgroup.android.OpenAccountFragmentAlt;

public class OpenAccountListener extends  com.facebook.AccessTokenTracker{
    public OpenAccountListener(OpenAccountFragmentAlt openAccountFragmentAlt) {
    }

    @Override
    public void onCurrentAccessTokenChanged(com.facebook.AccessToken first, com.facebook.AccessToken second) {
    }
}
