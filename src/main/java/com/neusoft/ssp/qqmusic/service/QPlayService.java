/*
 * onCreate stores the instance in a static field, starts the car API with it as listener, and
 * binds DeviceControlService so that QPlayAutoJNI starts with that service's DeviceHandler. The
 * car's requests arrive as the notify methods. Some act through QPlayControlHelper; others store
 * the sender and parameters in Constant and then call QPlayAutoJNI. The static api and
 * deviceConnection are shared with static callers, and a non-null deviceConnection is what
 * notifyLogin treats as connected.
 */
package com.neusoft.ssp.qqmusic.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.neusoft.ssp.api.QMusic_RequestListener;
import com.neusoft.ssp.api.QMusic_ResponseListener;
import com.neusoft.ssp.api.SSP_QQMUSIC_API;
import com.neusoft.ssp.entity.SSPPlayInfo;
import com.neusoft.ssp.qqmusic.common.Constant;
import com.neusoft.ssp.qqmusic.common.QMusicLog;
import com.neusoft.ssp.qqmusic.common.QPlayControlHelper;
import com.tencent.qplayauto.device.QPlayAutoJNI;
import com.tencent.qplayauto.device.QPlayAutoPlayer;
import com.tencent.qplayauto.device.QPlayAutoSongListItem;

/**
 * The QQ-music sub-service that USBAccessoryActivity binds. It starts the car's QQ-music API,
 * carries out the car's requests on QQ Music through QPlayAuto, and binds DeviceControlService,
 * whose DeviceHandler gets QPlayAuto's messages and sends the answers back to the car.
 */
public class QPlayService extends Service implements QMusic_RequestListener {

	private static final String TAG = "QPlayService";

	/**
	 * Set by initCarApi. replyPlayInfo checks it for null, but the notify methods call it
	 * directly, so they need initCarApi to have run.
	 */
	public static QMusic_ResponseListener api;

	public static QPlayAutoPlayer mPlayerService;

	/**
	 * Static so that initCarApi and unbindService can reach the running instance. It is null
	 * before onCreate and after onDestroy.
	 */
	private static QPlayService service;

	/**
	 * This field is static, so it outlives the instance. connectQQMusic skips binding while it is
	 * non-null, and unbindService clears it.
	 */
	private static ServiceConnection deviceConnection;

	private QPlayControlHelper helper;

	@Override
	public void onCreate() {
		super.onCreate();
		// This must be set before initCarApi, which hands service to the car API as both context
		// and listener.
		service = this;
		mPlayerService = new QPlayAutoPlayer();
		helper = QPlayControlHelper.getInstance(this);
		initCarApi();
		connectQQMusic();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// This runs while service is still set, because unbindService needs the instance to
		// unbind.
		unbindService();
		service = null;
		super.onDestroy();
	}

	/** Starts the car's QQ-music API with this service as its listener. */
	public static void initCarApi() {
		SSP_QQMUSIC_API carApi = SSP_QQMUSIC_API.getInstance();
		carApi.setContext(service);
		carApi.setListener(service);
		carApi.startWork();
		api = carApi;
	}

	/** Binds DeviceControlService and links QQ Music to its DeviceHandler. */
	private void connectQQMusic() {
		if (deviceConnection != null) {
			return;
		}
		deviceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				// Only a DeviceControlService binder starts QPlayAuto; any other binder is
				// ignored.
				if (binder instanceof DeviceControlService.DeviceControlServiceBinder) {
					QPlayAutoJNI.Start(((DeviceControlService.DeviceControlServiceBinder) binder).getService().DeviceHandler);
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		};
		bindService(new Intent(this, DeviceControlService.class), deviceConnection, Context.BIND_AUTO_CREATE);
	}

	/** Unbinds DeviceControlService; QQ Music's link is ended by the caller. */
	public static void unbindService() {
		// With no instance, the connection is only forgotten, not unbound.
		if (service != null && deviceConnection != null) {
			service.unbindService(deviceConnection);
		}
		deviceConnection = null;
	}

	/** Shows the car the song and its state: 0 playing, 1 not playing, 2 buffering. */
	public static void replyPlayInfo(QPlayAutoSongListItem item, int state) {
		SSPPlayInfo info = new SSPPlayInfo();
		// A null item still sends the state, with ID, name, artist and album left null.
		if (item != null) {
			info.setID(item.ID);
			info.setName(item.Name);
			info.setArtist(item.Artist);
			info.setAlbum(item.Album);
		}
		info.setState(state);
		QMusicLog.i(TAG, "replyPlayInfo " + (item == null ? null : item.ID) + " " + state);
		if (api != null) {
			api.replyShowInfo(info);
		}
	}

	@Override
	public void notifyWakeUp(Object sender) {
		api.replyWakeUp();
	}

	@Override
	public void notifyPlayMode(Object sender, int mode) {
		// The mode is kept in Constant before it is echoed back to the car.
		Constant.PlayMode = mode;
		api.replyPlayMode(sender, mode);
	}

	@Override
	public void notifyPlay(Object sender) {
		helper.Play();
	}

	@Override
	public void notifyPause(Object sender) {
		helper.Pause();
	}

	@Override
	public void notifyGetLyric(Object sender, String songId, int type) {
		QPlayAutoJNI.RequestLyricData(songId, type);
	}

	@Override
	public void notifyGetShowPic(Object sender, String albumId) {
		// QPlayAutoJNI gets only the album id and 0, so the sender is kept in Constant alone.
		Constant.picUserData = sender;
		Constant.picSongID = albumId;
		QPlayAutoJNI.RequestAlbumData(albumId, 0);
	}

	@Override
	public void notifyPlayList(Object sender, String id, int offset, int num) {
		// Each list request overwrites the sender, parent id and offset (kept as pageIndex), so
		// only the latest request is remembered.
		Constant.playlistUserData = sender;
		Constant.parentID = id;
		Constant.pageIndex = offset;
		QPlayAutoJNI.RequestPlayList(id, offset, num);
	}

	@Override
	public void notifyPlaySong(Object sender, String songId) {
		// A song id missing from Constant.songMap is ignored, and the car gets no answer.
		if (Constant.songMap.containsKey(songId)) {
			helper.PlaySong(songId);
		}
	}

	@Override
	public void notifyLogin(Object sender) {
		// Success only needs deviceConnection to be non-null, that is after connectQQMusic and
		// before unbindService; it does not wait for the bind to complete.
		if (deviceConnection != null) {
			api.replyPhoneLoginSuccess(sender);
		} else {
			api.replyPhoneLoginFail(sender);
		}
	}

	@Override
	public void notifySearchList(Object sender, String songName, int offset) {
		Constant.searchlistUserData = sender;
		Constant.searchKey = songName;
		// The offset is kept as searchFlag and is overwritten by each search.
		Constant.searchFlag = offset;
		QPlayAutoJNI.RequestSearch(songName, offset);
	}

	@Override
	public void notifyNextShow(Object sender) {
		helper.PlayNext();
	}

	@Override
	public void notifyPreShow(Object sender) {
		helper.PlayPre();
	}

	@Override
	public void notifyDisconnectApp(Object sender) {
		helper.disConnect();
	}

	@Override
	public void notifyReconnectApp(Object sender) {
		// This rebinds only if unbindService has cleared deviceConnection; otherwise nothing
		// happens.
		connectQQMusic();
	}
}
