/*
 * Android service that owns one MusicPlayer: a bind builds and initializes it, and destruction
 * releases it.
 */
package com.neusoft.ssp.xiami.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.neusoft.ssp.xiami.log.LG;

public class XiaMiService extends Service {

    private MusicPlayer mMusicPlayer;
    @Override
    public IBinder onBind(Intent intent) {
        LG.e("onBind");
        // Each bind creates and initializes a new player, releasing any earlier one first.
        if (mMusicPlayer != null) {
            mMusicPlayer.release();
        }
        mMusicPlayer = new MyMusicPlayer(this);
        mMusicPlayer.init();
        // Returning null gives binding clients no interface to call; the service only hosts the
        // player.
        return null;
    }
    
    @Override
    public void onDestroy() {
        // Releases only the player from the latest bind; earlier ones were already released when
        // replaced.
        super.onDestroy();
        if (mMusicPlayer!=null) {
            mMusicPlayer.release();
        }
    }

}
