/*
 * Click handler that dismisses the parent's auth dialog, blanks the static authCode and then
 * passes the same fragment to the static submitOrAuthenticate.
 */
package app.ui;

import android.view.View;

public class ClearDialogListener2 implements View.OnClickListener {

    public final AirtimeFragment xParent;

    public ClearDialogListener2(AirtimeFragment xf) {
        xParent = xf;
    }

    @Override
    public void onClick(View view) {
        xParent.authDialog.dismiss();
        AirtimeFragment.authCode = "";
        AirtimeFragment.submitOrAuthenticate(xParent);
    }
}
