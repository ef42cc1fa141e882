/*
 * Read-only tree for a parsed voice result. It has getters but no setters or constructors, so only
 * a reflection-based JSON mapper such as Gson can fill it. Any field missing from the JSON stays
 * null, including result.
 */
package com.calvodor.app.entity;

import java.util.List;

/**
 * A voice NLP result: the domain (LIGHT, AIRCONDICTIONER, TV, DVD, CURTAIN, BACKGROUNDMUSIC,
 * SCENEMODE, ...), the text heard, the reply to speak and the parsed attributes (room, action, ...).
 */
public class VoiceResultBean {
    private String domain;
    private String text;
    private String tts;
    private ResultBean result;

    public String getDomain() {
        return domain;
    }

    public String getText() {
        return text;
    }

    public String getTts() {
        return tts;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String description;
        /**
         * Name/value pairs; to find one such as the room, scan the list for the wanted attrname.
         * It is null when the JSON had no such array.
         */
        private List<Attributes> attributes;

        public String getDescription() {
            return description;
        }

        public List<Attributes> getAttributes() {
            return attributes;
        }

        /**
         * Both strings are null unless the JSON supplied them.
         */
        public static class Attributes {
            private String attrname;
            private String value;

            public String getAttrname() {
                return attrname;
            }

            public String getValue() {
                return value;
            }
        }
    }
}
