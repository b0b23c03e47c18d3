/*
 * Keeps a row of tabs in step with a ViewPager. setViewPager builds one tab per adapter page
 * inside a TabIndicatorStrip. An inner listener registered on the pager then moves the strip's
 * indicator and scroll position as the user swipes, marks the selected tab, and passes every event
 * on to an optional outside listener. Styling setters such as setCustomTabView and
 * setDistributeEvenly are read only while tabs are built, so they must be called before
 * setViewPager.
 */
package widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import tabs.TabIndicatorStrip;

/**
 * A horizontally scrolling strip of tabs for a ViewPager: one tab per page, titled from the
 * adapter's page titles, with an indicator under the selected tab that follows the swipe.
 */
public class SlidingTabLayout extends HorizontalScrollView
{
	public interface TabColorizer
	{
	}

	/**
	 * The gap, in dp, left between the strip's left edge and the selected tab when scrolling to
	 * it.
	 */
	private static final int TITLE_OFFSET_DIPS = 24;
	private static final int TAB_VIEW_PADDING_DIPS = 16;
	private static final int TAB_VIEW_TEXT_SIZE_SP = 12;

	private final int titleOffset;
	private final TabIndicatorStrip tabStrip;
	private int tabViewLayoutId;
	private int tabViewTextViewId;
	private boolean distributeEvenly;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener viewPagerPageChangeListener;
	private final InternalViewPagerListener internalPageListener = new InternalViewPagerListener();

	public SlidingTabLayout(Context context)
	{
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		// Converted to pixels once at construction, so 24 dp at density 2.0 gives 48 px.
		titleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);
		tabStrip = new TabIndicatorStrip(context);
		addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setSelectedIndicatorColors(int... colors)
	{
		// Sets colorizer to null and loads the colors into defaultColorizer; invalidate forces a
		// redraw, so the change shows without waiting for a scroll.
		tabStrip.colorizer = null;
		tabStrip.defaultColorizer.setIndicatorColors(colors);
		tabStrip.invalidate();
	}

	public void setDistributeEvenly(boolean distributeEvenly)
	{
		this.distributeEvenly = distributeEvenly;
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener)
	{
		viewPagerPageChangeListener = listener;
	}

	/**
	 * Both ids are read only by populateTabStrip and tabTitleView. A layoutResId of 0 keeps the
	 * built-in TextView tabs, and a new layout applies only to tabs built by a later setViewPager.
	 */
	public void setCustomTabView(int layoutResId, int textViewId)
	{
		tabViewLayoutId = layoutResId;
		tabViewTextViewId = textViewId;
	}

	public void setViewPager(ViewPager viewPager)
	{
		// Old tabs are dropped and the listener moves from the previous pager to the new one, so
		// the old pager no longer drives this strip; passing null leaves no tabs and no pager.
		tabStrip.removeAllViews();
		if (this.viewPager != null)
		{
			this.viewPager.removeOnPageChangeListener(internalPageListener);
		}
		this.viewPager = viewPager;
		if (viewPager != null)
		{
			viewPager.addOnPageChangeListener(internalPageListener);
			populateTabStrip();
		}
	}

	public void setTabTitle(int position, CharSequence title)
	{
		// Out-of-range positions, or a custom tab without the text view id, give null and are
		// ignored.
		TextView text = tabTitleView(position);
		if (text != null)
		{
			text.setText(title);
		}
	}

	public void setTabText(int position, CharSequence text)
	{
		setTabTitle(position, text);
	}

	public void addTab(int position, CharSequence title)
	{
		setTabTitle(position, title);
	}

	public void setContentDescription(int position, CharSequence description)
	{
		View tab = tabStrip.getChildAt(position);
		if (tab != null)
		{
			tab.setContentDescription(description);
		}
	}

	private TextView tabTitleView(int position)
	{
		View tab = tabStrip.getChildAt(position);
		if (tab instanceof TextView)
		{
			return (TextView) tab;
		}
		// A custom tab layout is searched for tabViewTextViewId, and getChildAt gives null for an
		// index outside the strip.
		return tab == null ? null : (TextView) tab.findViewById(tabViewTextViewId);
	}

