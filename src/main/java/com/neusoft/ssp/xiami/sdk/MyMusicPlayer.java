/*
 * Car requests arrive as the notify callbacks, each fetching an online page or querying the phone
 * and replying on the same handle with status 0 for success and 1 for failure. Every song list
 * sent is stored in songLists, so a later play request, which names only a key and a song id,
 * finds both the song and the list it came in. Playback state (mediaPlayer, playList, current,
 * playMode, playState) is changed under the object's lock by play, start, pause and next. init
 * must run before anything plays or is released, since it creates the MediaPlayer and starts the
 * message link.
 */
package com.neusoft.ssp.xiami.sdk;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.provider.MediaStore;

import com.neusoft.ssp.api.SSP_XIAMI_API;
import com.neusoft.ssp.api.XIAMI_RequestListener;
import com.neusoft.ssp.xiami.log.LG;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import standin.XiamiMusic;

/**
 * XiaMiService's player: answers the car's Xiami requests through SSPMessage. The online lists
 * and pictures come from the Xiami music service, the local songs from the phone's MediaStore and
 * their pictures from their files; songs play on MediaPlayer, in the list the car was sent them in
 * (next by the play mode), and the car is pushed the song info when the song changes and the
 * play state (key 0 Xiami, 1 local; value 1 playing, 0 paused) when it changes. Audio focus is
 * taken while playing and given up on release.
 */
public class MyMusicPlayer implements MusicPlayer, XIAMI_RequestListener {

    private final Context context;

    /**
     * The link to the car: replies, pushes and new item objects all come from it, and init points
     * its callbacks at this player.
     */
    private final SSPMessage sspMessage = new SSPMessgeImpl();

