/*
 * Serializable holder for one scene: ids, name, two image names and the command rows, with plain
 * getters and setters that store exactly what they are given.
 */
package com.vallavel.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A scene of a room: its images (img when selected, imgoff otherwise) and the command rows it sends.
 */
public class HDLScreensBean implements Serializable {
    private int id;
    private int roomId;
    private String name;
    private String img;
    private String imgoff;
    /**
     * Each inner list is one command row of ints; it is null until set, and the setter keeps the
     * caller's list itself, so later changes to it show here.
     */
    private List<List<Integer>> cmd;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImgoff() {
        return imgoff;
    }

    public void setImgoff(String imgoff) {
        this.imgoff = imgoff;
    }

    public List<List<Integer>> getCmd() {
        return cmd;
    }

    public void setCmd(List<List<Integer>> cmd) {
        this.cmd = cmd;
    }
}
