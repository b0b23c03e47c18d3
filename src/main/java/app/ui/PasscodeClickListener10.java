/*
 * Closes the confirm dialog and then authorises the transaction: a saved session PIN becomes the
 * auth code directly, otherwise the passcode screen is opened for a result under request code 522.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.R;

public class PasscodeClickListener10 implements View.OnClickListener {
    public final MkServicesFragment host;

    public PasscodeClickListener10(MkServicesFragment fragment) {
        host = fragment;
    }

    @Override
    public void onClick(View view) {
        host.confirmDialog.dismiss();
        // An empty savedPin means no PIN is stored, so control falls through to launching
        // PasscodeActivity with a right-slide transition.
        if (!host.app.getSession().savedPin.equals("")) {
            host.authCode = host.app.getSession().savedPin;
            host.startTransaction();
            return;
        }
        host.startActivityForResult(new Intent(host.getActivity(), PasscodeActivity.class), 522, null);
        host.getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }
}