	private TextView createDefaultTabView(Context context)
	{
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
		textView.setTypeface(Typeface.DEFAULT_BOLD);
		textView.setAllCaps(true);
		// 16 dp of padding on every side, converted to pixels with the screen density.
		int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
		textView.setPadding(padding, padding, padding, padding);
		return textView;
	}

	private void populateTabStrip()
	{
		final PagerAdapter adapter = viewPager.getAdapter();
		// The adapter is read once. With no adapter the loop makes no tabs, and pages added to the
		// adapter later get no tab until setViewPager runs again.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
		{
			View tabView;
			TextView tabTitleView;
			if (tabViewLayoutId != 0)
			{
				// attachToRoot is false, so the inflated view is returned on its own and joins the
				// strip only at addView below.
				tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
				tabTitleView = (TextView) tabView.findViewById(tabViewTextViewId);
			}
			else
			{
				tabView = createDefaultTabView(getContext());
				tabTitleView = (TextView) tabView;
			}
			if (distributeEvenly)
			{
				// Width 0 with weight 1 gives every tab an equal share of the strip's width, and a
				// tab with no layout params gets new full-height ones.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
				if (lp == null)
				{
					lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
				}
				lp.width = 0;
				lp.weight = 1;
				tabView.setLayoutParams(lp);
			}
			if (tabTitleView != null)
			{
				tabTitleView.setText(adapter.getPageTitle(i));
			}
			// Copied into a final local so each click listener keeps its own index.
			final int position = i;
			tabView.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					viewPager.setCurrentItem(position);
				}
			});
			tabStrip.addView(tabView);
			// Only the pager's current page is marked selected when the tabs are first built;
			// later changes come through onPageSelected.
			tabView.setSelected(i == viewPager.getCurrentItem());
		}
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if (viewPager != null)
		{
			// Brings the current tab into view when the strip is shown, with no swipe offset.
			scrollToTab(viewPager.getCurrentItem(), 0);
		}
	}

	private void scrollToTab(int tabIndex, int positionOffset)
	{
		View selectedChild = tabStrip.getChildAt(tabIndex);
		if (selectedChild != null)
		{
			// Example: a tab whose left edge is at 300 px, with titleOffset 48, scrolls to 252.
			// The first tab with no offset is not shifted, so the scroll stays at the strip's
			// start.
			int targetScrollX = selectedChild.getLeft() + positionOffset;
			if (tabIndex > 0 || positionOffset > 0)
			{
				targetScrollX -= titleOffset;
			}
			scrollTo(targetScrollX, 0);
		}
	}

	private class InternalViewPagerListener implements ViewPager.OnPageChangeListener
	{
		private int scrollState;

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
			int tabStripChildCount = tabStrip.getChildCount();
			// Ignores positions the strip has no tab for, such as events that arrive before the
			// tabs are built.
			if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount)
			{
				return;
			}
			tabStrip.selectedPosition = position;
			tabStrip.selectedPositionOffset = positionOffset;
			tabStrip.invalidate();
			View selectedTitle = tabStrip.getChildAt(position);
			// Adds the swiped fraction of the current tab's width: position 2 at offset 0.25 on a
			// 200 px tab scrolls 50 px past that tab's start, so the strip follows the finger.
			int extraOffset = selectedTitle != null ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
			scrollToTab(position, extraOffset);
			if (viewPagerPageChangeListener != null)
			{
				viewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state)
		{
			// Stored so onPageSelected can tell a settled selection from one made mid-swipe.
			scrollState = state;
			if (viewPagerPageChangeListener != null)
			{
				viewPagerPageChangeListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position)
		{
			// While a swipe is under way, onPageScrolled already moves the indicator, so it is
			// snapped to the page only when the pager is idle.
			if (scrollState == ViewPager.SCROLL_STATE_IDLE)
			{
				tabStrip.selectedPosition = position;
				tabStrip.selectedPositionOffset = 0f;
				tabStrip.invalidate();
				scrollToTab(position, 0);
			}
			// Every tab's selected state is refreshed, so only the tab at the new page is marked.
			for (int i = 0; i < tabStrip.getChildCount(); i++)
			{
				tabStrip.getChildAt(i).setSelected(position == i);
			}
			if (viewPagerPageChangeListener != null)
			{
				viewPagerPageChangeListener.onPageSelected(position);
			}
		}
	}
}
