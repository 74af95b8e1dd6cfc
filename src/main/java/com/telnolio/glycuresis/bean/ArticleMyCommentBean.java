/*
 * Data shape for a paged list of comments tied to articles: a top-level message, status, pager and
 * param block, plus a list of result entries. Each result entry carries the comment text and ids,
 * a profile for comment_user_info and one for commented_user_info, a short article summary, and a
 * nested before_comment object with its own pair of profiles. Every nested class is static, so
 * each can be created on its own, and every instance field has a getter and a setter that store
 * and return values as given.
 */
package com.telnolio.glycuresis.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ArticleMyCommentBean {

    /**
     * TAG is the literal text CommentListBean, not derived from the class name.
     */
    public static final String TAG = "CommentListBean";
    private String message;
    /**
     * pager and param stay null until set, as no constructor creates them.
     */
    private PagerBean pager;
    private ParamBean param;
    /**
     * status is a primitive int, so when it is never set it reads 0 rather than null.
     */
    private int status;
    /**
     * Holds the comment entries or null when none were set; getResult returns this same list
     * object, so changes made through it show in the bean.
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

    public ParamBean getParam() {
        return param;
    }

    public void setParam(ParamBean param) {
        this.param = param;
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

    /**
     * Paging block; the getters return whatever was stored, and the int counters read 0 when never
     * set.
     */
    public static class PagerBean {

        /**
         * currpage is a String, so comparing "2" with pagecount 2 needs Integer.parseInt first,
         * and a non-numeric value would throw there.
         */
        private String currpage;
        private int pagecount;
        private int total;

        public String getCurrpage() {
            return currpage;
        }

        public void setCurrpage(String currpage) {
            this.currpage = currpage;
        }

        public int getPagecount() {
            return pagecount;
        }

        public void setPagecount(int pagecount) {
            this.pagecount = pagecount;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }

    /**
     * Holds request-side values; all four fields are Strings.
     */
    public static class ParamBean {

        /**
         * Gson maps the JSON key written in the annotation onto this field, so the field's own
         * name never appears in the data; renaming the field keeps the mapping, but changing the
         * annotation text breaks it.
         */
        @SerializedName("/friend/Newsattindex/comment_lists")
        private String _$FriendNewsattindexComment_lists247;
        /**
         * page_num and page_size are Strings while PagerBean.pagecount is an int, so mixing them
         * needs a conversion.
         */
        private String page_num;
        private String page_size;
        private String role_type;

        public String get_$FriendNewsattindexComment_lists247() {
            return _$FriendNewsattindexComment_lists247;
        }

        public void set_$FriendNewsattindexComment_lists247(String _$FriendNewsattindexComment_lists247) {
            this._$FriendNewsattindexComment_lists247 = _$FriendNewsattindexComment_lists247;
        }

        public String getPage_num() {
            return page_num;
        }

        public void setPage_num(String page_num) {
            this.page_num = page_num;
        }

        public String getPage_size() {
            return page_size;
        }

        public void setPage_size(String page_size) {
            this.page_size = page_size;
        }

        public String getRole_type() {
            return role_type;
        }

        public void setRole_type(String role_type) {
            this.role_type = role_type;
        }
    }

    /**
     * One comment entry: its ids are ints except article_classification_id, which is a String, and
     * add_time is a long.
     */
    public static class ResultBean {

        private String article_classification_id;
        /**
         * parent_comment_status and parent_id are ints, so a missing value reads 0, which cannot
         * be told apart from a real 0.
         */
        private int parent_comment_status;
        /**
         * Declared long to match getAdd_time, while its setter takes an int.
         */
        private long add_time;
        private int comment_user_id;
        /**
         * Nothing ties the user_id inside this profile to comment_user_id; the two are stored
         * independently.
         */
        private CommentUserInfoBeanX comment_user_info;
        private int commented_user_id;
        /**
         * Typed CommentedUserInfoBeanX, a separate class from the writer's profile type.
         */
        private CommentedUserInfoBeanX commented_user_info;
        /**
         * content is stored exactly as given; nothing here trims or escapes it.
         */
        private String content;
        private int article_comment_id;
        private int article_id;
        /**
         * Short article summary holding image, image_id and title only.
         */
        private ArticleInfoBean article_info;
        private int parent_id;
        private int role_type;
        private int role_type_ed;
        /**
         * Another comment held inside this one, with its own ids, text and profiles; null when the
         * data has none.
         */
        private BeforeCommentBean before_comment;

        public String getArticle_classification_id() {
            return article_classification_id;
        }

        public void setArticle_classification_id(String article_classification_id) {
            this.article_classification_id = article_classification_id;
        }

        public int getParent_comment_status() {
            return parent_comment_status;
        }

        public void setParent_comment_status(int parent_comment_status) {
            this.parent_comment_status = parent_comment_status;
        }

        public long getAdd_time() {
            return add_time;
        }

        /**
         * The int argument widens to long, so passing 5 stores 5L; nothing above 2147483647 can be
         * stored through this setter, though the field itself holds any long.
         */
        public void setAdd_time(int add_time) {
            this.add_time = add_time;
        }

        public BeforeCommentBean getBefore_comment() {
            return before_comment;
        }

        /**
         * Stores the reference as given, so passing null clears it, and getBefore_comment returns
         * that same object, not a copy.
         */
        public void setBefore_comment(BeforeCommentBean before_comment) {
            this.before_comment = before_comment;
        }

        public int getComment_user_id() {
            return comment_user_id;
        }

        public void setComment_user_id(int comment_user_id) {
            this.comment_user_id = comment_user_id;
        }

        public CommentUserInfoBeanX getComment_user_info() {
            return comment_user_info;
        }

        public void setComment_user_info(CommentUserInfoBeanX comment_user_info) {
            this.comment_user_info = comment_user_info;
        }

        public int getCommented_user_id() {
            return commented_user_id;
        }

        public void setCommented_user_id(int commented_user_id) {
            this.commented_user_id = commented_user_id;
        }

        public CommentedUserInfoBeanX getCommented_user_info() {
            return commented_user_info;
        }

        public void setCommented_user_info(CommentedUserInfoBeanX commented_user_info) {
            this.commented_user_info = commented_user_info;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }


        public int getArticle_comment_id() {
            return article_comment_id;
        }

        public void setArticle_comment_id(int article_comment_id) {
            this.article_comment_id = article_comment_id;
        }

        /**
         * Reads article_id under a camel-case name, while the matching setter keeps the underscore
         * form setArticle_id.
         */
        public int getArticleId() {
            return article_id;
        }

        public void setArticle_id(int article_id) {
            this.article_id = article_id;
        }

        public ArticleInfoBean getArticle_info() {
            return article_info;
        }

        public void setArticle_info(ArticleInfoBean article_info) {
            this.article_info = article_info;
        }

        public int getParent_id() {
            return parent_id;
        }

        public void setParent_id(int parent_id) {
            this.parent_id = parent_id;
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

        /**
         * Profile type of comment_user_info; it has the same seven fields as
         * CommentedUserInfoBeanX but is a separate type, so values cannot be assigned across the
         * two without copying field by field.
         */
        public static class CommentUserInfoBeanX {

            private String diabetes_type;
            private String diagnosis_time;
            private String head_url;
            private String label;
            private String nick_name;
            /**
             * sex is an int code and diagnosis_time a String; neither is parsed or checked here.
             */
            private int sex;
            private int user_id;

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

            public String getNick_name() {
                return nick_name;
            }

            public void setNick_name(String nick_name) {
                this.nick_name = nick_name;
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
        }

        /**
         * Profile type of commented_user_info, matching CommentUserInfoBeanX field for field, so a
         * change to one class does not carry over to the other.
         */
        public static class CommentedUserInfoBeanX {

            private String diabetes_type;
            private String diagnosis_time;
            private String head_url;
            private String label;
            private String nick_name;
            private int sex;
            private int user_id;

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

            public String getNick_name() {
                return nick_name;
            }

            public void setNick_name(String nick_name) {
                this.nick_name = nick_name;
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
        }

        /**
         * Earlier comment nested in a result entry: it has before_comment_status and
         * news_comment_id where ResultBean has parent_comment_status and article_comment_id, and
         * it has no article fields and no further nested comment, so nesting stops at one level.
         */
        public static class BeforeCommentBean {

            /**
             * before_comment_status is an int like parent_comment_status in ResultBean, reading 0
             * when unset.
             */
            private int before_comment_status;
            /**
             * A long field with an int setter, under the same range rule as ResultBean's add_time.
             */
            private long add_time;
            private int comment_user_id;
            private CommentUserInfoBean comment_user_info;
            private int commented_user_id;
            /**
             * Nothing links commented_user_id to the user_id inside this profile; each is set on
             * its own.
             */
            private CommentedUserInfoBean commented_user_info;
            private String content;
            /**
             * news_comment_id takes the place of article_comment_id here, so code reading an id
             * from either level must pick the matching getter.
             */
            private int news_comment_id;
            private int parent_id;
            private int role_type;
            private int role_type_ed;

            public int getBefore_comment_status() {
                return before_comment_status;
            }

            public void setBefore_comment_status(int before_comment_status) {
                this.before_comment_status = before_comment_status;
            }

            public long getAdd_time() {
                return add_time;
            }

            public void setAdd_time(int add_time) {
                this.add_time = add_time;
            }

            public int getComment_user_id() {
                return comment_user_id;
            }

            public void setComment_user_id(int comment_user_id) {
                this.comment_user_id = comment_user_id;
            }

            public CommentUserInfoBean getComment_user_info() {
                return comment_user_info;
            }

            public void setComment_user_info(CommentUserInfoBean comment_user_info) {
                this.comment_user_info = comment_user_info;
            }

            public int getCommented_user_id() {
                return commented_user_id;
            }

            public void setCommented_user_id(int commented_user_id) {
                this.commented_user_id = commented_user_id;
            }

            public CommentedUserInfoBean getCommented_user_info() {
                return commented_user_info;
            }

            public void setCommented_user_info(CommentedUserInfoBean commented_user_info) {
                this.commented_user_info = commented_user_info;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public int getNews_comment_id() {
                return news_comment_id;
            }

            public void setNews_comment_id(int news_comment_id) {
                this.news_comment_id = news_comment_id;
            }

            public int getParent_id() {
                return parent_id;
            }

            public void setParent_id(int parent_id) {
                this.parent_id = parent_id;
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

            /**
             * Writer profile type for the earlier comment, with the same fields as
             * CommentUserInfoBeanX but declared separately inside BeforeCommentBean.
             */
            public static class CommentUserInfoBean {

                private String diabetes_type;
                private String diagnosis_time;
                private String head_url;
                private String label;
                private String nick_name;
                private int sex;
                /**
                 * user_id here is independent of BeforeCommentBean's comment_user_id, and 0 means
                 * it was either never set or set to 0.
                 */
                private int user_id;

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

                public String getNick_name() {
                    return nick_name;
                }

                public void setNick_name(String nick_name) {
                    this.nick_name = nick_name;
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
            }

            /**
             * Profile type of the earlier comment's commented_user_info, matching
             * CommentedUserInfoBeanX field for field but a distinct class.
             */
            public static class CommentedUserInfoBean {

                /**
                 * diabetes_type and diagnosis_time are free-form Strings, as in every other
                 * profile class in this file.
                 */
                private String diabetes_type;
                private String diagnosis_time;
                private String head_url;
                private String label;
                private String nick_name;
                private int sex;
                private int user_id;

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

                public String getNick_name() {
                    return nick_name;
                }

                public void setNick_name(String nick_name) {
                    this.nick_name = nick_name;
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
            }
        }

        /**
         * Article summary attached to a result: the article's numeric id lives in ResultBean's
         * article_id, not here.
         */
        public static class ArticleInfoBean {
            private String image;
            /**
             * image_id is a String, unlike the int ids in ResultBean.
             */
            private String image_id;
            private String title;

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getImage_id() {
                return image_id;
            }

            public void setImage_id(String image_id) {
                this.image_id = image_id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
