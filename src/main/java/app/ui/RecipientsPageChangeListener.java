/*
 * Reacts only to page selection: it announces the new tab's label for accessibility and passes the
 * position to the activity's static changeTab.
 */
package app.ui;

import android.annotation.TargetApi;
import android.os.Build;

import androidx.viewpager.widget.ViewPager;

import ke.co.hfgroup.android.HFCSchoolFeesUserRecipientsActivity;

public class RecipientsPageChangeListener implements ViewPager.OnPageChangeListener {
	public final HFCSchoolFeesUserRecipientsActivity activity;

	public RecipientsPageChangeListener(HFCSchoolFeesUserRecipientsActivity activity) {
		this.activity = activity;
	}

	@Override
	@TargetApi(16)
	public void onPageSelected(int position) {
        int apiVersion = Build.VERSION.SDK_INT;
        activity.slidingTabs.announceForAccessibility(
                activity.getTabLabel(position));
        HFCSchoolFeesUserRecipientsActivity.changeTab(activity, position);
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
}
