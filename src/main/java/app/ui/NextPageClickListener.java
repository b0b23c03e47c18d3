/*
 * Moves the loading screen's pager forward by one page on each click, counting from the pager's
 * current item; ViewPager keeps the index within its adapter's page range.
 */
package app.ui;

import android.annotation.TargetApi;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import ke.co.hfgroup.android.LoadingActivity;

public class NextPageClickListener implements View.OnClickListener {
    public final LoadingActivity activity;

    public NextPageClickListener(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    @TargetApi(11)
    public void onClick(View v) {
        ViewPager pager = activity.pager;
        pager.setCurrentItem(pager.getCurrentItem() + 1);
    }
}
