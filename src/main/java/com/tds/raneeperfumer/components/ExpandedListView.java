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
        if (getCount() != oldCount)
        {
            int itemHeight = this.getChildAt(0).getHeight()+1;
            oldCount = getCount();
            params = this.getLayoutParams();
            params.height = getCount() * itemHeight;
            this.setLayoutParams(params);
        }
        super.onDraw(canvas);
    }
}
