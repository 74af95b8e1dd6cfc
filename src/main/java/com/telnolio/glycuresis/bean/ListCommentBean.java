/*
 * Holds one page of comments as plain mutable data. The outer object carries message, status,
 * total and a PagerBean with the current page and page count. Its result list holds ResultBean
 * comments, and each comment may carry its own list of ReplyBean replies. Every member is a getter
 * or setter over a private field with no checks, so unset references stay null and unset numbers
 * stay 0 until the matching setter runs. Nothing here ties total, the pager values or reply_num to
 * the sizes of the lists.
 */
package com.telnolio.glycuresis.bean;

import java.util.List;

public class ListCommentBean {
    /**
     * Holds the class's simple name as a constant; nothing in this class reads it.
     */
    public static final String TAG = "ListCommentBean";

    private String message;
    private PagerBean pager;
    private int status;
    private int total;
    /**
     * Null until setResult runs. getResult hands back this same list reference, so a caller that
     * adds or removes entries through it changes this bean.
     */
    private List<ResultBean> result;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public PagerBean getPager() {
        return pager;
    }

    public void setPager(PagerBean pager) {
        this.pager = pager;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * Page position for the result list. currpage and pagecount are stored exactly as given, and
     * nothing here checks that currpage lies within the page count or that either value is
     * positive.
     */
    public static class PagerBean {
        private int currpage;
        private int pagecount;

        public int getCurrpage() {
            return currpage;
        }

        public void setCurrpage(int currpage) {
            this.currpage = currpage;
        }

        public int getPagecount() {
            return pagecount;
        }

        public void setPagecount(int pagecount) {
            this.pagecount = pagecount;
        }
    }

    /**
     * One comment entry: the ids of the user who wrote it and of the user it answers, its text,
     * like figures, a reply count, an optional nested reply list and the author's profile fields.
     */
    public static class ResultBean {
        /**
         * Kept as long, but setAdd_time takes an int, so any value stored through that setter lies
         * within int range. For example 123456 goes in and getAdd_time returns 123456L, while a
         * long argument would need an explicit cast to compile.
         */
        private long add_time;
        private int comment_user_id;
        private int commented_user_id;
        private String content;
        private String head_url;
        private String label;
        private int like_count;
        /**
         * like_status and like_count are separate ints; nothing here changes one when the other is
         * set.
         */
        private int like_status;
        private int news_comment_id;
        private int news_id;
        private String nick_name;
        /**
         * Stored on its own; nothing here keeps it equal to reply.size(), so a count of 5 and a
         * shorter or empty list can sit side by side.
         */
        private int reply_num;
        private int role_type;
        private int role_type_ed;
        /**
         * Null until setReply runs, so iterating getReply() without a null check throws
         * NullPointerException.
         */
        private List<ReplyBean> reply;
        private int sex;
        /**
         * diabetes_type and diagnosis_time are kept as text; nothing here parses them into numbers
         * or dates.
         */
        private String diabetes_type;
        private String diagnosis_time;
        /**
         * user_id is stored apart from comment_user_id and commented_user_id; nothing in this
         * class relates the three.
         */
        private int user_id;

        /**
         * A plain int rather than a boolean; nothing here limits it to 0 or 1.
         */
        private int is_self;

        public int getIs_self() {
            return is_self;
        }

        public void setIs_self(int is_self) {
            this.is_self = is_self;
        }

        public long getAdd_time() {
            return add_time;
        }

        /**
         * Widens the int argument into the long field, so the getter returns the same number as a
         * long.
         */
        public void setAdd_time(int add_time) {
            this.add_time = add_time;
        }

        public int getComment_user_id() {
            return comment_user_id;
        }

        public void setComment_user_id(int comment_user_id) {
            this.comment_user_id = comment_user_id;
        }

        public int getCommented_user_id() {
            return commented_user_id;
        }

        public void setCommented_user_id(int commented_user_id) {
            this.commented_user_id = commented_user_id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getDiabetes_type() {
            return diabetes_type;
        }

        public void setDiabetes_type(String diabetes_type) {
            this.diabetes_type = diabetes_type;
        }

        public String getDiagnosis_time() {
            return diagnosis_time;
        }

        public void setDiagnosis_time(String diagnosis_time) {
            this.diagnosis_time = diagnosis_time;
        }

        public String getHead_url() {
            return head_url;
        }

        public void setHead_url(String head_url) {
            this.head_url = head_url;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public int getLike_count() {
            return like_count;
        }

        public void setLike_count(int like_count) {
            this.like_count = like_count;
        }

        public int getLike_status() {
            return like_status;
        }

        public void setLike_status(int like_status) {
            this.like_status = like_status;
        }

        public int getNews_comment_id() {
            return news_comment_id;
        }

        public void setNews_comment_id(int news_comment_id) {
            this.news_comment_id = news_comment_id;
        }

        public int getNews_id() {
            return news_id;
        }

        public void setNews_id(int news_id) {
            this.news_id = news_id;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public int getReply_num() {
            return reply_num;
        }

        public void setReply_num(int reply_num) {
            this.reply_num = reply_num;
        }

        public int getRole_type() {
            return role_type;
        }

        public void setRole_type(int role_type) {
            this.role_type = role_type;
        }

        public int getRole_type_ed() {
            return role_type_ed;
        }

        public void setRole_type_ed(int role_type_ed) {
            this.role_type_ed = role_type_ed;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public List<ReplyBean> getReply() {
            return reply;
        }

        public void setReply(List<ReplyBean> reply) {
            this.reply = reply;
        }

        /**
         * A reply nested under a comment. It names both sides of the exchange by nickname and user
         * id and has its own news_comment_id and news_id fields, but it holds no reference back to
         * its parent ResultBean object.
         */
        public static class ReplyBean {
            /**
             * Same pattern as the comment entry: a long field filled through an int-taking setter,
             * so values stored through setAdd_time fit in int range.
             */
            private long add_time;
            private String comment_nick;
            private int comment_user_id;
            private String commented_nick;
            private int commented_user_id;
            private String content;
            private int like_count;
            private int news_comment_id;
            private int news_id;
            private int role_type;
            private int role_type_ed;

            /**
             * An int flag like the comment's is_self, with no range check.
             */
            private int is_self;

            public int getIs_self() {
                return is_self;
            }

            public void setIs_self(int is_self) {
                this.is_self = is_self;
            }

            public long getAdd_time() {
                return add_time;
            }

            /**
             * The int argument widens into the long field; a caller holding a long value must cast
             * it down to pass it here.
             */
            public void setAdd_time(int add_time) {
                this.add_time = add_time;
            }

            public String getComment_nick() {
                return comment_nick;
            }

            public void setComment_nick(String comment_nick) {
                this.comment_nick = comment_nick;
            }

            public int getComment_user_id() {
                return comment_user_id;
            }

            public void setComment_user_id(int comment_user_id) {
                this.comment_user_id = comment_user_id;
            }

            public String getCommented_nick() {
                return commented_nick;
            }

            public void setCommented_nick(String commented_nick) {
                this.commented_nick = commented_nick;
            }

            public int getCommented_user_id() {
                return commented_user_id;
            }

            public void setCommented_user_id(int commented_user_id) {
                this.commented_user_id = commented_user_id;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public int getLike_count() {
                return like_count;
            }

            public void setLike_count(int like_count) {
                this.like_count = like_count;
            }

            public int getNews_comment_id() {
                return news_comment_id;
            }

            public void setNews_comment_id(int news_comment_id) {
                this.news_comment_id = news_comment_id;
            }

            public int getNews_id() {
                return news_id;
            }

            public void setNews_id(int news_id) {
                this.news_id = news_id;
            }

            public int getRole_type() {
                return role_type;
            }

            public void setRole_type(int role_type) {
                this.role_type = role_type;
            }

            public int getRole_type_ed() {
                return role_type_ed;
            }

            public void setRole_type_ed(int role_type_ed) {
                this.role_type_ed = role_type_ed;
            }
        }
    }
}
