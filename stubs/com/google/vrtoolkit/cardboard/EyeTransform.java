// Stand-in for the Cardboard SDK's eye transform: the eye's view, its perspective and its params.
package com.google.vrtoolkit.cardboard;

public class EyeTransform {

    final float[] eyeView = new float[16];
    final float[] perspective = new float[16];
    private final EyeParams params;

    EyeTransform(int eye) {
        params = new EyeParams(eye);
    }

    /** The eye view: the head view shifted by half the eyes' distance. */
    public float[] getEyeView() {
        return eyeView;
    }

    /** The eye's perspective from the clip planes. */
    public float[] getPerspective() {
        return perspective;
    }

    public EyeParams getParams() {
        return params;
    }
}
