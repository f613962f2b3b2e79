package com.tds.raneeperfumer.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 *
 * This class create a custom grid view.
 *
 */
public class TDSGridView extends GridView
{

	/**
	 * whether it is expanded or not
	 */
	private boolean expanded = false;

	/**
	 * parent view
	 */
	private View parentView;

	public TDSGridView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public TDSGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public TDSGridView(Context context)
	{
		super(context);
	}

	public boolean isExpanded()
	{
		return expanded;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{

		// When expanded, the grid measures every row instead of scrolling, so it can sit inside a
		// scrolling parent.
		if (isExpanded())
		{
			// Calculate entire height by providing a very large height hint.
			// But do not use the highest 2 bits of this integer; those are
			// reserved for the MeasureSpec mode.
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 7,
					MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);

			ViewGroup.LayoutParams params = getLayoutParams();
			// Writes the full height back into the layout params, so the grid must already have
			// params when it is measured expanded.
			params.height = getMeasuredHeight();

			if (parentView != null)
			{
				// Each expanded measure scrolls the given parent back to the top.
				parentView.scrollTo(0, 0);
			}
		}
		else
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Set the Expanded flag to true or false.
	 *
	 * @param expanded
	 *            whether to expand it or not
	 * @param parentView
	 *            parent view
	 */
	public void setExpanded(boolean expanded, View parentView)
	{
		// Takes effect at the next measure; nothing here requests a layout.
		this.expanded = expanded;
		this.parentView = parentView;
	}
}
