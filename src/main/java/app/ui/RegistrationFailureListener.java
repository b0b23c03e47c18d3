/*
 * Play services task failure callback that ignores the exception and ignores the fragment it is
 * given.
 */
package app.ui;

import com.google.android.gms.tasks.OnFailureListener;

public class RegistrationFailureListener implements OnFailureListener {
    public RegistrationFailureListener(MobiLoanRequestFragment fragment) {
        super();
    }

    @Override
    public void onFailure(Exception e) {

    }
}
