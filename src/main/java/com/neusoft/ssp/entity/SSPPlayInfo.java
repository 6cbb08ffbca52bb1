package com.neusoft.ssp.entity;

/** The song that QQ music plays and its state (0 playing, 1 not playing, 2 buffering), for the car. */
public class SSPPlayInfo {

	private String id;
	private String name;
	private String artist;
	private String album;
	private int state;

	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
