// Stand-in for the Cardboard SDK's eye: its view, its perspective and its type.
package com.google.vrtoolkit.cardboard;

public class z {

    final float[] eyeView = new float[16];
    final float[] perspective = new float[16];
    private final Params params;

    z(int type) {
        params = new Params(type);
    }

    /** The eye view: the head view shifted by half the eyes' distance. */
    public float[] a() {
        return eyeView;
    }

    /** The eye's perspective from the clip planes. */
    public float[] b() {
        return perspective;
    }

    public Params c() {
        return params;
    }

    public static class Params {
        private final int type;

        Params(int type) {
            this.type = type;
        }

        /** The eye type: 0 mono, 1 left, 2 right. */
        public int a() {
            return type;
        }
    }
}
