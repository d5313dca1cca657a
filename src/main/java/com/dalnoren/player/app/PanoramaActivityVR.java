/*
 * Headset player that renders the panorama for each eye. While the video is prepared but not
 * playing, it guides the user with overlay prompts driven by head orientation. Each frame,
 * onNewFrame runs a timed stage machine and then a gaze-zone check, and holding the gaze forward
 * for about five seconds starts playback. Overlay text is posted to the handler because frames
 * arrive off the UI thread.
 */
package com.dalnoren.player.app;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;

import com.google.vrtoolkit.cardboard.CardboardActivity;
import com.google.vrtoolkit.cardboard.CardboardView;
import com.google.vrtoolkit.cardboard.EyeTransform;
import com.google.vrtoolkit.cardboard.HeadTransform;
import com.google.vrtoolkit.cardboard.Viewport;
import com.dalnoren.player.panorama.PanoramaRenderer;
import com.dalnoren.player1157.R;

import javax.microedition.khronos.egl.EGLConfig;

public class PanoramaActivityVR extends CardboardActivity implements CardboardView.StereoRenderer {

    /**
     * Distance along -x at which onSurfaceCreated places the model origin; the direction of that
     * point relative to the head decides the gaze zone.
     */
    private float eyeOffset = 12.0f;
    private float[] modelMatrix;
    private float[] viewMatrix;
    private float[] tempMatrix;
    private float[] eyeMatrix;
    private float[] intermediateMatrix;
    private float[] headView;
    private float[] forwardMatrix;
    private Vibrator vibrator;
    private Handler handler = new Handler();
    PanoramaRenderer scene;
    CardboardOverlayView overlayView;
    long startTime;
    /**
     * Prompt stage: 0 recenters tracking, 1 to 4 alternate the forward and down prompts, 5 holds a
     * direction message, and 6 paces the countdown at one tick per second.
     */
    private int stage = 0;
    /**
     * Gaze zone from the previous frame: 0 none yet, 1 steep pitch, 2 forward, 3 left, 4 right, 5
     * back. Direction messages and the recenter fire only on entering a zone.
     */
    private int lastZone = 0;
    /**
     * Seconds left before playback. It is reset to 5 on entering the forward zone and by stages 0
     * and 1.
     */
    private int countdown = 5;

    // Logging disabled.
    static void logEvent(String logLine) {
    }

    // Logging disabled.
    static void logOrientation(String logLine) {
    }

    final void loadVideo() {

        try {

            scene.setDataSource(getAssets().openFd("1157.mp4"));

        } catch (Throwable t) {
            Log.d("Activity", t.getMessage());
        }
    }

    /**
     * onNewFrame runs off the UI thread, so view changes are handed to the handler as an
     * OverlayTextUpdater.
     */
    private void showOverlayText(final String text) {
        handler.post(new OverlayTextUpdater(this, text));
    }

    @Override
    public void onCardboardTrigger() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        scene = new PanoramaRenderer(this, 64);
        setContentView(R.layout.common_overlay_ui);
        CardboardView cardboardView = findViewById(R.id.cardboard_view);
        cardboardView.setRenderer(this);
        setCardboardView(cardboardView);
        modelMatrix = new float[16];
        viewMatrix = new float[16];
        tempMatrix = new float[16];
        eyeMatrix = new float[16];
        intermediateMatrix = new float[16];
        headView = new float[16];
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        forwardMatrix = new float[16];
        overlayView = findViewById(R.id.overlay);

