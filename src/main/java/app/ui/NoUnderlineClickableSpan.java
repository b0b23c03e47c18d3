/*
 * Clickable span that draws its text in the owning fragment's boldFont typeface without the
 * default underline; its onClick is empty, so it only changes how the text looks.
 */
package app.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class NoUnderlineClickableSpan extends ClickableSpan {
	public final AccountSearchFragment owner;

	public NoUnderlineClickableSpan(AccountSearchFragment instance) {
		super();
		owner = instance;
	}

	@Override
	public void updateDrawState(TextPaint ds) {// override updateDrawState
		ds.setTypeface(owner.boldFont);
		ds.setUnderlineText(false);
	}

	@Override
	public void onClick(View widget) {
	}
}
