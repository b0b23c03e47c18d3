/*
 * Installs a PageTransformer through setTransitionEffect that reshapes each page on every scroll
 * step from its offset to the current page; Standard leaves pages untouched.
 */
package com.renlelix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that animates its pages with a chosen transition while they are swiped.
 */
public class JazzyViewPager extends ViewPager
{
	public enum TransitionEffect
	{
		Standard, Accordion, Tablet
	}

	private final SparseArray<Object> objects = new SparseArray<Object>();

	public JazzyViewPager(Context context)
	{
		super(context);
	}

	public JazzyViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setObjectForPosition(Object obj, int position)
	{
		objects.put(position, obj);
	}

	public void setTransitionEffect(final TransitionEffect effect)
	{
		setPageTransformer(false, new PageTransformer()
		{
			@Override
			public void transformPage(View page, float position)
			{
				// position is 0 for the centred page and ±1 one page away; outside that range the
				// page is reset to full width or no rotation.
				boolean visible = position > -1f && position < 1f;
				switch (effect)
				{
					case Accordion:
						// Accordion squeezes a page toward its outer edge: at -0.25 it is scaled
						// to 0.75 about its left edge.
						page.setPivotX(position < 0 ? 0 : page.getWidth());
						page.setScaleX(visible ? 1f - Math.abs(position) : 1f);
						break;
					case Tablet:
						page.setPivotX(page.getWidth() / 2f);
						page.setPivotY(page.getHeight() / 2f);
						// Tablet turns a page about its centre by 30 degrees per page of offset,
						// e.g. 15 degrees at 0.5.
						page.setRotationY(visible ? position * 30f : 0f);
						break;
					default:
						break;
				}
			}
		});
	}
}
