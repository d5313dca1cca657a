/*
 * Drives the VR screen with fixed head poses and checks the overlay texts that appear. The cases
 * cover the five-second countdown while looking forward, the two prompts that alternate while the
 * gaze is elsewhere, and recentring when looking down. They also cover the side and back messages,
 * and the asset reload when the video completes. Each case starts with the player prepared and
 * sized, and each look records only the texts that change.
 */
package com.dalnoren.player.app;

import android.opengl.Matrix;

import com.dalnoren.player1157.R;
import com.google.vrtoolkit.cardboard.CardboardView;
import com.google.vrtoolkit.cardboard.HeadTransform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PanoramaActivityVRTest {

    private static final String FORWARD = "Look FORWARD to\nplay video";
    private static final String DOWN = "Look DOWN to\ncenter view";

    private PanoramaActivityVR vr;
    private CardboardView cardboard;

    @Before
    public void startPreparedAndSized() {
        Host.start();
        vr = Robolectric.buildActivity(PanoramaActivityVR.class).setup().get();
        cardboard = (CardboardView) vr.findViewById(R.id.cardboard_view);
        // The surface callbacks are made by hand, in the order a GL thread would make them.
        cardboard.onSurfaceCreated(null, null);
        cardboard.onSurfaceChanged(null, 1920, 1080);
        Host.prepareAndSize();
    }

    @Test
    public void lookingForwardCountsDownASecondApartThenPlays() {
        float[] forward = Host.head(0, 0);
        // The countdown changes once a second, so each 1000 ms window catches exactly one new
        // text.
        assertEquals(List.of("Playing in 5s"), Host.look(vr, forward, 1000));
        assertEquals(List.of("Playing in 4s"), Host.look(vr, forward, 1000));
        assertEquals(Arrays.asList("Playing in 3s", "Playing in 2s", "Playing in 1s"), Host.look(vr, forward, 3000));
        assertFalse(vr.scene.isPlaying());
        // The countdown's last step clears the overlay to an empty text, and only then does the
        // scene play.
        assertEquals(List.of(""), Host.look(vr, forward, 1000));
        assertTrue(vr.scene.isPlaying());
    }

    @Test
    public void thePromptsLoopForwardThenDownThreeSecondsLater() {
        // A yaw of 40 degrees brings up neither the countdown nor a side message, only the
        // prompts.
        float[] nowhere = Host.head(40, 0);
        assertEquals(List.of(FORWARD), Host.look(vr, nowhere, 3100));
        assertEquals(List.of(DOWN), Host.look(vr, nowhere, 3000));
        assertEquals(List.of(FORWARD), Host.look(vr, nowhere, 3100));
    }

    @Test
    public void lookingDownRecentresAndRestartsThePrompts() {
        Host.look(vr, Host.head(0, 0), 500);
        float[] down = Host.head(0, 80);
        Host.look(vr, down, 200);
        float[] headView = new float[16];
        // Reading the view's own head transform shows that the recentre reached the view, not only
        // the overlay.
        ReflectionHelpers.<HeadTransform>getField(cardboard, "headTransform").getHeadView(headView, 0);
        float[] identity = new float[16];
        Matrix.setIdentityM(identity, 0);
        assertArrayEquals(identity, headView, 0);
        // The head is still held down, yet the prompts start again from the first one.
        assertEquals(List.of(FORWARD), Host.look(vr, down, 100));
        // The countdown starts over at 5 s.
        assertEquals(List.of("Playing in 5s"), Host.look(vr, Host.head(0, 0), 500));
    }

    @Test
    public void leftRightAndBackEachShowTheirMessageOnce() {
        assertEquals(List.of("You are looking\nLEFT"), Host.look(vr, Host.head(80, 0), 500));
        // A side message holds for 3 s after the gaze leaves its zone.
        assertEquals(List.of("You are looking\nRIGHT"), Host.look(vr, Host.head(280, 0), 3100));
        assertEquals(List.of("You are looking\nBACK"), Host.look(vr, Host.head(180, 0), 3100));
    }

    @Test
    public void completionReloadsTheAsset() {
        // 5100 ms covers the whole countdown, so the video is playing before the clock runs on.
        Host.look(vr, Host.head(0, 0), 5100);
        int players = Host.playerCount();
        Host.idle(2000);
        assertEquals(players + 1, Host.playerCount());
        assertFalse(vr.scene.isPlaying());
        assertFalse(vr.isFinishing());
    }
}
