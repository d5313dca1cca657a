/*
 * Playback states held in the renderer's shared state field.
 */
package com.dalnoren.player.panorama;

enum PlayState {
    UNINITIALIZED, PLAY, STOP, PAUSE, END
}
