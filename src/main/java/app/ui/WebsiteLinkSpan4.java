/*
 * A clickable text span that unticks the given checkbox and then opens a fixed web address with an
 * ACTION_VIEW intent.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import ke.co.hfgroup.android.UserRecipientsActivity;

public class WebsiteLinkSpan4 extends ClickableSpan {
    private final UserRecipientsActivity activity;
    private final CheckBox checkBox;

    public WebsiteLinkSpan4(UserRecipientsActivity recipientsActivity, CheckBox myCheckbox) {
        this.activity = recipientsActivity;
        this.checkBox = myCheckbox;
    }

    @Override
    public void onClick(View view) {
    // Selected link
        checkBox.setChecked(false);
        // If no installed app can handle the intent, startActivity throws, and the user sees a
        // long toast instead of a crash.
        try{
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.acme.example"));
            activity.startActivity(intent);
        }catch (Exception e) {
            Toast.makeText(activity, "Sorry, a problem occurred while opening.", Toast.LENGTH_LONG).show();
        }
    }
}
