package com.telnolio.glycuresis.bean;

import java.util.List;

public class LikeBean {
    private List<ResultBean> result;
    private PagerBean pager;

    public List<ResultBean> getResult() {
        return result;
    }

    public PagerBean getPager() {
        return pager;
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
        private String label;
        private int like_user_id;
        private int role_type;

        public String getHead_url() {
            return head_url;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getLabel() {
            return label;
        }

        public int getLike_user_id() {
            return like_user_id;
        }

        public int getRole_type() {
            return role_type;
        }
    }
}
