/*
 * Click handler that closes the account screen's timeout dialog and then finishes the activity
 * hosting that screen.
 */
package app.ui;

import android.view.View;

public class DismissAndFinishListener14 implements View.OnClickListener {
    public final AccountScreen owner;

    public DismissAndFinishListener14(AccountScreen outer) {
        owner = outer;
    }

    @Override
    public void onClick(View v) {
        owner._timeoutDialog.dismiss();
        owner.getActivity().finish();
    }
}
