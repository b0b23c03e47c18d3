/*
 * Handles a click by calling requestPasscode on its CircleLayoutFragment; it keeps no state beyond
 * that fragment reference.
 */
package app.ui;

import android.view.View;

public class RefreshClickListener4 implements View.OnClickListener {
	public final CircleLayoutFragment owner;

	public RefreshClickListener4(CircleLayoutFragment circleLayoutFragment) {
        this.owner = circleLayoutFragment;
	}

	@Override
    public void onClick(View v) {
        this.owner.requestPasscode();
    }
}
