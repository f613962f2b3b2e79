/*
 * Sets the list's layout height to fit every row so the list itself never needs to scroll. The
 * height is recomputed during drawing whenever the item count changes.
 */
package com.tds.raneeperfumer.components;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

public class ExpandedListView extends ListView
{
    private int oldCount = 0;
    private ViewGroup.LayoutParams params;

    public ExpandedListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Without a laid-out row there is no height to take yet; a later draw does it.
        if (getCount() != oldCount && getChildCount() > 0)
        {
            // This assumes every row is as tall as the first, plus one pixel each: 10 rows of 48
            // px give 490 px.
            int itemHeight = this.getChildAt(0).getHeight()+1;
            // Recording the count stops a re-layout on every draw.
            oldCount = getCount();
            params = this.getLayoutParams();
            params.height = getCount() * itemHeight;
            this.setLayoutParams(params);
        }
        super.onDraw(canvas);
    }
}
