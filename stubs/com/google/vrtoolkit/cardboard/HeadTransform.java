// Stand-in for the Cardboard SDK's head transform: the head view of one frame.
package com.google.vrtoolkit.cardboard;

public class HeadTransform {

    final float[] headView = new float[16];

    /** Copies the head view into out at offset. */
    public void getHeadView(float[] out, int offset) {
        // A short out throws IndexOutOfBoundsException here; the SDK throws
        // IllegalArgumentException.
        System.arraycopy(headView, 0, out, offset, 16);
    }
}
