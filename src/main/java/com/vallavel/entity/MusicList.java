/*
 * Serializable playlist record with an id and a name, both starting as empty strings, and a list
 * of MusicSongInfo entries. The list stays null until setMusicsonginfo stores the reference it is
 * given.
 */
package com.vallavel.entity;

import java.io.Serializable;
import java.util.List;

public class MusicList implements Serializable{

	private String listid = "";
	public void setListid(String listid) {
		this.listid = listid;
	}
	public String getListid() {
		return listid;
	}
	private String listname = "";
	public void setListname(String listname) {
		this.listname = listname;
	}
	public String getListname() {
		return listname;
	}
	private List<MusicSongInfo> musicsonginfo;
	public void setMusicsonginfo(List<MusicSongInfo> musicsonginfo) {
		this.musicsonginfo = musicsonginfo;
	}
	public List<MusicSongInfo> getMusicsonginfo() {
		return musicsonginfo;
	}
}
