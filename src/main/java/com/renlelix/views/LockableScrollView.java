/*
 * Holds a flag that, when false, stops the scroll view from taking touches away from its children
 * and from starting a gesture of its own, so touch no longer scrolls it.
 */
package com.renlelix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView whose scrolling by touch can be switched off, e.g. while a keypad is shown.
 */
public class LockableScrollView extends ScrollView
{
	private boolean scrollingEnabled = true;

	public LockableScrollView(Context context)
	{
		super(context);
	}

	public LockableScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public LockableScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void setScrollingEnabled(boolean enabled)
	{
		scrollingEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// Returning false leaves the gesture with the child views.
		return scrollingEnabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		// Refusing ACTION_DOWN means the rest of that gesture is not delivered here.
		if (!scrollingEnabled && ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			return false;
		}
		return super.onTouchEvent(ev);
	}
}
