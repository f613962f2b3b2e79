/*
 * Defines four callbacks, each given the current or next view, for animating a change between
 * slider items.
 */
package com.tds.slider.Animations;

import android.view.View;

public interface BaseAnimationInterface {

    void onPrepareCurrentItemLeaveScreen(View current);

    void onCurrentItemDisappear(View current);

    void onPrepareNextItemShowInScreen(View next);

    void onNextItemAppear(View next);

}
