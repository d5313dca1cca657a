/*
 * Keeps the overlay text hidden after the fade, since an AlphaAnimation's alpha is not kept once
 * it ends.
 */
package com.dalnoren.player.app;

import android.view.animation.Animation;

class TextFadeListener extends OverlayAnimationListener {
    TextFadeListener(CardboardOverlayView cardboardOverlayView) {
        super(cardboardOverlayView);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        overlay.setTextAlpha(0.0f);
    }
}
