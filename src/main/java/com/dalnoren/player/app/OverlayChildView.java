package com.dalnoren.player.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One eye's half of the overlay: a small image above a line of text, each placed as a fraction of
 * this view's size and shifted by depthOffset.
 */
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
        textView.setTextSize(1, 14);
        textView.setTypeface(textView.getTypeface(), 1);
        textView.setGravity(17);
        textView.setShadowLayer(3.0f, 0.0f, 0.0f, -12303292);
        addView(textView);
    }

    public void setTextAlpha(float f) {
        textView.setAlpha(f);
    }

    public void setColor(int i) {
        imageView.setColorFilter(i);
        textView.setTextColor(i);
    }

    public void setText(String string) {
        textView.setText(string);
    }

    public void setDepthOffset(float f) {
        depthOffset = f;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        // Example with a 1000×1000 child and offset 0.016: the image occupies 456 to 576 by 370 to
        // 490, and the text occupies 16 to 1016 by 520 to 1000. With offset -0.016, both move 32
        // px left.
        float imageLeft = (int) (((float) width) * (depthOffset + 0.44f));
        float imageTop = (int) ((0.44f + -0.07f) * ((float) height));
        imageView.layout((int) imageLeft, (int) imageTop, (int) (imageLeft + (((float) width) * 0.12f)), (int) (imageTop + (((float) height) * 0.12f)));
        float textLeft = depthOffset * ((float) width);
        float textTop = 0.52f * ((float) height);
        // Text spans a full child width, so centered text sits at the half's center plus the depth
        // shift. Its top and height fractions add to 1.0, reaching the bottom.
        textView.layout((int) textLeft, (int) textTop, (int) (textLeft + ((float) width)), (int) ((0.48000002f * ((float) height)) + textTop));
    }
}
