// Stand-in for the Cardboard SDK's view: no sensors, lens distortion or real stereo optics. The
// head view is the device's input, set by whoever plays the device; each GL frame is turned into
// onNewFrame, onDrawEye for the left and then the right half, and onFinishFrame.
package com.google.vrtoolkit.cardboard;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CardboardView extends GLSurfaceView implements GLSurfaceView.Renderer {

    /** The app's stereo renderer: called on the GL thread for each frame and each eye. */
    public interface StereoRenderer {

        void onNewFrame(HeadTransform headTransform);

        void onDrawEye(EyeTransform eye);

        void onFinishFrame(Viewport viewport);

        void onSurfaceChanged(int width, int height);

        void onSurfaceCreated(EGLConfig config);

        void onRendererShutdown();
    }

    /** Half the distance between the eyes, in the head view's units. */
    private static final float HALF_EYE_DISTANCE = 0.032f;

    private StereoRenderer renderer;
    private final HeadTransform headTransform = new HeadTransform();
    private final EyeTransform leftEye = new EyeTransform(1);
    private final EyeTransform rightEye = new EyeTransform(2);
    private final Viewport viewport = new Viewport();
    private float zNear = 0.1f;
    private float zFar = 100.0f;
    private int width;
    private int height;

    public CardboardView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Matrix.setIdentityM(headTransform.headView, 0);
        setEGLContextClientVersion(2);
    }

    public void setRenderer(StereoRenderer renderer) {
        this.renderer = renderer;
        setRenderer((GLSurfaceView.Renderer) this);
    }

    /** The device's input: the head view that the next frames report. */
    public void setHeadView(float[] headView) {
        System.arraycopy(headView, 0, headTransform.headView, 0, 16);
    }

    /** Recentres: the head view goes back to identity. */
    public void resetHeadTracker() {
        Matrix.setIdentityM(headTransform.headView, 0);
    }

    /** Sets the eyes' clip planes. */
    public void setZPlanes(float zNear, float zFar) {
        this.zNear = zNear;
        this.zFar = zFar;
    }

    /** The stand-in draws no lens distortion, so there is nothing to correct. */
    public void setDistortionCorrectionEnabled(boolean enabled) {
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        renderer.onSurfaceCreated(config);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
        renderer.onSurfaceChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        renderer.onNewFrame(headTransform);
        drawEye(leftEye, 0, HALF_EYE_DISTANCE);
        drawEye(rightEye, width / 2, -HALF_EYE_DISTANCE);
        renderer.onFinishFrame(viewport);
    }

    private void drawEye(EyeTransform eye, int left, float shift) {
        GLES20.glViewport(left, 0, width / 2, height);
        System.arraycopy(headTransform.headView, 0, eye.eyeView, 0, 16);
        eye.eyeView[12] += shift;
        // Here each eye has a fixed 90° field of view, whereas the SDK takes each eye's field of
        // view from the viewer's lens parameters.
        Matrix.perspectiveM(eye.perspective, 0, 90.0f, (width / 2.0f) / Math.max(height, 1), zNear, zFar);
        renderer.onDrawEye(eye);
    }
}
