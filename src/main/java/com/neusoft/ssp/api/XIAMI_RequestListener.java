package com.neusoft.ssp.api;

/**
 * Receiver of the car's Xiami music requests (SSP_XIAMI_API). Each method gets the request handle,
 * which its reply passes back, and the request's values; offset and count select a page of a list.
 */
public interface XIAMI_RequestListener {

	public void notifyRankClassList(Object sspRequestHandle);

	public void notifyRankSongList(Object sspRequestHandle, int rankId, int offset, int count);

	public void notifyRecommendSongList(Object sspRequestHandle);

	public void notifyAlbumList(Object sspRequestHandle, int offset, int count);

	public void notifyAlbumSongList(Object sspRequestHandle, int albumId, int offset, int count);

	public void notifyArtistList(Object sspRequestHandle, int offset, int count);

	public void notifyArtistSongList(Object sspRequestHandle, int artistId, int offset, int count);

	public void notifyCollectList(Object sspRequestHandle, int offset, int count);

	public void notifyCollectSongList(Object sspRequestHandle, int collectId, int offset, int count);

	public void notifyRadioClassList(Object sspRequestHandle);

	public void notifyRadioList(Object sspRequestHandle, int radioClassId, int offset, int count);

	public void notifyLocalSongList(Object sspRequestHandle);

	/** A picture of the Xiami service by its id. */
	public void notifyNetImg(Object sspRequestHandle, int id);

	/** The picture of a local song by its file path. */
	public void notifyLocalImg(Object sspRequestHandle, String filePath);

	/** mode 0 in order, 1 repeat the song, 2 shuffle. */
	public void notifyPlayMode(Object sspRequestHandle, int mode);

	/** play 1 plays the song of key (0 Xiami, 1 local) and songId (0: the current song), 0 pauses. */
	public void notifyPlayOrPause(Object sspRequestHandle, int play, int key, int songId);
}
