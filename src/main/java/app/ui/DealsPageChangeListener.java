package app.ui;

import android.annotation.TargetApi;
import android.os.Build;

import androidx.viewpager.widget.ViewPager;

import ke.co.hfgroup.android.DealsActivity;

public class DealsPageChangeListener implements ViewPager.OnPageChangeListener {
    /*
     *  The OnPageChangeListener class provides a way for us to be notified when the ViewPager
     *  state changes. In this case, when a page is selected.
     *
     *  There are 3 methods: onPageSelected(), onPageScrolled(), and onPageScrollStateChanged();
     */

    public final DealsActivity activity;

    public DealsPageChangeListener(DealsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int position) {
        // No need.
    }

    /**
     * announceForAccessibility exists only from Jelly Bean, so the announcement is guarded by a
     * runtime check.
     */
    @TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onPageSelected(int position) {
        // When the selected page changes, we update the selected tab from here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            activity.tabLayout.announceForAccessibility(activity.tabTitles.get(position));
        // Tab selection runs on every version, after any accessibility announcement.
        DealsActivity.updateTabStyles(activity,position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // No need.
    }
    
}
