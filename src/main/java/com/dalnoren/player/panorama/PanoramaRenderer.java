/*
 * Plays a video, or shows a still image while no video is playing, on the inside of a sphere drawn
 * with OpenGL ES 2.0. Each data source call builds a new MediaPlayer and prepares it
 * asynchronously once initGl has created the SurfaceTexture. The listener classes then mark it
 * prepared and attach a Surface, and whichever of those comes last repeats a play() requested
 * earlier. The listeners read and write the package-private fields directly, and a lock on this
 * guards the SurfaceTexture, the deferred prepare and the new-frame flag.
 */
package com.dalnoren.player.panorama;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;

import com.dalnoren.player.gl.GlUtil;
import com.dalnoren.player1157.R;

import java.io.FileDescriptor;
import java.io.IOException;

import static android.opengl.GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
import static android.opengl.GLES20.GL_CLAMP_TO_EDGE;
import static android.opengl.GLES20.GL_LINEAR;
import static android.opengl.GLES20.GL_TEXTURE_MAG_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_MIN_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_S;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_T;

@SuppressWarnings("UnusedParameters")
public class PanoramaRenderer implements SurfaceTexture.OnFrameAvailableListener {

    static String TAG = "PanoramaRenderer";
    private Context context;

    private int imageProgram;
    private int videoProgram;

    private int imageMvpLocation;
    private int imageTexMatrixLocation;

    private int videoMvpLocation;
    private int videoTexMatrixLocation;
    private int imageTexture;
    private int videoTexture;
    /**
     * Created by initGl on the external video texture; while it is null, preparePlayer only flags
     * the prepare for later.
     */
    SurfaceTexture surfaceTexture;
    Surface surface;
    /**
     * Set once a Surface is attached after a video size change; draw samples video only while this
     * is set and the state is PLAY.
     */
    boolean videoReady;
    private SphereMesh mesh;
    /**
     * Shared by both programs: the texture coordinate goes through uTextureMatrix, so one mesh
     * serves both the flipped still image and the video's own frame transform.
     */
    private final String vertexShaderSource =
            "uniform mat4 uMVPMatrix;\n" +
                    "uniform mat4 uTextureMatrix;\n" +
                    "attribute vec4 aPosition;\n" +
                    "attribute vec2 aTextureCoord;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "void main() {\n" +
                    "  gl_Position = uMVPMatrix * aPosition;\n" +
                    "  vTextureCoord = (uTextureMatrix * vec4(aTextureCoord.x, aTextureCoord.y, 0, 1)).xy;\n" +
                    "}\n";
    private final String imageFragmentShaderSource =
            "precision mediump float;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "uniform sampler2D sTexture;\n" +
                    "void main() {\n" +
                    "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
                    "}\n";
    /**
     * Samples the external OES texture that the SurfaceTexture fills with decoded frames, which
     * needs the extension line and samplerExternalOES.
     */
    private final String videoFragmentShaderSource =
            "#extension GL_OES_EGL_image_external : require\n" +
                    "precision mediump float;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "uniform samplerExternalOES sTexture;\n" +
                    "void main() {\n" +
                    "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
                    "}\n";

    MediaPlayer mediaPlayer;
    PlayerCallback callback;
    PlayState state;
    /**
     * Set when a prepare was asked for before the SurfaceTexture existed; initGl runs
     * preparePlayer again when it sees this.
     */
    private boolean prepareDeferred;
    private boolean resumePending;
    private boolean frameAvailable;
    boolean dataSourceSet;
    /**
     * Remembers a play() that arrived too early, so the prepared and size-change listeners can
     * call play() again.
     */
    boolean playRequested;
    boolean prepared;
    /**
     * Column-major matrix mapping (s, t) to (s, 1 - t), a vertical flip; for example t = 0.25
     * becomes 0.75. The video copy below starts the same and is overwritten by each latched
     * frame's transform.
     */
    private float[] imageTexMatrix = new float[]{1f, 0f, 0f, 0f,
            0f, -1f, 0f, 0f,
            0f, 0f, 1f, 0f,
            0f, 1f, 0f, 1f};

    private float[] videoTexMatrix = new float[]{1f, 0f, 0f, 0f,
            0f, -1f, 0f, 0f,
            0f, 0f, 1f, 0f,
            0f, 1f, 0f, 1f};

    /**
     * Builds a sphere of radius 500 with verticesAmount columns and half as many rows, so 64 gives
     * a 64 by 32 grid; at least 4 is needed to get two rows.
     */
    public PanoramaRenderer(Context context, int verticesAmount) {
        this.context = context;
        mesh = new SphereMesh(500f, verticesAmount, verticesAmount / 2);
        reset();
    }

    // Debug logging is disabled.
    static void log(String msg) {
    }

    /**
     * Attaches the listeners to the current player and starts asynchronous preparation, which ends
     * in PreparedListener. The lock keeps this check from interleaving with initGl's creation of
     * the SurfaceTexture, so each prepare either runs here or is flagged for initGl. Listeners are
     * set again on each call because reset builds a new player. Exceptions are only logged.
     */
    private void preparePlayer() {
        //check if surface is available
        //because we may use it immediately after prepare.
        synchronized (this) {
            if (surfaceTexture == null) { //defer prepare until surface is available
                prepareDeferred = true;
                return;
            }
            prepareDeferred = false;
            try {
                mediaPlayer.setOnBufferingUpdateListener(new BufferingListener(this));
                mediaPlayer.setOnVideoSizeChangedListener(new VideoSizeListener(this));
                mediaPlayer.setOnCompletionListener(new CompletionListener(this));
                mediaPlayer.setOnErrorListener(new ErrorListener(this));
                mediaPlayer.setOnPreparedListener(new PreparedListener(this));
                mediaPlayer.prepareAsync();
            } catch (IllegalArgumentException e) {
                Log.d(TAG, e.getMessage());
            } catch (SecurityException e) {
                Log.d(TAG, e.getMessage());
            } catch (IllegalStateException e) {
                Log.d(TAG, e.toString());
            }
        }
    }

    /**
     * Must run on a thread with a current GL context. If either program fails to build (id 0),
     * setup stops early and no SurfaceTexture is made, so no prepare can run.
     */
    public void initGl() {

        imageProgram = GlUtil.createProgram(vertexShaderSource, imageFragmentShaderSource);
        if (imageProgram == 0) {
            return;
        }
        videoProgram = GlUtil.createProgram(vertexShaderSource, videoFragmentShaderSource);
        if (videoProgram == 0) {
            return;
        }

        imageMvpLocation = GlUtil.getUniformLocation(imageProgram, "uMVPMatrix");
        imageTexMatrixLocation = GlUtil.getUniformLocation(imageProgram, "uTextureMatrix");
        videoMvpLocation = GlUtil.getUniformLocation(videoProgram, "uMVPMatrix");
        videoTexMatrixLocation = GlUtil.getUniformLocation(videoProgram, "uTextureMatrix");

        imageTexture = GlUtil.loadTexture(context.getResources().openRawResource(R.raw.photo_2k));

        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        videoTexture = textures[0];
        GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, textures[0]);
        // External OES textures allow only clamp-to-edge wrapping and no mipmaps, hence linear
        // filtering and clamping on both axes.
        GLES20.glTexParameterf(GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
        GLES20.glTexParameterf(GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        GLES20.glTexParameteri(GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);

        // Java locks are reentrant, so preparePlayer can take this same lock while this block
        // holds it.
        synchronized (this) {
            surfaceTexture = new SurfaceTexture(textures[0]);
            surfaceTexture.setOnFrameAvailableListener(this);
            if (prepareDeferred) {
                preparePlayer();
            }
        }
        GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, 0);
    }

    /**
     * Passes the descriptor's offset and length so only the asset's own byte range of the
     * underlying file is read.
     */
    public void setDataSource(AssetFileDescriptor assetFileDescriptor) {
        setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(),
                assetFileDescriptor.getLength());
    }

