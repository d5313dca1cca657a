/*
 * Receives buffering progress from the player and passes it to the renderer's log method; the
 * percentage is not stored.
 */
package com.dalnoren.player.panorama;

import android.media.MediaPlayer;

class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {

    private final PanoramaRenderer owner;

    BufferingListener(PanoramaRenderer owner) {
        this.owner = owner;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        PanoramaRenderer.log("buffer " + percent + "%");
    }
}
