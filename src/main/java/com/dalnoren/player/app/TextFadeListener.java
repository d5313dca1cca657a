package com.dalnoren.player.app;

import android.view.animation.Animation;

/**
 * Plain view animations do not keep their final alpha, so this pins the text at 0 once the fade
 * ends.
 */
class TextFadeListener extends OverlayAnimationListener {
    final CardboardOverlayView overlayView;

    TextFadeListener(CardboardOverlayView cardboardOverlayView) {
        super(cardboardOverlayView);
        this.overlayView = cardboardOverlayView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.overlayView.setTextAlpha(0.0f);
    }
}
