/*
 * Serializable pair of a music id and a list of MusicType entries. The id starts as an empty
 * string, and the list stays null until it is set.
 */
package com.vallavel.entity;

import java.io.Serializable;
import java.util.List;

public class MusicData implements Serializable{
	private String musicid = "";
	public void setMusicid(String musicid) {
		this.musicid = musicid;
	}
	public String getMusicid() {
		return musicid;
	}
	
	private List<MusicType> musictypes;
	public void setMusictypes(List<MusicType> musictypes) {
		this.musictypes = musictypes;
	}
	public List<MusicType> getMusictypes() {
		return musictypes;
	}
	
}
