// Stand-in for the Cardboard SDK's eye params: which eye a transform is for.
package com.google.vrtoolkit.cardboard;

public class EyeParams {

    private final int eye;

    EyeParams(int eye) {
        this.eye = eye;
    }

    /** The eye: 0 mono, 1 left, 2 right. */
    public int getEye() {
        return eye;
    }
}
