/*
 * Implements the slider's four transition callbacks by finding each slide's description through
 * its tag. A slide without that tag makes findViewWithTag return null and the call fail.
 */
package com.tds.slider.Animations;

import android.view.View;

import com.tds.slider.SliderTypes.TextSliderView;

/**
 * Hides the description of the leaving slide and slides the next one's description in from below.
 */
public class DescriptionAnimation implements BaseAnimationInterface {

    @Override
    public void onPrepareCurrentItemLeaveScreen(View current) {
        current.findViewWithTag(TextSliderView.DESCRIPTION_TAG).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCurrentItemDisappear(View current) {

    }

    @Override
    public void onPrepareNextItemShowInScreen(View next) {
        next.findViewWithTag(TextSliderView.DESCRIPTION_TAG).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onNextItemAppear(View next) {
        View description = next.findViewWithTag(TextSliderView.DESCRIPTION_TAG);
        description.setVisibility(View.VISIBLE);
        // Starts one description height below its place and invisible, then rises and fades in
        // over 400 ms. Before layout the height is 0, so it only fades.
        description.setTranslationY(description.getHeight());
        description.setAlpha(0f);
        description.animate().translationY(0).alpha(1f).setDuration(400).start();
    }
}
