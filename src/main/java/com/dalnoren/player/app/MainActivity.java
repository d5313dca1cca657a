/*
 * Start screen whose switch chooses between the headset player and the flat panorama player, and
 * which shows no options menu.
 */
package com.dalnoren.player.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Switch;

import com.dalnoren.player1157.R;

public class MainActivity extends Activity {

    Switch vrModeSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        vrModeSwitch = findViewById(R.id.vr_mode_switch);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the switch at call time: checked launches PanoramaActivityVR and unchecked launches
     * PanoramaActivity. The View argument is not used.
     */
    public void playVideo(View view) {
        Intent videoIntent;
        if (vrModeSwitch.isChecked()) {
            videoIntent = new Intent(getApplicationContext(), PanoramaActivityVR.class);
        } else {
            videoIntent = new Intent(getApplicationContext(), PanoramaActivity.class);
        }
        startActivity(videoIntent);
    }

}
