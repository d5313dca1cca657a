/*
 * One half of the stereo overlay, with a small icon near the center and a full-width text line
 * below it, both tinted by setColor. onLayout places both by fractions of the view's own size and
 * shifts them sideways by depthOffset times the width.
 */
package com.dalnoren.player.app;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

class OverlayChildView extends ViewGroup {
    final CardboardOverlayView overlay;
    private float depthOffset;
    private final TextView textView;
    private final ImageView imageView;

    public OverlayChildView(CardboardOverlayView cardboardOverlayView, Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.overlay = cardboardOverlayView;
        imageView = new ImageView(context, attributeSet);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setAdjustViewBounds(true);
        addView(imageView);
        textView = new TextView(context, attributeSet);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        textView.setGravity(Gravity.CENTER);
        textView.setShadowLayer(3.0f, 0.0f, 0.0f, Color.DKGRAY);
        addView(textView);
    }

    public void setTextAlpha(float alpha) {
        textView.setAlpha(alpha);
    }

    public void setColor(int color) {
        imageView.setColorFilter(color);
        textView.setTextColor(color);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setDepthOffset(float offset) {
        depthOffset = offset;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        // For example, with width 1000, height 800 and offset 0.016, the image spans x 456 to 576
        // and y 296 to 392, a box 12 percent of each side.
        float imageLeft = (int) (width * (depthOffset + 0.44f));
        float imageTop = (int) ((0.44f - 0.07f) * height);
        imageView.layout((int) imageLeft, (int) imageTop, (int) (imageLeft + width * 0.12f), (int) (imageTop + height * 0.12f));
        // The text box keeps the full width, so a positive offset pushes its right edge past the
        // view. With the numbers above, it spans x 16 to 1016 and y 416 to 800.
        float textLeft = depthOffset * width;
        float textTop = 0.52f * height;
        textView.layout((int) textLeft, (int) textTop, (int) (textLeft + width), (int) (0.48000002f * height + textTop));
    }
}
