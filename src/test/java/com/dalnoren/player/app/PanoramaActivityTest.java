/*
 * Checks the flat player screen: it starts the video once the decoder is prepared and sized, and
 * finishes itself when the video completes. It answers a decoder error by loading the asset into a
 * new player.
 */
package com.dalnoren.player.app;

import android.media.MediaPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PanoramaActivityTest {

    private PanoramaActivity flat;

    @Before
    public void startOnTheGlThread() {
        Host.start();
        flat = Robolectric.buildActivity(PanoramaActivity.class).setup().get();
        // No GL thread runs here, so the test makes the surface callbacks itself.
        flat.videoView.onSurfaceCreated(null, null);
        flat.videoView.onSurfaceChanged(null, 1920, 1080);
    }

    @Test
    public void theVideoPlaysOncePreparedAndSizedAndItsCompletionFinishesTheScreen() {
        Host.prepareAndSize();
        flat.videoView.onDrawFrame(null);
        assertTrue(Host.player().isPlaying());

        // Host gives every source a 2 s length, so 2000 ms of clock runs the video to completion.
        Host.idle(2000);
        assertTrue(flat.isFinishing());
    }

    @Test
    public void anErrorReloadsTheAssetIntoANewPlayerThatIsPreparedAgain() {
        Host.prepareAndSize();
        MediaPlayer failed = Host.player();

        // True means the screen's listener handled the error, so Host does not also complete the
        // failed player.
        assertTrue(Host.error());
        assertNotSame(failed, Host.player());
        Host.prepareAndSize();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(Host.player()).getState());
        assertFalse(flat.isFinishing());
    }
}
