/*
 * Clickable text span that unticks the given check box and then opens a fixed web address with
 * ACTION_VIEW from HFCUserRecipientsActivity. If startActivity throws, for example
 * ActivityNotFoundException when no app handles the intent, a long toast is shown instead.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import ke.co.hfgroup.android.HFCUserRecipientsActivity;

public class WebsiteLinkSpan3 extends ClickableSpan {
    public final HFCUserRecipientsActivity activity;
    public final CheckBox checkBox;

    public WebsiteLinkSpan3(HFCUserRecipientsActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View widget) {
        // The box is cleared before the try, so it stays unticked even when opening the page
        // fails.
        checkBox.setChecked(false);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.bank.example"));
            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, "Sorry, a problem occurred while opening.", Toast.LENGTH_LONG).show();
        }
    }
}
