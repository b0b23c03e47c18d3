/*
 * Clickable text span that opens a fixed terms-and-conditions address with an ACTION_VIEW intent,
 * started from the owning fragment. updateDrawState turns off the underline a link would normally
 * get.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class TermsLinkSpan extends ClickableSpan {

    public final ButtonHostFragment owner;

    public TermsLinkSpan(ButtonHostFragment fragment) {
        super();
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "https://www.bank.example/images/documents/terms-and-conditions.pdf"));
        owner.startActivity(browserIntent, null);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }

}
