/*
 * Shows the panorama on a GLES 2 surface and acts as that surface's renderer. Playback calls from
 * the UI go straight to a PanoramaRenderer. The GL thread's callbacks set up that scene's GL side,
 * compute one combined matrix per surface size and pass it to the scene on every frame. The view
 * matrix is fixed in the constructor, so only the projection changes with the surface.
 */
package com.dalnoren.player.view;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.AttributeSet;

import com.dalnoren.player.panorama.PanoramaRenderer;
import com.dalnoren.player.panorama.PlayerCallback;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Flat 360 view: a GLES 2 surface whose GL thread draws the panorama sphere from its centre,
 * looking where the VR player's forward view looks.
 */
public class PanoramaView extends GLSurfaceView implements GLSurfaceView.Renderer {

    private final PanoramaRenderer scene;
    private final float[] projectionMatrix = new float[16];
    private final float[] viewMatrix = new float[16];
    private final float[] mvpMatrix = new float[16];

    public PanoramaView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        scene = new PanoramaRenderer(context, 64);
        // The camera sits at the sphere's centre and looks down -x, as the VR forwardMatrix does.
        Matrix.setLookAtM(viewMatrix, 0, 0.0f, 0.0f, 0.0f, -1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
        // The client version must be set before setRenderer, and setRenderer also starts the GL
        // thread.
        setEGLContextClientVersion(2);
        setRenderer(this);
    }

    public void setDataSource(AssetFileDescriptor assetFileDescriptor) {
        scene.setDataSource(assetFileDescriptor);
    }

    public void setPlayerListener(PlayerCallback callback) {
        scene.setCallback(callback);
    }

    public void start() {
        scene.play();
    }

    public void stop() {
        scene.stop();
    }

    @Override
    public void onPause() {
        super.onPause();
        scene.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        scene.resume();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        // initGl runs here because a GL context exists only from surface creation on, and only on
        // the GL thread.
        scene.initGl();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        // The cast keeps the aspect fractional: 1920 by 1080 gives 1.78, where integer division
        // would give 1.
        Matrix.perspectiveM(projectionMatrix, 0, 90.0f, (float) width / height, 0.1f, 600.0f);
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        scene.draw(mvpMatrix);
    }
}
