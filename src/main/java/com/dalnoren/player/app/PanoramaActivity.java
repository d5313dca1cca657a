/*
 * Flat full-screen player for the bundled 1157.mp4 asset. onCreate sets the window flags and binds
 * a PanoramaPlayerListener, and onPostCreate opens the asset. The listener starts playback once
 * the video is prepared, finishes on completion and reloads after an error. Pause and resume are
 * forwarded to the view, and stopping ends the activity.
 */
package com.dalnoren.player.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dalnoren.player.view.PanoramaView;
import com.dalnoren.player1157.R;

public class PanoramaActivity extends Activity {

    private static String TAG = "PanoramaActivity";
    PanoramaView videoView;
    Handler handler = new Handler();

    protected void loadVideo() {
        try {
              // Opens the asset as a file descriptor. Any failure is only logged, and the method
              // returns normally.
              videoView.setDataSource(getAssets().openFd("1157.mp4"));
        } catch (Throwable t) {
            Log.d("Activity", t.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window w = getWindow();
        w.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Window features must be requested before setContentView below, or the framework throws.
        w.requestFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        // Immersive sticky mode hides the status and navigation bars, and a swipe shows them only
        // briefly.
        w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        setContentView(R.layout.activity_panorama);
        videoView = findViewById(R.id.fullscreen_content);
        videoView.setPlayerListener(new PanoramaPlayerListener(this));

    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        loadVideo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        videoView.stop();
        // Finishing here means the activity is not kept once it is no longer visible.
        finish();
    }
}
