package com.tds.slider.SliderTypes;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A slide showing its image with the description text over its bottom edge.
 */
public class TextSliderView extends BaseSliderView {

    /**
     * Tag of the description view, by which the slide animations find it.
     */
    public static final String DESCRIPTION_TAG = "slider_description";

    private View mView;

    public TextSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        // Built once, so the pager and the animations always get the same view.
        if (mView == null) {
            FrameLayout layout = new FrameLayout(mContext);
            ImageView image = new ImageView(mContext);
            layout.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            TextView description = new TextView(mContext);
            description.setTag(DESCRIPTION_TAG);
            description.setText(getDescription());
            description.setTextColor(Color.WHITE);
            description.setShadowLayer(2, 1, 1, Color.BLACK);
            int padding = (int) (8 * mContext.getResources().getDisplayMetrics().density);
            description.setPadding(padding, padding, padding, padding * 3);
            layout.addView(description, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

            bindEventAndShow(layout, image);
            mView = layout;
        }
        return mView;
    }
}
