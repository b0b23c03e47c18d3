package app.ui;

import android.annotation.TargetApi;
import android.view.View;

import ke.co.hfgroup.android.MvisaOnboardingActivity;

public class NextPageClickListener2 implements View.OnClickListener {

	/** The activity. */
	public final MvisaOnboardingActivity activity;

	/**
	 * Instantiates a new next page click listener.
	 *
	 * @param activity the activity
	 */
	public NextPageClickListener2(MvisaOnboardingActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	@TargetApi(11)
	public void onClick(View v) {
		// Moves one page forward; past the last page ViewPager clamps the index, so the pager
		// stays on the final page.
		activity.viewPager
				.setCurrentItem((activity.viewPager.getCurrentItem()) + 1);
	}
}
