package com.tds.slider.Tricks;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the slider; the support ViewPager does all the paging.
 */
public class ViewPagerEx extends ViewPager {

    public ViewPagerEx(Context context) {
        super(context);
    }

    public ViewPagerEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Page change callbacks of the slider: onPageScrolled, onPageSelected, onPageScrollStateChanged.
     */
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }
}
