package com.tds.raneeperfumer.components;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.tds.raneeperfumer.R;

/**
 * Slides a row out to the left and removes it from its container.
 */
public class SlideOutAnimation {

    public static void slideOutLeftAnimation(View row, ViewGroup container) {
        Animation slideOut = AnimationUtils.loadAnimation(row.getContext(), R.anim.slide_out_left);
        row.startAnimation(slideOut);
        // A removed view that is animating is drawn by the container until the animation ends,
        // so the row leaves the container at once and still slides out.
        container.removeView(row);
    }
}
