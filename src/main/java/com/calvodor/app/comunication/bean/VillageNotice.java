/*
 * Groups the two shapes of a notice reply. Detail holds one notice's title, summary, full content,
 * community name, sender, creation time and pictures, and Pictures holds one picture address. The
 * outer class declares no fields of its own, so callers work with the nested types directly.
 */
package com.calvodor.app.comunication.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Property notices reply (CMD 240): its "Detail" array holds the notices.
 */
public class VillageNotice {
    /**
     * Static nested, so instances need no VillageNotice around them; Serializable, so a whole
     * notice, pictures included, can go through Java serialization.
     */
    public static class Detail implements Serializable {
        private String title;
        private String summary;
        private String content;
        private String xqname;
        private String sender;
        private String createtime;
        /**
         * Stays null until set; nothing here supplies an empty list, so callers must check before
         * iterating.
         */
        private List<Pictures> pictures;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getXqname() {
            return xqname;
        }

        public void setXqname(String xqname) {
            this.xqname = xqname;
        }

        public String getSender() {
            return sender;
        }

        public void setSender(String sender) {
            this.sender = sender;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public List<Pictures> getPictures() {
            return pictures;
        }

        public void setPictures(List<Pictures> pictures) {
            this.pictures = pictures;
        }
    }

    /**
     * Must stay Serializable because Detail holds a list of it.
     */
    public static class Pictures implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
