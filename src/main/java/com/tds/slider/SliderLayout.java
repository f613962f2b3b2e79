/*
 * Builds a pager and a row of dots in code, with slides added through addSlider and served by an
 * inline PagerAdapter. Selecting a page runs the optional custom animation between the old and the
 * new slide, records the position and recolours the dots. A handler task moves the pager on by one
 * page every mDuration milliseconds. setDuration or attaching to a window starts it, and detaching
 * removes it.
 */
package com.tds.slider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tds.slider.Animations.BaseAnimationInterface;
import com.tds.slider.SliderTypes.BaseSliderView;
import com.tds.slider.Tricks.ViewPagerEx;

import java.util.ArrayList;

/**
 * Shows one slide at a time in a pager with indicator dots, moving to the next slide every duration.
 */
public class SliderLayout extends RelativeLayout {

    public enum Transformer {
        Accordion
    }

    public enum PresetIndicators {
        Center_Bottom
    }

    private final ArrayList<BaseSliderView> mSliders = new ArrayList<>();
    private final Handler mHandler = new Handler();
    private ViewPagerEx mViewPager;
    private LinearLayout mIndicator;
    private BaseAnimationInterface mCustomAnimation;
    private long mDuration;
    /**
     * The slide selected last. onPageSelected reads it as the leaving slide before overwriting it,
     * and updateIndicator paints its dot white.
     */
    private int mCurrentPosition;

    private final PagerAdapter mAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mSliders.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The slide's own view is added and returned as the page key, which is why
            // isViewFromObject compares by identity.
            View view = mSliders.get(position).getView();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    private final Runnable mCycleTask = new Runnable() {
        @Override
        public void run() {
            if (mSliders.size() > 1) {
                // Wraps around: with 3 slides the move from item 2 goes to (2 + 1) % 3 = 0.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mSliders.size(), true);
            }
            // Reposts itself even with fewer than two slides, so cycling starts by itself once
            // more slides are added.
            mHandler.postDelayed(this, mDuration);
        }
    };

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPagerEx(context);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mCustomAnimation != null) {
                    View current = mSliders.get(mCurrentPosition).getView();
                    View next = mSliders.get(position).getView();
                    mCustomAnimation.onPrepareCurrentItemLeaveScreen(current);
                    mCustomAnimation.onPrepareNextItemShowInScreen(next);
                    mCustomAnimation.onCurrentItemDisappear(current);
                    mCustomAnimation.onNextItemAppear(next);
                }
                mCurrentPosition = position;
                updateIndicator();
            }
        });
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mIndicator = new LinearLayout(context);
        mIndicator.setOrientation(LinearLayout.HORIZONTAL);
        // Added after the pager, so the dots are drawn over the slides.
        addView(mIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setPresetTransformer(Transformer transformer) {
        // Accordion: the leaving page folds towards its left edge, the entering one opens from its right edge.
        mViewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // A page left of centre (position -0.3) pivots on its left edge and scales to 0.7
                // wide. One right of centre (0.4) pivots on its right edge at 0.6. Math.max keeps
                // pages beyond one width at 0.
                page.setPivotX(position < 0 ? 0 : page.getWidth());
                page.setScaleX(Math.max(0f, position < 0 ? 1f + position : 1f - position));
            }
        });
    }

    public void setPresetIndicator(PresetIndicators presetIndicator) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.bottomMargin = dp(8);
        mIndicator.setLayoutParams(params);
    }

    public void setCustomAnimation(BaseAnimationInterface animation) {
        mCustomAnimation = animation;
    }

    public void setDuration(long duration) {
        mDuration = duration;
        // Each call replaces any pending cycle task, so the next move comes one full duration
        // after this call.
        startAutoCycle();
    }

    public void addOnPageChangeListener(ViewPagerEx.OnPageChangeListener onPageChangeListener) {
        mViewPager.addOnPageChangeListener(onPageChangeListener);
    }

    public void addSlider(BaseSliderView slider) {
        mSliders.add(slider);
        // The pager reads getCount again only after this notification.
        mAdapter.notifyDataSetChanged();
        updateIndicator();
    }

    private void startAutoCycle() {
        mHandler.removeCallbacks(mCycleTask);
        mHandler.postDelayed(mCycleTask, mDuration);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A zero duration means no cycling was set, so reattaching restarts the task only after
        // setDuration gave a positive value.
        if (mDuration > 0) {
            startAutoCycle();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the task stops the handler from moving a pager that is no longer on screen.
        mHandler.removeCallbacks(mCycleTask);
        super.onDetachedFromWindow();
    }

    private void updateIndicator() {
        // The dots are rebuilt only when their count differs from the slide count. Otherwise only
        // their colours change.
        if (mIndicator.getChildCount() != mSliders.size()) {
            mIndicator.removeAllViews();
            for (int i = 0; i < mSliders.size(); i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(8), dp(8));
                params.setMargins(dp(3), 0, dp(3), 0);
                mIndicator.addView(new View(getContext()), params);
            }
        }
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // The current dot is opaque white and the others are white at alpha 0x88, about half
            // opaque.
            dot.setColor(i == mCurrentPosition ? Color.WHITE : 0x88FFFFFF);
            mIndicator.getChildAt(i).setBackground(dot);
        }
    }

    private int dp(int value) {
        // Truncates after scaling, so 3 dp at density 2.625 gives 7.875 and returns 7 px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