    /**
     * Like the other overloads: reset for a fresh player, set the source, then prepare now or
     * after initGl; an open failure is only logged and skips the prepare.
     */
    public void setDataSource(Uri uri) {
        reset();
        try {
            mediaPlayer.setDataSource(context, uri);
            dataSourceSet = true;
            preparePlayer();
        } catch (IOException e) {
            Log.d(TAG, e.getMessage());
        }
    }

    public void setCallback(PlayerCallback callBack) {
        this.callback = callBack;
    }

    public void setDataSource(FileDescriptor fd) {
        reset();
        try {
            mediaPlayer.setDataSource(fd);
            dataSourceSet = true;
            preparePlayer();
        } catch (IOException e) {
            Log.d(TAG, e.getMessage());

        }
    }

    public void setDataSource(FileDescriptor fd, long offset, long len) {
        reset();
        try {
            mediaPlayer.setDataSource(fd, offset, len);
            dataSourceSet = true;
            preparePlayer();
        } catch (IOException e) {
            Log.d(TAG, e.getMessage());
        }
    }

    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    public void draw(float[] mvpMatrix) {
        draw(mvpMatrix, true);
    }

    /**
     * Picks the video program only while video is ready and the state is PLAY; any other state
     * shows the still image. With newFrame false, the last latched frame is drawn again without
     * taking the next one.
     */
    public void draw(float[] mvpMatrix, boolean newFrame) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        int textureBindType = GLES20.GL_TEXTURE_2D;

