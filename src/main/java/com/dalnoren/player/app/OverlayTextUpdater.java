/*
 * Runnable that is posted to the activity's handler, so showText runs on the handler's thread
 * rather than the thread calling onNewFrame.
 */
package com.dalnoren.player.app;

class OverlayTextUpdater implements Runnable {
    final PanoramaActivityVR activity;
    final String text;

    OverlayTextUpdater(PanoramaActivityVR panoramaActivityVR, String text) {
        this.activity = panoramaActivityVR;
        this.text = text;
    }

    @Override
    public void run() {
        activity.overlayView.showText(text);
    }
}
