/*
 * A clickable text span that, when tapped, unticks the given check box and opens the bank's
 * website in whatever app handles view intents. If starting that activity throws, for example when
 * no app can open the link, a toast is shown instead.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

public class WebsiteLinkSpan5 extends ClickableSpan {
    public final HomeFragment owner;
    public final CheckBox checkBox;

    public WebsiteLinkSpan5(HomeFragment homeFragment, CheckBox checkBox) {
        super();
        owner = homeFragment;
        this.checkBox = checkBox;
    }

    public void onClick(View v) {
        // The box is unticked before the launch, so it stays cleared even when opening fails.
        checkBox.setChecked(false);
        try {
            String url = "https://www.bank.example";
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            owner.startActivity(i, null);
        } catch (Exception e) {
            Toast.makeText(owner.getActivity(), "Sorry, a problem occurred while opening.", Toast.LENGTH_LONG).show();
        }
    }
}
