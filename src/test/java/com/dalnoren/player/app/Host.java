package com.dalnoren.player.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.opengl.Matrix;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalnoren.player1157.R;
import com.google.vrtoolkit.cardboard.CardboardView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, for the start and the tests: the decoder's events, the clock and the head
 * poses. Robolectric plays the device; this only does what it leaves undone.
 */
public final class Host {

    /** The decoder's players, newest last. */
    private static final List<MediaPlayer> players = new ArrayList<>();
    /** Robolectric's paused display runs one frame each time the clock is run on. */
    private static final Duration FRAME = Duration.ofMillis(10);

    private Host() {
    }

    /**
     * Every data source is a 2 s video, and a player throws on a call in a wrong state, as a
     * device's does; frames, and the overlay's fade, follow the clock.
     */
    public static void start() {
        // The list is static and outlives a test, so it is cleared here to make player() see only
        // this test's players.
        players.clear();
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(FRAME);
        // A zero preparation delay lets one idle step finish prepare().
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            players.add(player);
            // ASSERT makes a call in the wrong player state fail the test instead of being
            // ignored.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        });
    }

    public static MediaPlayer player() {
        // This throws when no player has been created yet.
        return players.get(players.size() - 1);
    }

    public static int playerCount() {
        return players.size();
    }

    /** Launches the manifest's launcher activity. */
    public static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // The manifest must declare a launcher activity for this intent to exist.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    /** The main screen's Play button, the view beside the VR switch. */
    public static Button playButton(Activity main) {
        // This relies on the layout order: Play is the switch's sibling at index 1.
        return (Button) ((ViewGroup) main.findViewById(R.id.vr_mode_switch).getParent()).getChildAt(1);
    }

    /** Runs the clock on by millis, a display frame at a time. */
    public static void idle(long millis) {
        // The clock runs in whole 10 ms frames, rounding up. For example, idle(15) runs two
        // frames, or 20 ms.
        for (long time = 0; time < millis; time += FRAME.toMillis()) {
            shadowOf(Looper.getMainLooper()).idleFor(FRAME);
        }
    }

    /** The decoder prepares within a frame, then reports the video's size. */
    public static void prepareAndSize() {
        idle(100);
        size();
    }

    /** The size event, which Robolectric's player never sends by itself. */
    public static void size() {
        // MediaPlayer keeps this listener in a private field, so it is read by reflection.
        MediaPlayer.OnVideoSizeChangedListener listener =
                ReflectionHelpers.getField(player(), "mOnVideoSizeChangedListener");
        listener.onVideoSizeChanged(player(), 128, 64);
    }

    /**
     * A decoder error, told as a device tells it: an error that the listener leaves unhandled also
     * completes the player, unless the listener has released it. Robolectric's player would call
     * the completion listener that a device's release() has dropped.
     */
    public static boolean error() {
        MediaPlayer failed = player();
        ShadowMediaPlayer shadow = shadowOf(failed);
        // The shadow keeps its own copy of the error listener, in a private field.
        MediaPlayer.OnErrorListener listener = ReflectionHelpers.getField(shadow, "errorListener");
        boolean handled = listener.onError(failed, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        // END means the listener released the player, and a released player reports no completion.
        if (!handled && shadow.getState() != ShadowMediaPlayer.State.END) {
            shadow.getOnCompletionListener().onCompletion(failed);
        }
        return handled;
    }

    /**
     * A head view that turns the VR player's gaze point, (-12, 0, 0) before the head moves, to
     * the given yaw and then pitch: yaw 0 and pitch 0 carry it to (0, 0, -12).
     */
    public static float[] head(float yaw, float pitch) {
        float[] turn = new float[16];
        float[] tilt = new float[16];
        float[] head = new float[16];
        // The turn is -90 - yaw degrees about y. Yaw 0 maps (-12, 0, 0) to (0, 0, -12), and yaw 90
        // maps it to (12, 0, 0).
        Matrix.setRotateM(turn, 0, -90 - yaw, 0, 1, 0);
        Matrix.setRotateM(tilt, 0, pitch, 1, 0, 0);
        // The turn is applied to the point first and the tilt second.
        Matrix.multiplyMM(head, 0, tilt, 0, turn, 0);
        return head;
    }

    /**
     * Frames 100 ms apart for millis, the head held at the given view, and the texts that the
     * overlay shows in that time, each as it appears.
     */
    public static List<String> look(PanoramaActivityVR vr, float[] headView, long millis) {
        CardboardView cardboard = (CardboardView) vr.findViewById(R.id.cardboard_view);
        List<String> shown = new ArrayList<>();
        // The starting text is recorded so that only changes are reported.
        String last = overlayText(vr.overlayView, 0).getText().toString();
        for (long time = 0; time < millis; time += 100) {
            // The head view is set before every frame, so a recentre by the app lasts only until
            // the next frame.
            cardboard.setHeadView(headView);
            cardboard.onDrawFrame(null);
            // Frames are 100 ms apart, so a text that appears and is replaced within one step is
            // never seen.
            idle(100);
            String text = overlayText(vr.overlayView, 0).getText().toString();
            if (!text.equals(last)) {
                shown.add(text);
                last = text;
            }
        }
        return shown;
    }

    /** The text of one half of the overlay: 0 left, 1 right. */
    public static TextView overlayText(CardboardOverlayView overlay, int half) {
        // This relies on the overlay's layout: each half is a group whose child at index 1 is the
        // text.
        return (TextView) ((ViewGroup) overlay.getChildAt(half)).getChildAt(1);
    }
}
