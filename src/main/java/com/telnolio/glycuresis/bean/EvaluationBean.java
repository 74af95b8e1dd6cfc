package com.telnolio.glycuresis.bean;

import java.util.List;

public class EvaluationBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String photo;
        private String nick_name;
        private String msg;
        private float comment_score;

        public String getPhoto() {
            return photo;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getMsg() {
            return msg;
        }

        public float getComment_score() {
            return comment_score;
        }

    public ResultBean(String nick_name, float comment_score, String msg, String photo) {
        this.nick_name = nick_name;
        this.comment_score = comment_score;
        this.msg = msg;
        this.photo = photo;
    }
    }
}
