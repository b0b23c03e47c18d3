/*
 * Restyles the activity's tabs whenever a new page is selected, passing the position to the static
 * UserRecipientsActivity.styleTabs.
 */
package app.ui;

import androidx.viewpager.widget.ViewPager;

import ke.co.hfgroup.android.UserRecipientsActivity;

public class UserRecipientsPageListener implements ViewPager.OnPageChangeListener {

    public final UserRecipientsActivity activity;

    public UserRecipientsPageListener(UserRecipientsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only a page selection triggers restyling. Scroll progress and scroll state changes are
        // ignored.
        UserRecipientsActivity.styleTabs(this.activity, position);
    }
}
