/*
 * Serializable wrapper around one list of MusicData; serializing it also requires each list
 * element to be serializable.
 */
package com.vallavel.entity;

import java.io.Serializable;
import java.util.List;

public class HDLMusicBean implements Serializable {
    private List<MusicData> musicdata;

    public void setMusicdata(List<MusicData> musicdata) {
        this.musicdata = musicdata;
    }

    public List<MusicData> getMusicdata() {
        return musicdata;
    }


}
