/*
 * Shows one message twice, in left and right halves side by side, for a stereo headset view. Each
 * setter passes its value to both OverlayChildView halves. The halves get opposite depth offsets,
 * so the two copies sit shifted apart. showText sets the text at full alpha and fades the whole
 * overlay out over five seconds, after which TextFadeListener sets the text alpha to zero.
 */
package com.dalnoren.player.app;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

public class CardboardOverlayView extends LinearLayout {
    private static final String logTag = CardboardOverlayView.class.getSimpleName();
    private final OverlayChildView leftView;
    private final OverlayChildView rightView;
    private AlphaAnimation fadeAnimation;

    public CardboardOverlayView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setOrientation(HORIZONTAL);
        // Both halves share these params, and their equal weights of 1.0 split the width evenly
        // between them.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
        layoutParams.setMargins(0, 0, 0, 0);
        leftView = new OverlayChildView(this, context, attributeSet);
        leftView.setLayoutParams(layoutParams);
        addView(leftView);
        rightView = new OverlayChildView(this, context, attributeSet);
        rightView.setLayoutParams(layoutParams);
        addView(rightView);
        setDepthOffset(0.016f);
        setColor(Color.WHITE);
        setVisibility(VISIBLE);
        fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeAnimation.setDuration(5000L);
    }

    private void setColor(int color) {
        leftView.setColor(color);
        rightView.setColor(color);
    }

    private void setDepthOffset(float offset) {
        leftView.setDepthOffset(offset);
        // The opposite signs shift the two copies in opposite directions. With 0.016 and a 1000 px
        // half, the left text moves 16 px right and the right text 16 px left.
        rightView.setDepthOffset(-offset);
    }

    private void setText(String text) {
        leftView.setText(text);
        rightView.setText(text);
    }

    final void setTextAlpha(float alpha) {
        leftView.setTextAlpha(alpha);
        rightView.setTextAlpha(alpha);
    }

    public void showText(String text) {
        setText(text);
        setTextAlpha(1.0f);
        fadeAnimation.setAnimationListener(new TextFadeListener(this));
        startAnimation(fadeAnimation);
    }

}
