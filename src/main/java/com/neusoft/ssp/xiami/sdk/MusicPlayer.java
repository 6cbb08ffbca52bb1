/*
 * Lifecycle contract for a player: set up with init, free with release.
 */
package com.neusoft.ssp.xiami.sdk;

public interface MusicPlayer {
    public void init();

    public void release();

    void abandonAudioFocus();
    
}
