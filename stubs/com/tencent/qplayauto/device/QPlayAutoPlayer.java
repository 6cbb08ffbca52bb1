package com.tencent.qplayauto.device;

/**
 * Stand-in for the QPlayAuto player of QQ Music's song data (QQ Music is another program). It keeps
 * the play state (0 stopped, 2 paused, 3 playing) and posts to the link's handler, as the player
 * does, what 12 when a song starts buffering and what 13 (arg1 the new state) on each change; a
 * song QQ Music does not have gives command error 105.
 */
public class QPlayAutoPlayer {

	private volatile int state = 0;

	private volatile boolean buffering = false;

	public int GetPlayState() {
		return state;
	}

	public boolean isBuffering() {
		return buffering;
	}

	public synchronized void Play(String songID) {
		if (QPlayAutoJNI.findSong(songID) == null) {
			QPlayAutoArguments.CommandError error = new QPlayAutoArguments.CommandError();
			error.ErrorNo = 105;
			QPlayAutoJNI.post(1, 23, 0, error);
			return;
		}
		buffering = true;
		QPlayAutoJNI.post(12, 0, 0, null);
		buffering = false;
		state = 3;
		QPlayAutoJNI.post(13, 3, 0, null);
	}

	public void Play() {
		if (state == 2) {
			setState(3);
		}
	}

	public void Pause() {
		if (state == 3) {
			setState(2);
		}
	}

	public void Stop() {
		setState(0);
	}

	public void StopPlay() {
		setState(0);
	}

	public void ExitPlay() {
		setState(0);
	}

	private synchronized void setState(int newState) {
		if (state != newState) {
			state = newState;
			QPlayAutoJNI.post(13, newState, 0, null);
		}
	}
}
