/*
 * Clickable text span that opens a fixed document address with ACTION_VIEW through the owning
 * AccountSearchFragment, and draws its text without an underline.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class TermsLinkSpan2 extends ClickableSpan {
    public final AccountSearchFragment owner;

    public TermsLinkSpan2(AccountSearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View widget) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse("https://www.bank.example/documents/terms.pdf"));
        owner.startActivity(browserIntent, null);
        owner.termsCheckBox.isChecked();
    }

    /**
     * This does not call super, so apart from dropping the underline the span keeps the paint's
     * current colour rather than taking the link colour.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
