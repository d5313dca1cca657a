/*
 * Launches the app's launcher screen, presses Play with the VR switch off and then on, and checks
 * which activity each press starts.
 */
package com.dalnoren.player.app;

import android.app.Activity;
import android.widget.Button;
import android.widget.Switch;

import com.dalnoren.player1157.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void playOpensTheFlatPlayerWithTheSwitchOffAndTheVrPlayerWithItOn() throws Exception {
        Activity main = Host.launch();
        Button play = Host.playButton(main);

        // The first press comes before the switch is touched.
        play.performClick();
        assertEquals(PanoramaActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        ((Switch) main.findViewById(R.id.vr_mode_switch)).setChecked(true);
        // getNextStartedActivity removes each intent it returns, so this call sees only the second
        // press.
        play.performClick();
        assertEquals(PanoramaActivityVR.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
