/*
 * Text span that unchecks the given checkbox and then tries to open a fixed terms document with an
 * ACTION_VIEW intent. If starting the activity throws, for example because no app can handle it, a
 * long toast reports the failure.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;

import ke.co.hfgroup.android.SetSecurityQuestionsActivity;

public class TermsClickableSpan extends ClickableSpan {
	public final SetSecurityQuestionsActivity activity;
	public final AppCompatCheckBox box;

	public TermsClickableSpan(SetSecurityQuestionsActivity setSecurityQuestionsActivity, AppCompatCheckBox appCompatCheckBox) {
		this.activity = setSecurityQuestionsActivity;
		this.box = appCompatCheckBox;
	}

	@Override
    public void onClick(View widget) {
        // Unchecked before opening, so the box is already clear when the user returns from the
        // document.
        box.setChecked(false);
        try {
            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.bank.example/documents/terms.pdf")));
        } catch (Exception e) {
            Toast.makeText(activity, "Sorry, a problem occurred while opening.", Toast.LENGTH_LONG).show();
        }
    }
}
