package com.tds.raneeperfumer.components;

import android.content.Context;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * This class is responsible for controlling sliding paneLayout.
 * 
 */
public class TDSSlidingPaneLayout extends SlidingPaneLayout
{

	/*
	 * whetherScrolling of panelayout should enable or not
	 */
	private boolean slidingEnabled;
	
	public TDSSlidingPaneLayout(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public TDSSlidingPaneLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public TDSSlidingPaneLayout(Context context)
	{
		super(context);
	}

	/**
	 * Enabled sliding of this view.
	 * 
	 * @param enabled
	 *            state of sliding from where it's called
	 */
	public void setSlidingEnabled(boolean enabled)
	{
		// Defaults to false, so until enabled the layout takes every touch itself.
		slidingEnabled = enabled;
	}
	/*
	 * (non-Javadoc)
	 * @see android.support.v4.widget.SlidingPaneLayout#onInterceptTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// While disabled, every touch is intercepted and handled by onTouchEvent below.
		return !slidingEnabled || super.onInterceptTouchEvent(ev);
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.support.v4.widget.SlidingPaneLayout#onTouchEvent(android.view.MotionEvent)
	 */
	@Override 
	public boolean onTouchEvent(MotionEvent ev)
	{
		if (!slidingEnabled)
		{
			// When sliding is disabled, touches are forwarded
			// to the second child
			View content = getChildAt(1);
			content.dispatchTouchEvent(ev);
			// Returning true keeps the rest of the gesture coming here to be forwarded.
			return true;
		}
		else
			return super.onTouchEvent(ev);
	}

}
