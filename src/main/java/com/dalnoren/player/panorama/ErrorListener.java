/*
 * Handles a player error. It logs the error code and, for codes other than the two named ones, the
 * extra detail code. It then puts the renderer back to UNINITIALIZED, resets its player and tells
 * any callback.
 */
package com.dalnoren.player.panorama;

import android.media.MediaPlayer;
import android.util.Log;

import static android.media.MediaPlayer.MEDIA_ERROR_IO;
import static android.media.MediaPlayer.MEDIA_ERROR_MALFORMED;
import static android.media.MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK;
import static android.media.MediaPlayer.MEDIA_ERROR_SERVER_DIED;
import static android.media.MediaPlayer.MEDIA_ERROR_TIMED_OUT;
import static android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN;
import static android.media.MediaPlayer.MEDIA_ERROR_UNSUPPORTED;

class ErrorListener implements MediaPlayer.OnErrorListener{

    private final PanoramaRenderer owner;

    ErrorListener(PanoramaRenderer owner) {
        this.owner = owner;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.d(PanoramaRenderer.TAG, "MEDIA_ERROR: " + what + " extra: " + extra);
        switch (what) {
            case MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                Log.d(PanoramaRenderer.TAG, "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
                break;
            case MEDIA_ERROR_SERVER_DIED:
                Log.d(PanoramaRenderer.TAG, "MEDIA_ERROR_SERVER_DIED");
                break;
            default:
                Log.d(PanoramaRenderer.TAG, "MEDIA_ERROR_UNKNOWN");
                // The extra code is examined only under default, so an IO or timeout detail is
                // logged only when what is neither of the two cases above; unlisted extras are
                // skipped.
                switch (extra) {
                    case MEDIA_ERROR_IO:
                        Log.d(PanoramaRenderer.TAG, "MEDIA_ERROR_IO");
                        break;
                    case MEDIA_ERROR_MALFORMED:
                        Log.d(PanoramaRenderer.TAG, "MEDIA_ERROR_MALFORMED");
                        break;
                    case MEDIA_ERROR_UNKNOWN:
                        Log.d(PanoramaRenderer.TAG, "MEDIA_ERROR_UNKNOWN");
                        break;
                    case MEDIA_ERROR_TIMED_OUT:
                        Log.d(PanoramaRenderer.TAG, "MEDIA_ERROR_TIMED_OUT");
                        break;
                    case MEDIA_ERROR_UNSUPPORTED:
                        Log.d(PanoramaRenderer.TAG, "MEDIA_ERROR_UNSUPPORTED");
                        break;
                    default:
                        break;
                }
                break;
        }

        // MediaPlayer.reset() returns the player to its idle state, so it can play again only
        // after a new source is set; the renderer's setDataSource methods do that by building a
        // new player.
        owner.state = PlayState.UNINITIALIZED;
        owner.mediaPlayer.reset();

        if(owner.callback != null){
            owner.callback.onError();
        }

        // Returning true marks the error handled, so MediaPlayer doesn't also call the completion
        // listener, which would set the state to END and tell the callback of a completion.
        return true;
    }
}
