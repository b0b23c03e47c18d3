/*
 * Clickable text span that opens the terms-and-conditions PDF through an ACTION_VIEW intent
 * started from the owning fragment.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class TermsLinkSpan5 extends ClickableSpan {
    public final CashTransferFragment owner;

    public TermsLinkSpan5(CashTransferFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "https://www.bank.example/images/documents/terms-and-conditions.pdf"));
        owner.startActivity(browserIntent, null);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so the default link colour is not applied either; only the
        // underline is switched off.
        ds.setUnderlineText(false);
    }
}
