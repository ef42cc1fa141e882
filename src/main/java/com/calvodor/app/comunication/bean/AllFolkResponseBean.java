/*
 * Result holder with its own PV, SEQ, CMD, result and resultNote fields, plus a list of
 * AllFolkParams entries. Each entry groups house, xq, passcard and username data, owns a list of
 * AllFolkUsers, and reuses RequestPassBean.ParamsBean.DetailBean for its detail records. A filled
 * instance is read through its getters, walking params, then each entry's users and details; no
 * member computes anything from another.
 */
package com.calvodor.app.comunication.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Declares its header fields itself instead of extending BaseBean, so it has no FROM or TO fields.
 */
public class AllFolkResponseBean {
    private int PV;
    private int SEQ;
    private int CMD;
    private int result;
    private String resultNote;
    /**
     * Null until set, so code that loops over it must check for null first.
     */
    private List<AllFolkParams> params;

    public int getPV() {
        return PV;
    }

    public void setPV(int PV) {
        this.PV = PV;
    }

    public int getSEQ() {
        return SEQ;
    }

    public void setSEQ(int SEQ) {
        this.SEQ = SEQ;
    }

    public int getCMD() {
        return CMD;
    }

    public void setCMD(int CMD) {
        this.CMD = CMD;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getResultNote() {
        return resultNote;
    }

    public void setResultNote(String resultNote) {
        this.resultNote = resultNote;
    }

    public List<AllFolkParams> getParams() {
        return params;
    }

    public void setParams(List<AllFolkParams> params) {
        this.params = params;
    }

    /**
     * Static nested and Serializable, so an entry can be created on its own and passed through
     * Java serialization apart from the outer bean, provided its two lists and their elements
     * serialize too.
     */
    public static class AllFolkParams implements Serializable{
        private int houseid;
        private String housename;
        private String groupid;
        private int type;
        private String passcard;
        private String username;
        private int xqid;
        private String xqname;
        /**
         * The capitalised name is used as it stands and backs two accessor pairs, so mapping by
         * field name uses the key Detail, while mapping by getters and setters sees both
         * folkDetails and detail.
         */
        private List<RequestPassBean.ParamsBean.DetailBean> Detail;

        /**
         * Null until set, like the Detail list.
         */
        private List<AllFolkUsers> users;

        public int getXqid() {
            return xqid;
        }

        public void setXqid(int xqid) {
            this.xqid = xqid;
        }

        public int getHouseid() {
            return houseid;
        }

        public void setHouseid(int houseid) {
            this.houseid = houseid;
        }

        public String getXqname() {
            return xqname;
        }

        public void setXqname(String xqname) {
            this.xqname = xqname;
        }

        public String getHousename() {
            return housename;
        }

        public void setHousename(String housename) {
            this.housename = housename;
        }

        public String getGroupid() {
            return groupid;
        }

        public void setGroupid(String groupid) {
            this.groupid = groupid;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public List<AllFolkUsers> getUsers() {
            return users;
        }

        public void setUsers(List<AllFolkUsers> users) {
            this.users = users;
        }

        public String getPasscard() {
            return passcard;
        }

        public void setPasscard(String passcard) {
            this.passcard = passcard;
        }

        /**
         * Returns the same list object as getDetail; setting through either pair replaces the list
         * that both pairs see.
         */
        public List<RequestPassBean.ParamsBean.DetailBean> getFolkDetails() {
            return Detail;
        }

        public void setFolkDetails(List<RequestPassBean.ParamsBean.DetailBean> folkDetails) {
            this.Detail = folkDetails;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public List<RequestPassBean.ParamsBean.DetailBean> getDetail() {
            return Detail;
        }

        public void setDetail(List<RequestPassBean.ParamsBean.DetailBean> detail) {
            this.Detail = detail;
        }

        /**
         * Static nested and Serializable like its parent entry; passcardid is a plain int, so an
         * absent value reads as 0.
         */
        public static class AllFolkUsers implements Serializable{
            private String username;
            private String nickname;
            private String phone;
            private String personality;
            private String url;
            private int passcardid;

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getPersonality() {
                return personality;
            }

            public void setPersonality(String personality) {
                this.personality = personality;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public int getPasscardid() {
                return passcardid;
            }

            public void setPasscardid(int passcardid) {
                this.passcardid = passcardid;
            }
        }
    }
}
