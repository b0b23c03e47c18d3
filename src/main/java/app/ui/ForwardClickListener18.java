package app.ui;

import android.view.View;

public class ForwardClickListener18 implements View.OnClickListener {
    public final LinkHandler owner;

    public ForwardClickListener18(LinkHandler bankLinkActivity) {
        this.owner = bankLinkActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Forwards the click to linkButton, so both views share one handler.
        this.owner.linkButton.performClick();
    }
}