        startTime = -1;

    }

    @Override
    public void onDrawEye(EyeTransform eyeTransform) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        float[] eyeView = eyeTransform.getEyeView();
        float[] perspective = eyeTransform.getPerspective();

        // eyeMatrix = perspective · eyeView · forwardMatrix.
        Matrix.multiplyMM(intermediateMatrix, 0, eyeView, 0, forwardMatrix, 0);
        Matrix.multiplyMM(eyeMatrix, 0, perspective, 0, intermediateMatrix, 0);

        int eyeType = eyeTransform.getParams().getEye();
        scene.draw(eyeMatrix, eyeType <= 1);
    }

    @Override
    public void onFinishFrame(Viewport viewport) {
    }

    @Override
    public void onNewFrame(HeadTransform headTransform) {
        // rotateM multiplies on the right, so the 0.3 degree turn added each frame leaves the
        // model origin, the only point used below, at (-eyeOffset, 0, 0).
        Matrix.rotateM(modelMatrix, 0, 0.3f, 0.5f, 0.5f, 1);
        Matrix.setLookAtM(viewMatrix, 0, 0, 0.0f, 0.01f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
        headTransform.getHeadView(headView, 0);
        // A camera at (1, 0, 0) looking at the origin, so world -x, where the model origin sits,
        // renders straight ahead.
        Matrix.setLookAtM(forwardMatrix, 0, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f);
        long currentTime = System.currentTimeMillis();

        // While the video plays, the time base tracks the clock and the stage returns to 0. The
        // first prepared idle frame after playback stops therefore recenters and restarts the
        // prompts.
        if (scene.isPlaying()) {
            startTime = currentTime;
            stage = 0;
        } else {
            if (scene.isPrepared()) {
                long elapsed = currentTime - startTime;
                switch (stage) {
                    case 0:
                        getCardboardView().resetHeadTracker();
                        countdown = 5;
                        stage++;
                        break;
                    case 1:
                        showOverlayText("Look FORWARD to\nplay video");
                        countdown = 5;
                        startTime = currentTime;
                        stage++;
                        break;
                    // Stages 2 and 4 each wait three seconds from the time base that stages 1 and
                    // 2 set, so the forward and down prompts alternate every three seconds.
                    case 2:
                        if (elapsed >= 3000) {
                            startTime = currentTime;
                            stage++;
                        }
                        break;
                    case 3:
                        showOverlayText("Look DOWN to\ncenter view");
                        stage++;
                        break;
                    case 4:
                        if (elapsed >= 3000) {
                            startTime = currentTime;
                            stage = 1;
                        }

                        break;
                    // Stage 5 is the hold after a left, right or back message, and returning to 1
                    // repeats the forward prompt.
                    case 5:
                        if (elapsed >= 3000) {
                            startTime = currentTime;
                            stage = 1;
                        }
                        break;
                    // One countdown tick. Returning to 1 lets the forward-zone code below run
                    // again in this same frame, so stage 1's prompt is skipped while the gaze
                    // stays forward.
                    case 6:
                        if (elapsed >= 1000) {
                            startTime = currentTime;
                            stage = 1;
                        }
                        break;
                }

                if (!scene.isPlaying()) {
                    // Multiplying the point (0,0,0,1) in slots 4 to 7 writes the translation
                    // column of headView · modelMatrix into slots 0 to 3. This is where the
                    // model origin lands relative to the head.
                    float[] point = {0, 0, 0, 0, 0, 0, 0, 1};
                    Matrix.multiplyMM(intermediateMatrix, 0, headView, 0, modelMatrix, 0);
                    Matrix.multiplyMV(point, 0, intermediateMatrix, 0, point, 4);
                    // -z is treated as ahead. For example, (0, 0, -1) gives pitch 0 and yaw 0, and
                    // (1, 0, 0) gives yaw 90. Pitch is measured from the horizontal plane, so a
                    // level gaze behind, (0, 0, 1), also gives pitch 0.
                    float pitch = (float) Math.toDegrees(Math.atan2(point[1], Math.hypot(point[0], point[2])));
                    // Yaw is normalized to [0, 360).
                    float yaw = ((float) Math.toDegrees(Math.atan2(point[0], -point[2])) + 360) % 360;
                    logOrientation("pitch: " + pitch + " yaw: " + yaw);

                    int zone = lastZone;
                    // When y and z are both within 1e-5 of zero, the origin lies on the head's x
                    // axis and the zone stays as it was.
                    if (!(Math.abs(point[1]) + Math.abs(point[2]) < 1e-5)) {
                        // Entering the steep-pitch zone sends the stage to 0, which recenters the
                        // head tracker on the next frame. Staying in the zone does nothing more.
                        if (pitch > 65) {
                            logOrientation("pitch > 65");
                            if (lastZone != 1) {
                                stage = 0;
                            }
                            zone = 1;
                        } else {
                            // Gaze outside every zone carries the previous zone over, for example
                            // pitch from 30 to 65, pitch below -30, or yaw in a gap such as 30 to
                            // 45.
                            zone = lastZone;
                            if (Math.abs(pitch) < 30) {
                                if (yaw < 30 || yaw > 330) {
                                    if (lastZone != 2) {
                                        countdown = 5;
                                        startTime = currentTime;
                                    }
                                    if (stage != 6) {
                                        // For example, entry shows 5s and sets stage 6. Each time
                                        // stage 6 expires, this path decrements and shows 4s, 3s,
                                        // 2s and 1s. The tick after 1s reaches 0 and plays, about
                                        // five seconds after entry.
                                        if (lastZone == 2 && countdown > 0)
                                            countdown--;
                                        if (countdown > 0) {
                                            showOverlayText("Playing in " + countdown + "s");
                                            stage = 6;
                                            startTime = currentTime;
                                        } else {
                                            showOverlayText("");
                                            scene.play();
                                        }
                                    }
                                    zone = 2;
                                }
                                // Side and back checks are skipped while a direction hold or a
                                // countdown is pending. Their yaw ranges of 45 to 135, 225 to 315
                                // and 135 to 225 are open at both ends, so at most one matches.
                                if (stage != 5 && stage != 6) {
                                    if (Math.abs(yaw - 90) < 45) {
                                        if (lastZone != 3) {
                                            showOverlayText("You are looking\nLEFT");
                                        }
                                        zone = 3;
                                        startTime = currentTime;
                                        stage = 5;
                                    }
                                    if (Math.abs(yaw - 270) < 45) {
                                        if (lastZone != 4) {
                                            showOverlayText("You are looking\nRIGHT");
                                        }
                                        zone = 4;
                                        startTime = currentTime;
                                        stage = 5;
                                    }
                                    if (yaw > 135 && yaw < 225) {
                                        if (lastZone != 5) {
                                            showOverlayText("You are looking\nBACK");
                                        }
                                        zone = 5;
                                        startTime = currentTime;
                                        stage = 5;
                                    }
                                }
                            }
                        }
                    }
                    lastZone = zone;
                }
            }
        }
    }

    @Override
    public void onRendererShutdown() {
        logEvent("onRendererShutdown");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The scene is released and the activity finishes, so it does not outlive being stopped.
        scene.release();
        finish();
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        logEvent("onSurfaceChanged");
    }

    @Override
    public void onSurfaceCreated(EGLConfig eglConfig) {

        logEvent("onSurfaceCreated");

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        Matrix.setIdentityM(modelMatrix, 0);
        // The model origin goes to (-12, 0, 0), and onNewFrame measures the gaze against this
        // point.
        Matrix.translateM(modelMatrix, 0, -eyeOffset, 0.00f, 0.0f);

        scene.initGl();
        scene.setCallback(new VrPlayerListener(this));
        loadVideo();
        getCardboardView().setZPlanes(0.1f, 600.0f);
        getCardboardView().setDistortionCorrectionEnabled(true);

    }
}
