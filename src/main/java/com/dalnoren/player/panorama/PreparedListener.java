/*
 * Runs when asynchronous preparation ends: it marks the renderer prepared, starts playback if
 * play() was already requested and a Surface is attached, then tells any callback.
 */
package com.dalnoren.player.panorama;

import android.media.MediaPlayer;

class PreparedListener implements MediaPlayer.OnPreparedListener {

    private final PanoramaRenderer owner;

    PreparedListener(PanoramaRenderer owner) {
        this.owner = owner;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        owner.prepared = true;
        if (owner.playRequested && owner.videoReady) {
            PanoramaRenderer.log("Player is prepared and play() was called.");
            owner.play();
        }
        if(owner.callback != null){
            owner.callback.onPrepared();
        }
    }
}
