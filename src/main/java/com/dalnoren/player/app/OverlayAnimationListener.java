/*
 * Base animation listener that holds the overlay it acts on and ignores start and repeat events,
 * so subclasses only implement onAnimationEnd.
 */
package com.dalnoren.player.app;

import android.view.animation.Animation;

abstract class OverlayAnimationListener implements Animation.AnimationListener {
    final CardboardOverlayView overlay;

    OverlayAnimationListener(CardboardOverlayView cardboardOverlayView) {
        this.overlay = cardboardOverlayView;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
