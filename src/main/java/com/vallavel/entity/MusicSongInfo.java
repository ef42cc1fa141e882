/*
 * Serializable song record with an id and a name. Each starts as an empty string, so a getter
 * returns null only after null has been set.
 */
package com.vallavel.entity;

import java.io.Serializable;

public class MusicSongInfo implements Serializable{

	private String songid = "";
	public void setSongid(String songid) {
		this.songid = songid;
	}
	public String getSongid() {
		return songid;
	}
	private String songname = "";
	public void setSongname(String songname) {
		this.songname = songname;
	}
	public String getSongname() {
		return songname;
	}
}
