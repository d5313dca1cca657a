/*
 * Tests PanoramaRenderer on its own, with no view or activity. The test calls initGl,
 * setDataSource, play, pause, resume and stop directly, and uses Host to prepare, size, fail and
 * complete the newest player. Playback starts only when play has been asked for and the player is
 * both prepared and sized, in either order, and preparing waits until initGl has run. The callback
 * writes each event into told, so the last test can check their order.
 */
package com.dalnoren.player.panorama;

import android.content.Context;
import android.net.Uri;

import com.dalnoren.player.app.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PanoramaRendererTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Holds the events in the order the renderer reported them.
     */
    private final List<String> told = new ArrayList<>();
    private PanoramaRenderer renderer;

    @Before
    public void newRenderer() {
        Host.start();
        renderer = new PanoramaRenderer(context, 64);
        renderer.setCallback(new PlayerCallback() {
            public void onPrepared() {
                told.add("prepared");
            }

            public void onCompleted() {
                told.add("completed");
            }

            public void onError() {
                told.add("error");
            }
        });
    }

    private State playerState() {
        // The field is read on each call, so this reports whichever player the renderer holds at
        // that moment.
        return shadowOf(renderer.mediaPlayer).getState();
    }

    /**
     * Runs the full sequence in the order that starts playback at once; each call sets a fresh
     * source.
     */
    private void play() throws IOException {
        renderer.initGl();
        renderer.setDataSource(context.getAssets().openFd("1157.mp4"));
        Host.prepareAndSize();
        renderer.play();
    }

    @Test
    public void aSourceSetBeforeInitGlIsPreparedByItAndPlaysOncePreparedAndSized() throws IOException {
        renderer.setDataSource(context.getAssets().openFd("1157.mp4"));
        // With no GL side yet, setting the source leaves the player initialised but not preparing.
        assertEquals(State.INITIALIZED, playerState());
        renderer.initGl();
        assertEquals(State.PREPARING, playerState());
        Host.idle(100);
        renderer.play();
        // The player is prepared but not yet sized, so play only records the request.
        assertFalse(renderer.isPlaying());
        Host.size();
        assertTrue(renderer.isPlaying());
        assertEquals(State.STARTED, playerState());
        // The decoder's frame is latched by the next draw.
        renderer.onFrameAvailable(renderer.getSurfaceTexture());
        renderer.draw(new float[16], true);
    }

    @Test
    public void everyKindOfSourceIsPreparedOnceTheSurfaceExists() throws IOException {
        renderer.initGl();
        FileDescriptor fd = context.getAssets().openFd("1157.mp4").getFileDescriptor();
        // Each source kind prepares at once because the surface already exists.
        renderer.setDataSource(fd);
        assertEquals(State.PREPARING, playerState());
        renderer.setDataSource(fd, 0, 2122);
        assertEquals(State.PREPARING, playerState());
        renderer.setDataSource(Uri.parse("file:///sdcard/1157.mp4"));
        assertEquals(State.PREPARING, playerState());
        renderer.setDataSource("/sdcard/1157.mp4");
        assertEquals(State.PREPARING, playerState());
    }

    @Test
    public void playWaitsForEachMissingStepAndTheLastListenerToArriveStartsIt() throws IOException {
        // With no source and no surface, play starts nothing.
        renderer.play();
        assertFalse(renderer.isPlaying());

        // Prepared first, then the size: the size listener starts the video.
        renderer.setDataSource("/sdcard/1157.mp4");
        renderer.play();
        renderer.initGl();
        Host.idle(100);
        assertFalse(renderer.isPlaying());
        Host.size();
        assertTrue(renderer.isPlaying());

        // The size first, then prepared: the prepared listener starts it.
        renderer.setDataSource("/sdcard/1157.mp4");
        renderer.play();
        Host.size();
        assertFalse(renderer.isPlaying());
        Host.idle(100);
        assertTrue(renderer.isPlaying());
        assertEquals(State.STARTED, playerState());
    }

    @Test
    public void resumeRestartsOnlyWhatPauseInterrupted() throws IOException {
        renderer.initGl();
        renderer.setDataSource(context.getAssets().openFd("1157.mp4"));
        // The video never played before this pause, so resume has nothing to restart.
        renderer.pause();
        Host.prepareAndSize();
        renderer.pause();
        renderer.resume();
        assertFalse(renderer.isPlaying());

        play();
        renderer.pause();
        assertFalse(renderer.isPlaying());
        assertEquals(State.PAUSED, playerState());
        renderer.resume();
        assertTrue(renderer.isPlaying());
        assertEquals(State.STARTED, playerState());
    }

    @Test
    public void stopStopsOnlyAVideoThatIsNeitherStoppedNorEndedAndPlayStartsEitherOver() throws IOException {
        play();
        // Stopping pauses the player instead of calling the player's stop, so play can start it
        // again without a new prepare.
        renderer.stop();
        assertEquals(PlayState.STOP, renderer.state);
        assertEquals(State.PAUSED, playerState());
        // A second stop leaves the state as it was.
        renderer.stop();
        assertEquals(PlayState.STOP, renderer.state);
        renderer.play();
        assertEquals(State.STARTED, playerState());

        play();
        Host.idle(2000);
        assertEquals(PlayState.END, renderer.state);
        // An ended video is not moved to STOP.
        renderer.stop();
        assertEquals(PlayState.END, renderer.state);
        renderer.play();
        assertEquals(State.STARTED, playerState());
    }

    @Test
    public void anErrorUninitialisesAndCompletionEndsAndEachTellsTheCallback() throws IOException {
        play();
        // The result of Host.error is not checked here; only the states afterwards matter.
        Host.error();
        assertEquals(PlayState.UNINITIALIZED, renderer.state);
        assertEquals(State.IDLE, playerState());

        // play() sets a new source, so the renderer recovers from the error without being rebuilt.
        play();
        Host.idle(2000);
        assertEquals(PlayState.END, renderer.state);
        // Each event is reported once, in the order it happened across both runs.
        assertEquals(List.of("prepared", "error", "prepared", "completed"), told);
    }
}
