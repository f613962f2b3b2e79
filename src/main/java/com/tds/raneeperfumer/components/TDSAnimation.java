package com.tds.raneeperfumer.components;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Shows and hides the edit containers of MainActivity with a slide or pop-up animation. The
 * visibility changes at once and the animation only plays on top of it, so the container's state
 * is right even before the animation has run.
 */
public class TDSAnimation {

    private static final long DURATION = 300;

    public static void showView(FragmentActivity activity, View container) {
        Animation slideIn = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        slideIn.setDuration(DURATION);
        container.setVisibility(View.VISIBLE);
        container.startAnimation(slideIn);
    }

    public static void showPopupView(FragmentActivity activity, View container) {
        AnimationSet popUp = new AnimationSet(true);
        popUp.addAnimation(new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        popUp.addAnimation(new AlphaAnimation(0.0f, 1.0f));
        popUp.setDuration(DURATION);
        container.setVisibility(View.VISIBLE);
        container.startAnimation(popUp);
    }

    /**
     * Slides the container out and hides it. isBackPressed: the back key closes it, so the
     * fragment shown in it is popped from the back stack too.
     */
    public static void hideView(FragmentActivity activity, boolean isBackPressed, View container) {
        Animation slideOut = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        slideOut.setDuration(DURATION);
        hide(activity, isBackPressed, container, slideOut);
    }

    /**
     * Shrinks the container away and hides it; isBackPressed as in hideView.
     */
    public static void hidePopupView(FragmentActivity activity, boolean isBackPressed, View container) {
        AnimationSet popOut = new AnimationSet(true);
        popOut.addAnimation(new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        popOut.addAnimation(new AlphaAnimation(1.0f, 0.0f));
        popOut.setDuration(DURATION);
        hide(activity, isBackPressed, container, popOut);
    }

    private static void hide(FragmentActivity activity, boolean isBackPressed, View container, Animation animation) {
        // A view that is gone but still animating is drawn by its parent until the animation ends.
        container.startAnimation(animation);
        container.setVisibility(View.GONE);
        if (isBackPressed) {
            activity.getSupportFragmentManager().popBackStack();
        }
    }
}
