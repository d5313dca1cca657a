// Stand-in for the Cardboard SDK's stereo renderer interface: CardboardView calls it on the GL
// thread for each frame and each eye.
package com.google.vrtoolkit.cardboard;

import javax.microedition.khronos.egl.EGLConfig;

public interface p {

    void onNewFrame(ac headTransform);

    void onDrawEye(z eye);

    void onFinishFrame(ae viewport);

    void onSurfaceChanged(int width, int height);

    void onSurfaceCreated(EGLConfig config);

    void onRendererShutdown();
}
