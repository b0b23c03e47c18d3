/*
 * Closes the page's timeout dialog, resets the shared cachedToken to empty, then restarts the pin
 * request and submission for that page.
 */
package app.ui;

import android.view.View;

public class DismissClickListener21 implements View.OnClickListener {
    public final LoanStatusFragment page;

    public DismissClickListener21(LoanStatusFragment page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.timeoutDialog.dismiss();
        LoanStatusFragment.cachedToken = "";
        LoanStatusFragment.requestPinThenSubmit(page);
    }
}
