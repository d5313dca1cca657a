/*
 * Walks the app end to end and prints each step: the main screen's labels, the flat screen opened
 * with the switch off, then the VR screen opened with it on. Each screen is built from the intent
 * that the Play press started, so it gets whatever the main screen put in that intent. The flat
 * run draws a frame before and after the decoder is ready, then waits out the 2 s video. The VR
 * run holds a series of head poses, waits for the completion and leaves the screen through pause
 * and stop.
 */
package com.dalnoren.player.app;

import android.content.Intent;
import android.widget.Button;
import android.widget.Switch;

import com.dalnoren.player1157.R;
import com.google.vrtoolkit.cardboard.CardboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the manifest's launcher activity in Robolectric, plays the host's part (the
 * GL thread's calls, the decoder's events, the head poses) and prints what each screen shows.
 * Run it with mvn -q test -Dtest=RunApp; the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        // Host must start before launch so that every player created afterwards is recorded.
        Host.start();
        MainActivity main = (MainActivity) Host.launch();
        Switch vrSwitch = (Switch) main.findViewById(R.id.vr_mode_switch);
        Button play = Host.playButton(main);
        // The switch's state is printed as a fixed word, not read from the switch.
        System.out.println("Main screen: switch \"" + vrSwitch.getText() + "\" (off), button \"" + play.getText() + "\"");

        play.performClick();
        Intent flat = shadowOf(main).getNextStartedActivity();
        System.out.println("Play with the switch off opened " + flat.getComponent().getShortClassName());
        runFlat(flat);

        vrSwitch.setChecked(true);
        play.performClick();
        Intent vr = shadowOf(main).getNextStartedActivity();
        System.out.println("Play with the switch on opened " + vr.getComponent().getShortClassName());
        runVr(vr);
    }

    private void runFlat(Intent intent) {
        PanoramaActivity flat = Robolectric.buildActivity(PanoramaActivity.class, intent).setup().get();
        flat.videoView.onSurfaceCreated(null, null);
        flat.videoView.onSurfaceChanged(null, 1920, 1080);
        // Drawing before the decoder is prepared exercises the still-photo path.
        flat.videoView.onDrawFrame(null);
        System.out.println("Flat: before prepare it draws the still photo; video playing: " + Host.player().isPlaying());
        Host.prepareAndSize();
        flat.videoView.onDrawFrame(null);
        System.out.println("Flat: prepared and sized, it draws the video; video playing: " + Host.player().isPlaying());
        Host.idle(2000);
        System.out.println("Flat: the video completed; the screen is finishing: " + flat.isFinishing());
    }

    private void runVr(Intent intent) {
        ActivityController<PanoramaActivityVR> controller =
                Robolectric.buildActivity(PanoramaActivityVR.class, intent).setup();
        PanoramaActivityVR vr = controller.get();
        CardboardView cardboard = (CardboardView) vr.findViewById(R.id.cardboard_view);
        cardboard.onSurfaceCreated(null, null);
        cardboard.onSurfaceChanged(null, 1920, 1080);
        Host.prepareAndSize();
        // Each pose is held long enough for its texts to change: 4 s for the prompts, 1 s for the
        // side message, 0.5 s to recentre and 5.5 s to outlast the countdown.
        look(vr, "holds the head still", Host.head(40, 0), 4000);
        look(vr, "looks right", Host.head(280, 0), 1000);
        look(vr, "looks down", Host.head(0, 80), 500);
        look(vr, "looks forward", Host.head(0, 0), 5500);
        System.out.println("VR: video playing: " + vr.scene.isPlaying());
        int players = Host.playerCount();
        // 2000 ms on the clock runs the 2 s video to completion.
        Host.idle(2000);
        System.out.println("VR: the video completed; the asset is reloaded into a new player: "
                + (Host.playerCount() > players) + ", playing: " + vr.scene.isPlaying());
        controller.pause().stop();
        System.out.println("VR: left the screen; it is finishing: " + vr.isFinishing());
    }

    private static void look(PanoramaActivityVR vr, String move, float[] head, long millis) {
        for (String text : Host.look(vr, head, millis)) {
            // Newlines in overlay texts become spaces so that each change prints on one line.
            System.out.println("VR: the viewer " + move + "; the overlay shows \"" + text.replace("\n", " ") + "\"");
        }
    }
}
