/*
 * Clickable text span on the calculators screen that unticks the given checkbox and then opens a
 * fixed web address with ACTION_VIEW.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import ke.co.hfgroup.android.CalculatorsActivity;

public class WebsiteLinkSpan extends ClickableSpan {

    public final CalculatorsActivity activity;
    public final CheckBox checkBox;

    public WebsiteLinkSpan(CalculatorsActivity context, CheckBox checkBox) {
        super();
        activity = context;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View view) {
        // The checkbox is cleared before the launch, so it stays unticked even when no app can
        // handle the address and the toast appears instead.
        checkBox.setChecked(false);

        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.bank.example"));
            activity.startActivity(i);
        } catch (Exception e) {
            Toast.makeText(activity, "Sorry, a problem occurred while opening.", Toast.LENGTH_LONG).show();
        }
    }

}