    /**
     * The same instance goes to every focus request and to the abandon, which lets the
     * AudioManager match them; it only logs focus changes and leaves playback alone.
     */
    private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            LG.v("onAudioFocusChange " + focusChange);
        }
    };

    /** The song lists sent to the car, by each of their songs' key and id ("0/101"). */
    private final Map<String, List<SSP_XIAMI_API.SongItem>> songLists = new HashMap<String, List<SSP_XIAMI_API.SongItem>>();

    /**
     * Created in init, so init must come before release or any play.
     */
    private MediaPlayer mediaPlayer;

    /**
     * The list the last played song was found in; next walks it when a song completes.
     */
    private List<SSP_XIAMI_API.SongItem> playList;

    /**
     * The song loaded in the player, null before the first successful play and after a failed one;
     * next looks it up in playList and setPlayState takes its key.
     */
    private SSP_XIAMI_API.SongItem current;

    /**
     * 0 steps through the list and wraps, 2 picks at random, and 1 leaves the index as it is, so
     * next replays the same song.
     */
    private int playMode;

    /**
     * The last state pushed to the car, 1 playing and 0 not; it starts at 0, so a pause before any
     * play pushes nothing.
     */
    private int playState;

    public MyMusicPlayer(Context context) {
        this.context = context;
    }

    @Override
    public void init() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                next();
            }
        });
        sspMessage.setContext(context);
        sspMessage.setListener(this);
        LG.e("startWork " + sspMessage.startWork());
    }

    @Override
    public synchronized void release() {
        // After release the MediaPlayer can't be used again; only a new init makes another.
        mediaPlayer.release();
        abandonAudioFocus();
    }

    @Override
    public void abandonAudioFocus() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(focusListener);
    }

    private static int key(SSP_XIAMI_API.SongItem song) {
        // An online song has no path and a local one has its file path, so 0 marks Xiami and 1
        // local, the keys used in songLists and in the pushes.
        return song.path == null ? 0 : 1;
    }

    private static int status(XiamiMusic.Page page) {
        // A null page stands for a failed fetch; with total 0 and an empty item list below, a
        // failed request still gets a reply, with status 1.
        return page == null ? 1 : 0;
    }

    private static int total(XiamiMusic.Page page) {
        return page == null ? 0 : page.total;
    }

    private static List<XiamiMusic.Item> items(XiamiMusic.Page page) {
        return page == null ? new ArrayList<XiamiMusic.Item>() : page.items;
    }

    /** The page's songs as sent to the car; remembered so that the car can play them. */
    private synchronized List<SSP_XIAMI_API.SongItem> songs(XiamiMusic.Page page) {
        List<SSP_XIAMI_API.SongItem> list = new ArrayList<SSP_XIAMI_API.SongItem>();
        for (XiamiMusic.Item item : items(page)) {
            // No path is set, so while it stays null key reads these as online songs and play
            // fetches their audio from XiamiMusic.
            SSP_XIAMI_API.SongItem song = sspMessage.newSongItem();
            song.id = item.id;
            song.name = item.name;
            song.artist = item.artist;
            song.album = item.album;
            song.imgId = item.picture;
            list.add(song);
        }
        // Remembered before the reply goes out, so the car can ask to play any of these straight
        // away.
        remember(list);
        return list;
    }

    private synchronized void remember(List<SSP_XIAMI_API.SongItem> list) {
        for (SSP_XIAMI_API.SongItem song : list) {
            // Each song points to the whole list; a later list holding the same key and id takes
            // over that entry, so playing the song then follows the newer list.
            songLists.put(key(song) + "/" + song.id, list);
        }
    }

    /**
     * Copies id, name and picture into any RankItem kind and returns it as its own type, which
     * lets rank, artist, collect and radio items share it.
     */
    private static <T extends SSP_XIAMI_API.RankItem> T named(T named, XiamiMusic.Item item) {
        named.id = item.id;
        named.name = item.name;
        named.imgId = item.picture;
        return named;
    }

    @Override
    public void notifyRankClassList(Object sspRequestHandle) {
        // Offset 0 and count Integer.MAX_VALUE ask for the whole list in one page, as this reply
        // carries no total; the recommend and radio class requests do the same.
        XiamiMusic.Page page = XiamiMusic.page("rank", 0, 0, Integer.MAX_VALUE);
        List<SSP_XIAMI_API.RankItem> list = new ArrayList<SSP_XIAMI_API.RankItem>();
        for (XiamiMusic.Item item : items(page)) {
            list.add(named(sspMessage.newRankItem(), item));
        }
        sspMessage.replyRankClassList(sspRequestHandle, status(page), list);
    }

    @Override
    public void notifyRankSongList(Object sspRequestHandle, int rankId, int offset, int count) {
        XiamiMusic.Page page = XiamiMusic.page("rank", rankId, offset, count);
        sspMessage.replyRankSongList(sspRequestHandle, status(page), total(page), songs(page));
    }

    @Override
    public void notifyRecommendSongList(Object sspRequestHandle) {
        XiamiMusic.Page page = XiamiMusic.page("recommend", 0, 0, Integer.MAX_VALUE);
        sspMessage.replyRecommendSongList(sspRequestHandle, status(page), songs(page));
    }

    @Override
    public void notifyAlbumList(Object sspRequestHandle, int offset, int count) {
        XiamiMusic.Page page = XiamiMusic.page("album", 0, offset, count);
        List<SSP_XIAMI_API.AlbumItem> list = new ArrayList<SSP_XIAMI_API.AlbumItem>();
        for (XiamiMusic.Item item : items(page)) {
            SSP_XIAMI_API.AlbumItem album = sspMessage.newAlbumItem();
            album.id = item.id;
            album.name = item.name;
            album.artist = item.artist;
            album.imgId = item.picture;
            list.add(album);
        }
        sspMessage.replyAlbumList(sspRequestHandle, status(page), total(page), list);
    }

    @Override
    public void notifyAlbumSongList(Object sspRequestHandle, int albumId, int offset, int count) {
        XiamiMusic.Page page = XiamiMusic.page("album", albumId, offset, count);
        sspMessage.replyAlbumSongList(sspRequestHandle, status(page), total(page), songs(page));
    }

    @Override
    public void notifyArtistList(Object sspRequestHandle, int offset, int count) {
        XiamiMusic.Page page = XiamiMusic.page("artist", 0, offset, count);
        List<SSP_XIAMI_API.ArtistItem> list = new ArrayList<SSP_XIAMI_API.ArtistItem>();
        for (XiamiMusic.Item item : items(page)) {
            list.add(named(sspMessage.newArtistItem(), item));
        }
        sspMessage.replyArtistList(sspRequestHandle, status(page), total(page), list);
    }

    @Override
    public void notifyArtistSongList(Object sspRequestHandle, int artistId, int offset, int count) {
        XiamiMusic.Page page = XiamiMusic.page("artist", artistId, offset, count);
        sspMessage.replyArtistSongList(sspRequestHandle, status(page), total(page), songs(page));
    }

    @Override
    public void notifyCollectList(Object sspRequestHandle, int offset, int count) {
        XiamiMusic.Page page = XiamiMusic.page("collect", 0, offset, count);
        List<SSP_XIAMI_API.CollectItem> list = new ArrayList<SSP_XIAMI_API.CollectItem>();
        for (XiamiMusic.Item item : items(page)) {
            list.add(named(sspMessage.newCollectItem(), item));
        }
        sspMessage.replyCollectList(sspRequestHandle, status(page), total(page), list);
    }

    @Override
    public void notifyCollectSongList(Object sspRequestHandle, int collectId, int offset, int count) {
        XiamiMusic.Page page = XiamiMusic.page("collect", collectId, offset, count);
        sspMessage.replyCollectSongList(sspRequestHandle, status(page), total(page), songs(page));
    }

    @Override
    public void notifyRadioClassList(Object sspRequestHandle) {
        XiamiMusic.Page page = XiamiMusic.page("radioclass", 0, 0, Integer.MAX_VALUE);
        List<SSP_XIAMI_API.RadioClassItem> list = new ArrayList<SSP_XIAMI_API.RadioClassItem>();
        for (XiamiMusic.Item item : items(page)) {
            SSP_XIAMI_API.RadioClassItem radioClass = sspMessage.newRadioClassItem();
            radioClass.id = item.id;
            radioClass.name = item.name;
            list.add(radioClass);
        }
        sspMessage.replyRadioClassList(sspRequestHandle, status(page), list);
    }

    @Override
    public void notifyRadioList(Object sspRequestHandle, int radioClassId, int offset, int count) {
        XiamiMusic.Page page = XiamiMusic.page("radioclass", radioClassId, offset, count);
        List<SSP_XIAMI_API.RadioItem> list = new ArrayList<SSP_XIAMI_API.RadioItem>();
        for (XiamiMusic.Item item : items(page)) {
            list.add(named(sspMessage.newRadioItem(), item));
        }
        sspMessage.replyRadioList(sspRequestHandle, status(page), total(page), list);
    }

    @Override
    public void notifyLocalSongList(Object sspRequestHandle) {
        List<SSP_XIAMI_API.SongItem> list = new ArrayList<SSP_XIAMI_API.SongItem>();
        // Only rows flagged as music, sorted by title; the five columns are read below by index in
        // this order.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DATA },
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
        // No cursor means the query could not run: the car gets status 1 and an empty list.
        if (cursor == null) {
            sspMessage.replyLocalSongList(sspRequestHandle, 1, list);
            return;
        }
        while (cursor.moveToNext()) {
            SSP_XIAMI_API.SongItem song = sspMessage.newSongItem();
            song.id = cursor.getInt(0);
            song.name = cursor.getString(1);
            song.artist = cursor.getString(2);
            song.album = cursor.getString(3);
            song.path = cursor.getString(4);
            list.add(song);
        }
        cursor.close();
        // Stored under key 1 since these have a path, e.g. "1/42" for the row with _ID 42.
        remember(list);
        sspMessage.replyLocalSongList(sspRequestHandle, 0, list);
    }

    @Override
    public void notifyNetImg(Object sspRequestHandle, int id) {
        Bitmap bitmap = XiamiMusic.picture(id);
        sspMessage.replyNetImgToCar(sspRequestHandle, bitmap == null ? 1 : 0, id, bitmap);
    }

    /** The picture embedded in the local song's file. */
    @Override
    public void notifyLocalImg(Object sspRequestHandle, String filePath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // The inner finally releases the retriever even when setDataSource throws; the outer
            // catch only logs, so the car always gets a reply, with status 1 when no picture came
            // out, as for a file without embedded art.
            try {
                retriever.setDataSource(filePath);
                byte[] picture = retriever.getEmbeddedPicture();
                if (picture != null) {
                    bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length);
                }
            } finally {
                retriever.release();
            }
        } catch (Exception e) {
            LG.e("local picture " + filePath, e);
        }
        sspMessage.replyLocalImgToCar(sspRequestHandle, bitmap == null ? 1 : 0, filePath, bitmap);
    }

    @Override
    public synchronized void notifyPlayMode(Object sspRequestHandle, int mode) {
        // Only 0 to 2 are taken; e.g. mode 5 while playMode is 2 replies status 1 with mode 2, the
        // mode still in use.
        int status = mode >= 0 && mode <= 2 ? 0 : 1;
        if (status == 0) {
            playMode = mode;
        }
        sspMessage.replyPlayMode(sspRequestHandle, status, playMode);
    }

    @Override
    public synchronized void notifyPlayOrPause(Object sspRequestHandle, int play, int key, int songId) {
        // e.g. key 1 and song 42 look up "1/42"; a miss leaves list null.
        List<SSP_XIAMI_API.SongItem> list = songLists.get(key + "/" + songId);
        boolean done = true;
        if (play == 0) {
            pause();
        } else if (list != null) {
            playList = list;
            for (SSP_XIAMI_API.SongItem song : list) {
                // The loop runs on after a match, so if the list held the id twice the later song
                // is the one left playing.
                if (song.id == songId) {
                    done = play(song);
                }
            }
        } else if (songId == 0 && current != null) {
            start();
        } else {
            done = false;
        }
        sspMessage.replyPlayOrPause(sspRequestHandle, done ? 0 : 1, playState);
    }

    /** Plays the song from its start; false when its audio can't be had. */
    private synchronized boolean play(SSP_XIAMI_API.SongItem song) {
        try {
            // reset brings the player back to idle so a new data source can be set, whatever state
            // the last song left it in.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(song.path == null ? XiamiMusic.audio(song.id) : song.path);
            // prepare is synchronous, so the lock is held while the audio is fetched and buffered,
            // and every other synchronized call waits.
            mediaPlayer.prepare();
        } catch (Exception e) {
            LG.e("play " + song.id, e);
            // Clearing current first makes setPlayState push the stop under key 0.
            current = null;
            setPlayState(0);
            return false;
        }
        // current is set before the info push and the start, so the state push in start carries
        // the new song's key.
        current = song;
        SSP_XIAMI_API.InfoItem info = sspMessage.newInfoItem();
        info.id = song.id;
        info.name = song.name;
        info.artist = song.artist;
        info.album = song.album;
        info.imgId = song.imgId;
        info.path = song.path;
        sspMessage.sendSongInfo(key(song), info);
        start();
        return true;
    }

    private synchronized void start() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Focus is asked for on each start and the answer is not checked; playback starts either
        // way.
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        mediaPlayer.start();
        setPlayState(1);
    }

    private synchronized void pause() {
        // Pausing a MediaPlayer that is not started is an invalid state, so only a playing, loaded
        // song is paused; the state becomes 0 in every case.
        if (current != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        setPlayState(0);
    }

    private void setPlayState(int state) {
        if (state != playState) {
            playState = state;
            sspMessage.sendPlayOrPause(current == null ? 0 : key(current), state);
        }
    }

    /** The song after the current one in its list, by the play mode. */
    private synchronized void next() {
        // indexOf gives -1 when current is not in the list, e.g. after a failed play; in mode 0
        // that becomes (-1 + 1) % size = 0, the first song.
        int index = playList.indexOf(current);
        if (playMode == 0) {
            // e.g. with 5 songs, index 4 wraps to (4 + 1) % 5 = 0.
            index = (index + 1) % playList.size();
        } else if (playMode == 2) {
            // Any index may come up, the current one included.
            index = new Random().nextInt(playList.size());
        }
        play(playList.get(index));
    }
}
