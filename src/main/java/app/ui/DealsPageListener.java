package app.ui;

import androidx.viewpager.widget.ViewPager;

import ke.co.hfgroup.android.DealsActivity;

/**
 * Only b(int) acts, restyling the tabs for the given position; both a overloads are empty.
 */
public class DealsPageListener implements ViewPager.j {
    public final DealsActivity activity;

    public DealsPageListener(DealsActivity dealsActivity) {
        activity = dealsActivity;
    }

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void b(int position) {
        DealsActivity.updateTabStyles(activity, position);

    }

    @Override
    public void a(int state) {

    }
}
