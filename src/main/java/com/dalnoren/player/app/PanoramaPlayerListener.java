/*
 * Playback callbacks for PanoramaActivity: start the view once the video is prepared, finish the
 * activity on completion, and reopen the asset after an error.
 */
package com.dalnoren.player.app;

import com.dalnoren.player.panorama.PlayerCallback;

class PanoramaPlayerListener implements PlayerCallback {
    final PanoramaActivity activity;
    PanoramaPlayerListener(PanoramaActivity panoramaActivity) {
        this.activity = panoramaActivity;
    }

    @Override
    public void onPrepared() {
        activity.videoView.start();
    }

    @Override
    public void onCompleted() {
        activity.finish();
    }

    @Override
    public void onError() {
        activity.loadVideo();
    }
}
