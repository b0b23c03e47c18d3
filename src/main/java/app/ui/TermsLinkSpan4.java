/*
 * Clickable text span that opens a fixed terms document through an ACTION_VIEW intent started from
 * the parent fragment, and draws with no underline.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class TermsLinkSpan4 extends ClickableSpan {

    public final ActivationFragment xParent;

    public TermsLinkSpan4(ActivationFragment xReg) {
        // Store a reference to the parent

        super();

        xParent = xReg;
    }

    @Override
    public void onClick(View view) {

        String url = "https://www.bank.example/documents/terms.pdf";


        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        xParent.startActivity(intent, null);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super.updateDrawState is not called, so the default link color is not applied either.
        ds.setUnderlineText(false);
    }
}
