/*
 * Restyles LoadingActivity's onboarding screen each time the ViewPager selects a page.
 * onPageSelected sets the four separators, the skip and next labels and backgrounds, the section
 * colours, the heading, subheading and body texts, and the three dot indicators. The texts are
 * stored in the activity's headingText, subheadingText and bodyText fields and copied into the
 * views only at the end. The scroll callbacks do nothing, so styling changes only on selection.
 */
package app.ui;

import android.os.Build;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.log.UiHelper;
import ke.co.hfgroup.android.LoadingActivity;
import ke.co.hfgroup.android.R;

public class OnboardingPageListener2 implements ViewPager.OnPageChangeListener {

	/** The activity. */
	public final LoadingActivity activity;

	/**
	 * Instantiates a new onboarding page listener.
	 *
	 * @param activity the activity
	 */
	public OnboardingPageListener2(LoadingActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see androidx.viewpager.widget.ViewPager.OnPageChangeListener#onPageScrolled(int, float, int)
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Applies the colours, texts and indicators of the given onboarding page.
	 */
	@Override
	public void onPageSelected(int page) {
		// Pages 2 and above use the alternate inactive separator drawable, and pages 0 and 1 use
		// the plain one. All four separators always get the same drawable, so none is marked
		// active here.
		if (page >= 2) {
			activity.separator1.setBackgroundResource(R.drawable.circle_pager_indicator_inactive_alt);
			activity.separator2.setBackgroundResource(R.drawable.circle_pager_indicator_inactive_alt);
			activity.separator3.setBackgroundResource(R.drawable.circle_pager_indicator_inactive_alt);
			activity.separator4.setBackgroundResource(R.drawable.circle_pager_indicator_inactive_alt);
		} else {
			activity.separator1.setBackgroundResource(R.drawable.circle_pager_indicator_inactive);
			activity.separator2.setBackgroundResource(R.drawable.circle_pager_indicator_inactive);
			activity.separator3.setBackgroundResource(R.drawable.circle_pager_indicator_inactive);
			activity.separator4.setBackgroundResource(R.drawable.circle_pager_indicator_inactive);
		}
		// Pages 0 and 1 both show the next button with NEXT and SKIP labels and differ only in
		// colours and texts.
		if (page == 0) {
			activity.nextButton.setVisibility(View.VISIBLE);
			UiHelper.setColorFromActivity(activity, R.color.color_white,
					activity.title1View);
			UiHelper.setColorFromActivity(activity, R.color.client_default_color,
					activity.title2View);
			activity.skipLayout
					.setBackgroundResource(R.drawable.rect_transparent);
			activity.nextButton
					.setBackgroundResource(R.drawable.rect_white_two);
			activity.title2View.setText("NEXT");
			activity.title1View.setText("SKIP");
			activity.skipBackLayout.setBackgroundColor(activity.getResources()
					.getColor(R.color.darker_shade_tint));
			// Written to activity fields first; they reach the views after typeface, padding and
			// spacing have been applied below.
			activity.headingText = "MAKE";
			activity.subheadingText = "PAYMENTS";
			activity.bodyText = "Pay for your purchases and bills directly from your account using the buy goods and pay bill features. We’ve got you sorted.";
			UiHelper.setColorFromActivity(activity, R.color.theme_color_22,
					activity.headingView);
			UiHelper.setColorFromActivity(activity, R.color.color_white,
					activity.subheadingView);
			activity.sectionLabel.setBackgroundColor(activity.getResources()
					.getColor(R.color.theme_color_22));
			UiHelper.setColorFromActivity(activity, R.color.color_white,
					activity.bodyView);
			// One orange dot marks the current page and the other two are grey.
			activity.dot1.setBackgroundResource(R.drawable.rounded_orange);
			activity.dot2.setBackgroundResource(R.drawable.rounded_grey);
			activity.dot3.setBackgroundResource(R.drawable.rounded_grey);
		} else if (page == 1) {
			activity.nextButton.setVisibility(View.VISIBLE);
			UiHelper.setColorFromActivity(activity, R.color.theme_color_5,
					activity.title1View);
			UiHelper.setColorFromActivity(activity, R.color.client_default_color,
					activity.title2View);
			activity.skipLayout
					.setBackgroundResource(R.drawable.rect_transparent);
			activity.nextButton
					.setBackgroundResource(R.drawable.rect_white_two);
			activity.title2View.setText("NEXT");
			activity.title1View.setText("SKIP");
			activity.skipBackLayout.setBackgroundColor(activity.getResources()
					.getColor(R.color.blue_tint));
			activity.headingText = "MAKE";
			activity.subheadingText = "DEPOSITS";
			activity.bodyText = "Deposit money into your Acme account using the Deposit icon on the app! Fast and simple banking.";
			UiHelper.setColorFromActivity(activity, R.color.color_white,
					activity.headingView);
			UiHelper.setColorFromActivity(activity, R.color.color_white,
					activity.subheadingView);
			activity.sectionLabel.setBackgroundColor(activity.getResources()
					.getColor(R.color.theme_color_5));
			UiHelper.setColorFromActivity(activity, R.color.theme_color_5,
					activity.bodyView);
			activity.dot1.setBackgroundResource(R.drawable.rounded_grey);
			activity.dot2.setBackgroundResource(R.drawable.rounded_orange);
			activity.dot3.setBackgroundResource(R.drawable.rounded_grey);
		} else {
			// Every page that is not 0 or 1, e.g. 2 or any higher index, gets the last-page
			// styling. The next button is hidden, title1View reads FINISH, and title2View keeps
			// whatever text it had before.
			activity.nextButton.setVisibility(View.GONE);
			UiHelper.setColorFromActivity(activity, R.color.theme_color_5,
					activity.title1View);
			UiHelper.setColorFromActivity(activity, R.color.theme_color_5,
					activity.title2View);

			activity.title1View.setText("FINISH");
			activity.skipLayout
					.setBackgroundResource(R.drawable.rect_darker_two_blue);
			activity.nextButton
					.setBackgroundResource(R.drawable.rect_darker_back);
			activity.headingText = "SAVE FOR A";
			activity.subheadingText = "HOME";
			activity.bodyText = "Fast track your home ownership journey with Nyumba Yangu savings account. Enjoy tax benefits and earn interest on your savings!";
			UiHelper.setColorFromActivity(activity, R.color.client_default_color,
					activity.headingView);
			UiHelper.setColorFromActivity(activity, R.color.color_white,
					activity.subheadingView);
			activity.sectionLabel.setBackgroundColor(activity.getResources()
					.getColor(R.color.theme_color_22));
			UiHelper.setColorFromActivity(activity, R.color.color_white,
					activity.bodyView);
			// This page sets the tint as a background resource, while the other pages resolve a
			// colour and set it directly.
			activity.skipBackLayout
					.setBackgroundResource(R.color.orange_tint_alt);
			activity.dot1.setBackgroundResource(R.drawable.rounded_grey);
			activity.dot2.setBackgroundResource(R.drawable.rounded_grey);
			activity.dot3.setBackgroundResource(R.drawable.rounded_orange);
		}

		// Typeface, zero padding and letter spacing are applied again on every selection, whatever
		// the page.
		activity.headingView.setTypeface(activity.robotoLight);
		activity.subheadingView.setTypeface(activity.robotoLight);
		activity.bodyView.setTypeface(activity.robotoLight);

		activity.headingView.setPadding(0, 0, 0, 0);
		activity.sectionLabel.setPadding(0, 0, 0, 0);
		activity.bodyView.setPadding(0, 0, 0, 0);
		// setLetterSpacing exists only from API 21 (Lollipop), so older devices keep the default
		// spacing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.headingView.setLetterSpacing(0.65f);
			activity.subheadingView.setLetterSpacing(0.45f);

			activity.bodyView.setLetterSpacing(0.05f);
		}

		activity.headingView.setText(activity.headingText);
		activity.subheadingView.setText(activity.subheadingText);

		activity.bodyView.setText(activity.bodyText);

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
