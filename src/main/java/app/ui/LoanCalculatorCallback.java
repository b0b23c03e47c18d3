/*
 * Callback for Google Play services app invite results: onResult casts the delivered Result to
 * AppInviteInvitationResult, so a result of any other type throws a ClassCastException.
 */
package app.ui;

import ke.co.hfgroup.android.LoanCalculatorActivity;
import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

public class LoanCalculatorCallback implements ResultCallback {
    public LoanCalculatorCallback(LoanCalculatorActivity loanCalculatorActivity) {

    }

    @Override
    public void onResult(Result result) {
        // The result is only type-checked; nothing else is done with it.
        AppInviteInvitationResult castResult = (AppInviteInvitationResult) result;
    }
}
