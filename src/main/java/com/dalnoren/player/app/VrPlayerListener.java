/*
 * Playback callbacks for the headset activity: preparation sets the prompt time base to -1, and
 * both completion and error reopen the asset.
 */
package com.dalnoren.player.app;

import com.dalnoren.player.panorama.PlayerCallback;

class VrPlayerListener implements PlayerCallback {
    final PanoramaActivityVR activity;

    VrPlayerListener(PanoramaActivityVR panoramaActivityVR) {
        this.activity = panoramaActivityVR;
    }

    @Override
    public void onPrepared() {
        activity.startTime = -1;
    }

    @Override
    public void onCompleted() {
        activity.loadVideo();
    }

    @Override
    public void onError() {
        activity.loadVideo();
    }
}
