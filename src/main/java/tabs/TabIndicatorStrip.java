/*
 * Horizontal tab container that draws a coloured underline under the selected tab child and a
 * border along its bottom edge. selectedPosition and selectedPositionOffset are public fields set
 * from outside; onDraw reads them to slide the underline between the current tab and the next one
 * and to blend their colours. Colours come from colorizer when it is set, otherwise from
 * defaultColorizer, and are read from a DefaultColorizer's indicatorColors array.
 */
package tabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import widget.SlidingTabLayout;

public class TabIndicatorStrip extends LinearLayout
{
	public final int selectedIndicatorThickness;
	public final int bottomBorderThickness;
	public final Paint selectedIndicatorPaint;
	public final Paint bottomBorderPaint;
	public final DefaultColorizer defaultColorizer;
	public SlidingTabLayout.TabColorizer colorizer;

	public int selectedPosition;
	public float selectedPositionOffset;

	public final int dividerColor;

	public TabIndicatorStrip(Context context)
	{
		super(context, null);
		// LinearLayout skips onDraw by default; this turns drawing back on so the underline
		// appears.
		setWillNotDraw(false);

		// Converts dp sizes to pixels, e.g. at density 2.0 the 3 dp indicator becomes 6 px.
		final float density = getResources().getDisplayMetrics().density;

		TypedValue outValue = new TypedValue();
		context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
		final int themeForegroundColor = outValue.data;
		// Theme foreground colour at roughly 15% alpha
		dividerColor = Color.argb(38, Color.red(themeForegroundColor), Color.green(themeForegroundColor), Color.blue(themeForegroundColor));

		defaultColorizer = new DefaultColorizer();
		defaultColorizer.setIndicatorColors(0xFF33B5E5);

		bottomBorderThickness = (int) (0 * density);
		bottomBorderPaint = new Paint();
		bottomBorderPaint.setColor(dividerColor);

		selectedIndicatorThickness = (int) (3 * density);
		selectedIndicatorPaint = new Paint();
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		final int height = getHeight();
		final int childCount = getChildCount();
		// A colorizer set from outside takes priority over the default.
		final SlidingTabLayout.TabColorizer tabColorizer = colorizer != null ? colorizer : defaultColorizer;

		// Thick colored underline below the current selection
		if (childCount > 0)
		{
			View selectedTitle = getChildAt(selectedPosition);
			int left = selectedTitle.getLeft();
			int right = selectedTitle.getRight();
			// Indicator colours are read straight from the default colorizer's array
			DefaultColorizer colorSource = (DefaultColorizer) tabColorizer;
			int[] colors = colorSource.indicatorColors;
			// The modulo cycles the colours, so with a single colour every position uses it.
			int color = colors[selectedPosition % colors.length];

			// Blends and slides only while scrolling and when a next tab exists.
			if (selectedPositionOffset > 0f && selectedPosition < (getChildCount() - 1))
			{
				int[] nextColors = colorSource.indicatorColors;
				int nextColor = nextColors[(selectedPosition + 1) % nextColors.length];
				if (color != nextColor)
				{
					// Blend the two colours by the scroll offset
					final float inverseRatio = 1f - selectedPositionOffset;
					// For example, at offset 0.25 a red channel going from 200 to 100 gives 200 *
					// 0.75 + 100 * 0.25 = 175.
					float r = (Color.red(color) * inverseRatio) + (Color.red(nextColor) * selectedPositionOffset);
					float g = (Color.green(color) * inverseRatio) + (Color.green(nextColor) * selectedPositionOffset);
					float b = (Color.blue(color) * inverseRatio) + (Color.blue(nextColor) * selectedPositionOffset);
					color = Color.rgb((int) r, (int) g, (int) b);
				}

				// Draw the selection partway between the tabs
				View nextTitle = getChildAt(selectedPosition + 1);
				// For example, left 0, next left 120 and offset 0.5 give an underline starting at
				// 60.
				left = (int) (selectedPositionOffset * nextTitle.getLeft() + (1.0f - selectedPositionOffset) * left);
				right = (int) (selectedPositionOffset * nextTitle.getRight() + (1.0f - selectedPositionOffset) * right);
			}

			selectedIndicatorPaint.setColor(color);

			// The rectangle covers the bottom selectedIndicatorThickness pixels between left and
			// right.
			canvas.drawRect(left, height - selectedIndicatorThickness, right, height, selectedIndicatorPaint);
		}

		// Thin underline along the entire bottom edge
		canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height, bottomBorderPaint);
	}

	public static class DefaultColorizer implements SlidingTabLayout.TabColorizer
	{
		public int[] indicatorColors;

		public DefaultColorizer()
		{
		}

		/**
		 * With varargs, an array passed directly is stored as that same array, so later changes by
		 * the caller show up here.
		 */
		public void setIndicatorColors(int... colors)
		{
			indicatorColors = colors;
		}
	}
}
