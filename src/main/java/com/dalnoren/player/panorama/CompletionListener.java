/*
 * Handles the end of playback: it marks the renderer's state END, so the next play() seeks back to
 * 0 before starting, then tells any callback.
 */
package com.dalnoren.player.panorama;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener {

    private final PanoramaRenderer owner;

    CompletionListener(PanoramaRenderer owner) {
        this.owner = owner;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        owner.state = PlayState.END;
        PanoramaRenderer.log("Video has ended.");
        if(owner.callback != null){
            owner.callback.onCompleted();
        }
    }
}
