package com.dalnoren.player.panorama;

import android.media.MediaPlayer;
import android.view.Surface;

class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
    final private PanoramaRenderer owner;

    VideoSizeListener(PanoramaRenderer owner) {
        this.owner = owner;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        PanoramaRenderer.log("videoSizeChanged: " + width + "x" + height);
        // Each size change hands the player a new Surface; the one it replaces, also one that an
        // earlier player was given, is released.
        Surface previous = owner.surface;
        owner.surface = new Surface(owner.surfaceTexture);
        owner.mediaPlayer.setSurface(owner.surface);
        if (previous != null) {
            previous.release();
        }
        owner.videoReady = true;
        if (owner.dataSourceSet && owner.playRequested) {
            PanoramaRenderer.log("View is available and play() was called.");
            owner.play();
        }
    }
}
