/*
 * Plain holder whose setters store values as given, with no checks, so a null passed to setTypeid
 * or setTypename replaces the empty default; the list is kept by reference.
 */
package com.vallavel.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable music type: id and name start as "", the play lists stay null until set.
 */
public class MusicType implements Serializable {
	private String typeid = "";
	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}
	public String getTypeid() {
		return typeid;
	}

	private String typename = "";
	public void setTypename(String typename) {
		this.typename = typename;
	}
	public String getTypename() {
		return typename;
	}

	private List<MusicList> misiclist;
	public void setMisiclist(List<MusicList> misiclist) {
		this.misiclist = misiclist;
	}
	public List<MusicList> getMisiclist() {
		return misiclist;
	}
}
