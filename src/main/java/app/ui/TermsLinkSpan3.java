/*
 * Clickable span for ActivationActivity's terms text. A tap sets TermsActivity's static
 * termsLoaded and termsTypeValue, then starts TermsActivity.
 */
package app.ui;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import ke.co.hfgroup.android.ActivationActivity;
import ke.co.hfgroup.android.TermsActivity;

public class TermsLinkSpan3 extends ClickableSpan {

    public final ActivationActivity activity;

    public TermsLinkSpan3(ActivationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View tv) {
        TermsActivity.termsLoaded = true;
        TermsActivity.termsTypeValue = 1;
        Intent termsIntent = new Intent(activity, TermsActivity.class);
        activity.startActivity(termsIntent);
    }

    /**
     * super is not called, so the span draws without an underline and without the default link
     * colour.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }

}