        if (videoReady && isPlaying()) {
            textureBindType = GL_TEXTURE_EXTERNAL_OES;
            GLES20.glUseProgram(videoProgram);
            synchronized (this) {
                if (frameAvailable && newFrame) {
                    // updateTexImage latches the newest frame and binds it to the external
                    // texture; the transform must be read after it because it belongs to that
                    // frame.
                    surfaceTexture.updateTexImage();
                    surfaceTexture.getTransformMatrix(videoTexMatrix);
                    frameAvailable = false;
                } else {
                    GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, videoTexture);
                }
            }
            GLES20.glUniformMatrix4fv(videoMvpLocation, 1, false, mvpMatrix, 0);
            GLES20.glUniformMatrix4fv(videoTexMatrixLocation, 1, false, videoTexMatrix, 0);
            mesh.useProgram(videoProgram);
        } else {
            GLES20.glUseProgram(imageProgram);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, imageTexture);
            GLES20.glUniformMatrix4fv(imageMvpLocation, 1, false, mvpMatrix, 0);
            GLES20.glUniformMatrix4fv(imageTexMatrixLocation, 1, false, imageTexMatrix, 0);
            mesh.useProgram(imageProgram);
        }

        mesh.draw();

        // Unbinds the same target that was bound above: external for video, 2D for the image.
        GLES20.glBindTexture(textureBindType, 0);

        GLES20.glUseProgram(0);
    }

    /**
     * Releases any current player and makes a new idle one. Each setDataSource calls this first,
     * so a play() made before setting a source is cleared and must be repeated afterwards.
     */
    public void reset() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();

        videoReady = false;
        prepared = false;
        playRequested = false;
        state = PlayState.UNINITIALIZED;
    }

    public void setDataSource(String path) {
        reset();
        try {
            mediaPlayer.setDataSource(path);
            dataSourceSet = true;
            preparePlayer();
        } catch (IOException e) {
            Log.d(TAG, e.getMessage());
        }
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public void pause() {
        if(mediaPlayer != null){
            if (mediaPlayer.isPlaying()) {
                resumePending = true;
                // Unlike MediaPlayer.stop(), pause() keeps it prepared, so resume() can start it again.
                mediaPlayer.pause();
            }
            state = PlayState.STOP;
        }
    }

    /**
     * Restarts only after a pause() that caught a running player, and only once per such pause.
     */
    public void resume() {
        if(resumePending){
            resumePending = false;
            play();
        }
    }

    public void release(){
        if(mediaPlayer != null){
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
    }

    /**
     * Records the request first, then returns until a source is set, preparation has ended, the
     * SurfaceTexture exists and a Surface is attached. PreparedListener and VideoSizeListener call
     * play() again as these become true, so the last of those events starts playback.
     */
    public void play() {
        playRequested = true;
        if (!dataSourceSet) {
            log("play() was called but data source was not set.");
            return;
        }

        if (!prepared) {
            log("play() was called but video is not prepared yet, waiting.");
            return;
        }

        if (surfaceTexture == null) {
            log("play() was called but surface texture was not set.");
            return;
        }

        if (!videoReady) {
            log("play() was called but video is not available yet, waiting.");
            return;
        }

        if (state == PlayState.PLAY) {
            log("play() was called but video is already playing.");
        } else if (state == PlayState.PAUSE) {
            log("play() was called but video is paused, resuming.");
            state = PlayState.PLAY;
            mediaPlayer.start();
        } else if (state == PlayState.END || state == PlayState.STOP) {
            log("play() was called but video already ended, starting over.");
            try {
                // A paused or completed player stays prepared, so it seeks back to the start; any
                // failure here is logged and leaves the state unchanged.
                mediaPlayer.seekTo(0);
            } catch (Throwable t) {
                Log.d(TAG, t.toString());
                return;
            }
            state = PlayState.PLAY;
            mediaPlayer.start();
        } else {
            state = PlayState.PLAY;
            mediaPlayer.start();
        }
    }

    /**
     * Pauses and rewinds only a player that is actually running; from UNINITIALIZED the state
     * still becomes STOP, so the next play() seeks to 0 first.
     */
    public void stop() {
        if (state == PlayState.STOP) {
            log("stop() was called but video already stopped.");
        } else if (state == PlayState.END) {
            log("stop() was called but video already ended.");
        } else {
            state = PlayState.STOP;
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mediaPlayer.seekTo(0);
            }
        }
    }

    public int getDuration(){
        return mediaPlayer.getDuration();
    }

    public boolean isPlaying() {
        return state == PlayState.PLAY;
    }

    /**
     * Reports videoReady, which is set once a Surface is attached after a size change, not the
     * prepared flag set by onPrepared.
     */
    public boolean isPrepared() {
        return videoReady;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        synchronized (this) {
            frameAvailable = true;
        }
    }
}
