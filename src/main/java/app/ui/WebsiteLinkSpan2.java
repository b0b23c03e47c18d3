/*
 * Clickable text span for the school fees recipients screen that opens the bank's web site through
 * an ACTION_VIEW intent. Each click unchecks the given checkbox before the browser is launched.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import ke.co.hfgroup.android.HFCSchoolFeesUserRecipientsActivity;

public class WebsiteLinkSpan2 extends ClickableSpan
{
    public final HFCSchoolFeesUserRecipientsActivity activity;
    public final CheckBox checkBox;

    public WebsiteLinkSpan2(HFCSchoolFeesUserRecipientsActivity hfcschoolfeesuserrecipientsactivity, CheckBox checkbox)
    {
        super();
        activity = hfcschoolfeesuserrecipientsactivity;
        checkBox = checkbox;
    }

    public void onClick(View view)
    {
        Intent intent;
        checkBox.setChecked(false);
        // startActivity throws when no app can handle the view intent; the catch turns that into a
        // long toast instead of a crash.
        try
        {
            intent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.bank.example"));
            activity.startActivity(intent);
        } catch (Exception exception1)
        {
            Toast.makeText(activity, "Sorry, a problem occurred while opening.", Toast.LENGTH_LONG).show();
        }
    }
}
