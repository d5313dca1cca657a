/*
 * Receives the renderer's prepare, completion and error events from its player listeners.
 */
package com.dalnoren.player.panorama;

public interface PlayerCallback {
    void onPrepared();
    void onCompleted();
    void onError();
}
