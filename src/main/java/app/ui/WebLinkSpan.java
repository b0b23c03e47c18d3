/*
 * Clickable span on the owner fragment that opens ViewWebLinkActivity for a fixed web address. The
 * address is passed through that activity's static url field rather than the intent, and any
 * exception while starting it shows a long toast.
 */
package app.ui;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import ke.co.hfgroup.android.ViewWebLinkActivity;

public class WebLinkSpan extends ClickableSpan
{
    public final WuReceiveFragment owner;

    public WebLinkSpan(final WuReceiveFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view)
    {
        // Cleared before the try block, so the box ends up unchecked even when opening fails.
        this.owner.termsCheckBox.setChecked(false);

        try
        {
            ViewWebLinkActivity.url = "https://www.bank.example";
            final Intent viewIntent = new Intent(this.owner.getActivity(), ViewWebLinkActivity.class);
            this.owner.startActivity(viewIntent, null);
        }
        catch(final Exception ex)
        {
            Toast.makeText(this.owner.getActivity(), "Sorry, a problem occurred while opening.", Toast.LENGTH_LONG).show();
        }
    }
}
