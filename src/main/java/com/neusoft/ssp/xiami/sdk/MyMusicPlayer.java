package com.neusoft.ssp.xiami.sdk;

import android.content.Context;
import android.media.AudioManager;

import com.neusoft.ssp.api.XIAMI_RequestListener;
import com.neusoft.ssp.xiami.log.LG;

/**
 * XiaMiService's player. The Xiami music service it played from no longer exists, so it only
 * attaches the car's Xiami API (through SSPMessgeImpl) on init and gives up the audio focus on
 * release; no request of the car is known to it.
 */
public class MyMusicPlayer implements MusicPlayer {

    private final Context context;

    private final SSPMessage sspMessage = new SSPMessgeImpl();

    private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            LG.v("onAudioFocusChange " + focusChange);
        }
    };

    public MyMusicPlayer(Context context) {
        this.context = context;
    }

    @Override
    public void init() {
        sspMessage.setContext(context);
        sspMessage.setListener(new XIAMI_RequestListener() {
        });
        LG.e("startWork " + sspMessage.startWork());
    }

    @Override
    public void release() {
        abandonAudioFocus();
    }

    @Override
    public void abandonAudioFocus() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(focusListener);
    }
}
