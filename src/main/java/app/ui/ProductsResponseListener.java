/*
 * Play services result callback that casts each result to `AppInviteInvitationResult` and keeps
 * nothing from it; any other result type raises `ClassCastException`.
 */
package app.ui;

import ke.co.hfgroup.android.HFProductsSingleViewActivity;

public class ProductsResponseListener implements com.google.android.gms.common.api.ResultCallback {
    public ProductsResponseListener(HFProductsSingleViewActivity activity) {

    }

    @Override
    public void onResult(com.google.android.gms.common.api.Result result) {
        // The result is only checked for its type
        com.google.android.gms.appinvite.AppInviteInvitationResult response = (com.google.android.gms.appinvite.AppInviteInvitationResult) result;
    }
}
