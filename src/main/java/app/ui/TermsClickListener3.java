/*
 * Click handler that opens TermsActivity from the held ToolsActivity.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.TermsActivity;
import ke.co.hfgroup.android.ToolsActivity;

public class TermsClickListener3 implements View.OnClickListener {
    public final ToolsActivity activity;

    public TermsClickListener3(ToolsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The static fields are set before startActivity; the intent carries no extras, so these
        // are the only values handed over.
        TermsActivity.termsLoaded = true;
        TermsActivity.termsTypeValue = 1;
        activity.startActivity(new Intent(activity, TermsActivity.class));
    }
}
