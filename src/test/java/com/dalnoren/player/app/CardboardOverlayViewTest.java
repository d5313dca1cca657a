/*
 * Inflates the overlay layout under Robolectric and lays it out at 2000 by 1000. It shows one text
 * and checks that both halves carry it, offset in opposite directions, and that it fades away
 * after five seconds on the paused frame clock.
 */
package com.dalnoren.player.app;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalnoren.player1157.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CardboardOverlayViewTest {

    @Test
    public void bothHalvesShowTheTextShiftedApartAndFadeOutOverFiveSeconds() {
        Host.start();
        View layout = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.common_overlay_ui, null);
        CardboardOverlayView overlay = (CardboardOverlayView) layout.findViewById(R.id.overlay);
        overlay.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        // Without a layout pass the halves would have no positions to compare.
        overlay.layout(0, 0, 2000, 1000);
        TextView left = Host.overlayText(overlay, 0);
        TextView right = Host.overlayText(overlay, 1);

        overlay.showText("Playing in 5s");
        assertEquals("Playing in 5s", left.getText().toString());
        assertEquals("Playing in 5s", right.getText().toString());
        // Each half is 1000 px wide: 0.016 of it is 16 px.
        assertEquals(16, left.getLeft());
        assertEquals(-16, right.getLeft());

        // At 4.9 s the text is still fully opaque; 0.2 s later it is gone, so the fade ends
        // between those two points.
        Host.idle(4900);
        assertEquals(1.0f, left.getAlpha(), 0);
        Host.idle(200);
        assertEquals(0.0f, left.getAlpha(), 0);
        assertEquals(0.0f, right.getAlpha(), 0);
    }
}
