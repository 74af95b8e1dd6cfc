/*
 * Holds message, status and a list of ResultBean entries. Each entry pairs a user_id and a
 * family_id with a call string, a family_mobile string, an edit_time and an is_start value. Every
 * member is an unchecked getter or setter, so the list is null and the numbers are 0 until set.
 */
package com.telnolio.glycuresis.bean;

import java.util.List;

public class LockFamilyBean {

    private String message;
    private int status;
    /**
     * getResult returns this same list reference, so edits made through it change the bean.
     */
    private List<ResultBean> result;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {
        private String call;
        /**
         * Stored as an int, so only values within int range fit.
         */
        private int edit_time;
        private int family_id;
        private String family_mobile;
        /**
         * Kept as an int; nothing here limits it to particular values.
         */
        private int is_start;
        private int user_id;

        public String getCall() {
            return call;
        }

        public void setCall(String call) {
            this.call = call;
        }

        public int getEdit_time() {
            return edit_time;
        }

        public void setEdit_time(int edit_time) {
            this.edit_time = edit_time;
        }

        public int getFamily_id() {
            return family_id;
        }

        public void setFamily_id(int family_id) {
            this.family_id = family_id;
        }

        public String getFamily_mobile() {
            return family_mobile;
        }

        public void setFamily_mobile(String family_mobile) {
            this.family_mobile = family_mobile;
        }

        public int getIs_start() {
            return is_start;
        }

        public void setIs_start(int is_start) {
            this.is_start = is_start;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }
    }
}
