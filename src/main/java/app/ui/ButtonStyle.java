/*
 * Mutable holder for a button's look and ordering data. The short constructor fills in the
 * button_color_1 colour pair and the circle outline icon. Weight, ratio and timestamp start at
 * zero, and callers set them later.
 */
package app.ui;

import ke.co.hfgroup.android.R;

public class ButtonStyle {
	public ButtonStyle(final int sortOrder, final int category, final int hintId, final
	String label) {
		this(sortOrder, category, hintId, label, R.color.button_color_1, R.color
				.button_color_1_darker, R.drawable.circle_outline_acc_acivity_list);
	}

	public ButtonStyle(final int sortOrder, final int category, final int hintId, final String label, final int normalColor, final int darkColor, final int iconRes) {

		this.sortOrder = sortOrder;
		// The category argument is stored as level, and hintId is stored as position.
		this.level = category;
		this.position = hintId;
		this.label = label;
		this.normalColor = normalColor;
		this.darkColor = darkColor;
		this.iconRes = iconRes;
		this.weight = 0D;
	}

	public int position;
	public String label;
	public int normalColor;
	public int darkColor;
	public int iconRes;
	public int level;
	public int sortOrder;
	public double weight = 0D;
	public double ratio = 0D;
	public long timestamp = 0L;
}
