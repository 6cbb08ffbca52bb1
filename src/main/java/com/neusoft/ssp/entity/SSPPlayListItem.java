/*
 * Plain holder of one song entry for the car's lists, with getters and setters only; nothing here
 * checks or converts the values.
 */
package com.neusoft.ssp.entity;

/** One song of a QQ-music list for the car. */
public class SSPPlayListItem {

	private String id;
	private String name;
	private String artist;
	private String album;
	private int type;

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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		// Joins the five fields with single spaces, so unset strings print as null; an empty item
		// gives "null null null null 0".
		return id + " " + name + " " + artist + " " + album + " " + type;
	}
}
