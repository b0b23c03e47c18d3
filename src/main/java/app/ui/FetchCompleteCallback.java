/*
 * Success callback for a Play services Task. It ignores the result and starts the loan request on
 * its fragment, and it is not called when the task fails.
 */
package app.ui;

import com.google.android.gms.tasks.OnSuccessListener;

public class FetchCompleteCallback implements OnSuccessListener {
    public final MobiLoanRequestFragment owner;

    public FetchCompleteCallback(MobiLoanRequestFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onSuccess(Object result) {
        MobiLoanRequestFragment.requestLoan(owner);
    }
}
