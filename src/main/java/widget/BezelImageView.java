/*
 * Clips the drawn picture to a circle: onSizeChanged rebuilds a circular path that fits the view,
 * and onDraw limits the normal ImageView drawing to that path. Center-crop scaling fills the
 * square around the circle.
 */
package widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture through a round mask, for profile avatars.
 */
public class BezelImageView extends ImageView
{
	private final Path mask = new Path();

	public BezelImageView(Context context)
	{
		this(context, null);
	}

	public BezelImageView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public BezelImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setScaleType(ScaleType.CENTER_CROP);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		mask.reset();
		// The radius is half the shorter side, so a 200×100 view gets a circle centred at (100,
		// 50) with radius 50, and the wider sides are cut off.
		mask.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// Saving and restoring to this count keeps the clip from leaking into anything drawn on
		// the canvas after this view.
		int saved = canvas.save();
		canvas.clipPath(mask);
		super.onDraw(canvas);
		canvas.restoreToCount(saved);
	}
}
