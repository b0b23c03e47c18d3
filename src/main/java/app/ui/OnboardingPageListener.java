/*
 * Restyles the onboarding screen's title, subtitle, skip and next buttons as the pager moves
 * between pages. Only page selection does anything; the scroll callbacks are empty.
 */
package app.ui;

import androidx.viewpager.widget.ViewPager;

import ke.co.hfgroup.android.MvisaOnboardingActivity;
import ke.co.hfgroup.android.R;

public class OnboardingPageListener implements ViewPager.OnPageChangeListener {

    public final MvisaOnboardingActivity activity;

    public OnboardingPageListener(MvisaOnboardingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    // Called when a page is selected.
    @Override
    public void onPageSelected(int position) {
        // The subtitle is theme_color_5 on every page. Page 0 gives the title client_default_color
        // and skip rect_transparent_two; later pages use theme_color_5 and rect_transparent. Next
        // uses rect_darker_two only on page 1 and rect_darker_back elsewhere.
        if (position == 0) {
            activity.titleText.setTextColor(activity.getResources().getColor(R.color.client_default_color));
            activity.subtitleText.setTextColor(activity.getResources().getColor(R.color.theme_color_5));
            activity.skipButton.setBackgroundResource(R.drawable.rect_transparent_two);
            activity.nextButton.setBackgroundResource(R.drawable.rect_darker_back);
        } else if (position == 1) {
            activity.titleText.setTextColor(activity.getResources().getColor(R.color.theme_color_5));
            activity.subtitleText.setTextColor(activity.getResources().getColor(R.color.theme_color_5));
            activity.skipButton.setBackgroundResource(R.drawable.rect_transparent);
            activity.nextButton.setBackgroundResource(R.drawable.rect_darker_two);
        } else {
            activity.titleText.setTextColor(activity.getResources().getColor(R.color.theme_color_5));
            activity.subtitleText.setTextColor(activity.getResources().getColor(R.color.theme_color_5));
            activity.skipButton.setBackgroundResource(R.drawable.rect_transparent);
            activity.nextButton.setBackgroundResource(R.drawable.rect_darker_back);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
