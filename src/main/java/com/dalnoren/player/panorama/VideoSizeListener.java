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
        owner.mediaPlayer.setSurface(new Surface(owner.surfaceTexture));
        owner.videoReady = true;
        if (owner.dataSourceSet && owner.playRequested) {
            PanoramaRenderer.log("View is available and play() was called.");
            owner.play2();
        }
    }
}
