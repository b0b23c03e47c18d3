package app.list;

import android.widget.AbsListView;

/**
 * Scroll listener of the headline lists. speed is how many rows per second went past during the
 * current fling (0 while the list rests); the adapters shorten their row animations as it grows.
 */
public class HeadlineHost implements AbsListView.OnScrollListener {

    public double speed = 0;
    public int previousFirstVisibleItem = 0;
    public long previousEventTime = 0;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (previousFirstVisibleItem != firstVisibleItem) {
            long currentTime = System.currentTimeMillis();
            long elapsed = currentTime - previousEventTime;
            speed = elapsed > 0 ? ((double) Math.abs(firstVisibleItem - previousFirstVisibleItem) / elapsed) * 1000.0 : 0;
            previousFirstVisibleItem = firstVisibleItem;
            previousEventTime = currentTime;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            speed = 0;
        }
    }
}
