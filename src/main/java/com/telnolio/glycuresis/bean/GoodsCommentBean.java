package com.telnolio.glycuresis.bean;

import java.util.List;

public class GoodsCommentBean {
    private int status;
    private List<ResultBean> result;
    private PagerBean pager;
    private String message;

    public int getStatus() {
        return status;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public PagerBean getPager() {
        return pager;
    }

    public String getMessage() {
        return message;
    }

    public static class PagerBean {
        private int currpage;
        private int pagecount;

        public int getCurrpage() {
            return currpage;
        }

        public int getPagecount() {
            return pagecount;
        }
    }

    public static class ResultBean {
        private String head_url;
        private String nick_name;
        private String diabetes_type;
        private long add_time;
        private String content;
        private String images;
        private List<ReplyBean> reply;

        public String getHead_url() {
            return head_url;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getDiabetes_type() {
            return diabetes_type;
        }

        public long getAdd_time() {
            return add_time;
        }

        public String getContent() {
            return content;
        }

        public String getImages() {
            return images;
        }

        public List<ReplyBean> getReply() {
            return reply;
        }

        public static class ReplyBean {
            private String comment_nick;
            private String content;

            public String getComment_nick() {
                return comment_nick;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
