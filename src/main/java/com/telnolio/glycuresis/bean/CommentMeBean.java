/*
 * Models a paged JSON reply about comments on news posts so that Gson can map it onto plain
 * objects, each field name or its @SerializedName value matching a JSON key. The top level holds a
 * status code, a message, paging figures, a param block with page settings and the list of result
 * entries. Each result entry carries one comment's text and ids, nested user blocks for the
 * commenting and commented user, a before_comment block, and a news_info block with the post text,
 * its images and its at_json entries. Every method only reads or writes one field, so all
 * structure comes from how these classes nest.
 */
package com.telnolio.glycuresis.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CommentMeBean {
    /**
     * Gson skips static fields by default, so this constant is never written to or read from the
     * JSON.
     */
    public static final String TAG = "CommentMeBean";

    private String message;
    /**
     * Paging figures for the whole list; this stays null if the reply has no pager object.
     */
    private PagerBean pager;
    /**
     * Page settings carried in the reply, all held as strings rather than numbers.
     */
    private ParamBean param;
    /**
     * A primitive int, so a reply without a status key leaves it at 0 rather than null.
     */
    private int status;
    /**
     * Stays null when the reply has no result key, while an empty JSON array gives an empty list,
     * so callers must check for null before iterating.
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

    /**
     * Returns the stored list itself, so any change a caller makes to it also changes this bean.
     */
    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * Paging block whose types differ: currpage is a String while pagecount and total are ints.
     * Comparing currpage with pagecount therefore needs a conversion first; for example,
     * Integer.parseInt("2") gives 2, which can then be compared with a pagecount of 5.
     */
    public static class PagerBean {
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
     * Page settings block in which all four fields are strings, so values such as a page size of
     * 10 are held as "10" and must be parsed before any arithmetic.
     */
    public static class ParamBean {
        /**
         * The JSON key holds slashes and cannot be a Java identifier, so this annotation tells
         * Gson to fill the field below from that exact key; renaming the field does not change the
         * mapping.
         */
        @SerializedName("/friend/Newsattindex/commented_lists")
        private String _$FriendNewsattindexCommented_lists238;
        private String page_num;
        private String page_size;
        /**
         * A String here, while ResultBean and AtJsonBean each hold a field of the same name as an
         * int.
         */
        private String role_type_ed;

        public String get_$FriendNewsattindexCommented_lists238() {
            return _$FriendNewsattindexCommented_lists238;
        }

        public void set_$FriendNewsattindexCommented_lists238(String _$FriendNewsattindexCommented_lists238) {
            this._$FriendNewsattindexCommented_lists238 = _$FriendNewsattindexCommented_lists238;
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

        public String getRole_type_ed() {
            return role_type_ed;
        }

        public void setRole_type_ed(String role_type_ed) {
            this.role_type_ed = role_type_ed;
        }
    }

    /**
     * One entry of the result list. The ids are ints and add_time is a long, so all of them read
     * as 0 when their keys are absent. The four nested blocks stay null when their keys are
     * missing.
     */
    public static class ResultBean {
        /**
         * Read back as a long through getAdd_time, but setAdd_time accepts only an int, which Java
         * widens on assignment.
         */
        private long add_time;

        private int parent_comment_status;
        /**
         * Block for an earlier comment; its user blocks use different classes from the ones on
         * this entry, so values cannot be assigned between them without copying field by field.
         */
        private BeforeCommentBean before_comment;
        /**
         * Kept apart from comment_user_info; nothing in this class checks that it matches
         * comment_user_info.user_id.
         */
        private int comment_user_id;
        private CommentUserInfoBeanX comment_user_info;
        private int commented_user_id;
        private CommentedUserInfoBeanX commented_user_info;
        private String content;
        private int news_comment_id;
        private int news_id;
        private NewsInfoBean news_info;
        /**
         * parent_comment_id and parent_id are two separate ints, and nothing in this class links
         * one to the other or derives one from the other.
         */
        private int parent_comment_id;
        private int parent_id;
        private int role_type;
        private int role_type_ed;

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
         * Takes an int, so values above Integer.MAX_VALUE cannot be set through this method even
         * though the field is a long. Gson writes the field directly by reflection and does not
         * call this setter.
         */
        public void setAdd_time(int add_time) {
            this.add_time = add_time;
        }

        public BeforeCommentBean getBefore_comment() {
            return before_comment;
        }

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

        public NewsInfoBean getNews_info() {
            return news_info;
        }

        public void setNews_info(NewsInfoBean news_info) {
            this.news_info = news_info;
        }

        public int getParent_comment_id() {
            return parent_comment_id;
        }

        public void setParent_comment_id(int parent_comment_id) {
            this.parent_comment_id = parent_comment_id;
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
         * Mirrors several fields of ResultBean (content, comment ids, role types) and adds
         * before_comment_status. It has no add_time, no user id fields, and no news_id or
         * news_info of its own.
         */
        public static class BeforeCommentBean {
            private int before_comment_status;
            private CommentUserInfoBean comment_user_info;
            private CommentedUserInfoBean commented_user_info;
            private String content;
            private int news_comment_id;
            private int parent_comment_id;
            private int parent_id;
            private int role_type;
            private int role_type_ed;

            public int getBefore_comment_status() {
                return before_comment_status;
            }

            public void setBefore_comment_status(int before_comment_status) {
                this.before_comment_status = before_comment_status;
            }

            public CommentUserInfoBean getComment_user_info() {
                return comment_user_info;
            }

            public void setComment_user_info(CommentUserInfoBean comment_user_info) {
                this.comment_user_info = comment_user_info;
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

            public int getParent_comment_id() {
                return parent_comment_id;
            }

            public void setParent_comment_id(int parent_comment_id) {
                this.parent_comment_id = parent_comment_id;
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
             * User block on the earlier comment; it has the same seven fields as the other user
             * blocks, except that user_id is a String here.
             */
            public static class CommentUserInfoBean {
                /**
                 * Kept as text; nothing in these beans parses it into a number or a date.
                 */
                private String diabetes_type;
                private String diagnosis_time;
                private String head_url;
                private String label;
                private String nick_name;
                /**
                 * Held as an int, so a missing key and an explicit 0 look the same after parsing.
                 */
                private int sex;
                /**
                 * A String, unlike every other user_id in this file, so comparing it with an int
                 * id needs a conversion; for example, "42".equals(String.valueOf(42)) is true.
                 */
                private String user_id;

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

                public String getUser_id() {
                    return user_id;
                }

                public void setUser_id(String user_id) {
                    this.user_id = user_id;
                }
            }

            /**
             * User block on the other side of the earlier comment; its fields and types match
             * CommentedUserInfoBeanX exactly, yet it is a separate type.
             */
            public static class CommentedUserInfoBean {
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
         * Type of ResultBean.comment_user_info. Its fields match CommentedUserInfoBeanX and
         * UserInfoBean one for one, but the three are distinct classes and cannot be used in place
         * of each other.
         */
        public static class CommentUserInfoBeanX {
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
         * Type of ResultBean.commented_user_info; sex and user_id are ints, so a missing key reads
         * as 0 rather than null.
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
         * News block of a result entry, holding its text, author id and role, an author user block
         * and two lists. Each list, at_json and image, is null when its key is absent and empty
         * when its JSON array is empty.
         */
        public static class NewsInfoBean {
            private String news;
            private int role_type;
            private int user_id;
            private UserInfoBean user_info;
            private List<AtJsonBean> at_json;
            private List<ImageBean> image;


            public String getNews() {
                return news;
            }

            public void setNews(String news) {
                this.news = news;
            }

            public int getRole_type() {
                return role_type;
            }

            public void setRole_type(int role_type) {
                this.role_type = role_type;
            }

            public int getUser_id() {
                return user_id;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }

            public UserInfoBean getUser_info() {
                return user_info;
            }

            public void setUser_info(UserInfoBean user_info) {
                this.user_info = user_info;
            }

            public List<AtJsonBean> getAt_json() {
                return at_json;
            }

            public void setAt_json(List<AtJsonBean> at_json) {
                this.at_json = at_json;
            }

            public List<ImageBean> getImage() {
                return image;
            }

            public void setImage(List<ImageBean> image) {
                this.image = image;
            }

            /**
             * Both image_id and image_url are strings, so an id is kept exactly as received, with
             * any leading zeros or non-digit characters intact.
             */
            public static class ImageBean {
                private String image_id;
                private String image_url;

                public String getImage_id() {
                    return image_id;
                }

                public void setImage_id(String image_id) {
                    this.image_id = image_id;
                }

                public String getImage_url() {
                    return image_url;
                }

                public void setImage_url(String image_url) {
                    this.image_url = image_url;
                }
            }


            /**
             * Implements java.io.Serializable, so an element can be written with Java
             * serialization on its own. As a static nested class it needs no enclosing instance,
             * and none of its enclosing classes implement Serializable. No serialVersionUID is
             * declared, so the JVM derives one from the class shape, and adding, removing or
             * retyping a field stops earlier serialized copies from being read.
             */
            public static class AtJsonBean implements Serializable {
                private String nick_name;

                /**
                 * An int here, while ParamBean holds role_type_ed as a String.
                 */
                private int role_type_ed;
                private int user_id;

                public String getNick_name() {
                    return nick_name;
                }

                public void setNick_name(String nick_name) {
                    this.nick_name = nick_name;
                }


                public int getRole_type_ed() {
                    return role_type_ed;
                }

                public void setRole_type_ed(int role_type_ed) {
                    this.role_type_ed = role_type_ed;
                }

                public int getUser_id() {
                    return user_id;
                }

                public void setUser_id(int user_id) {
                    this.user_id = user_id;
                }
            }

            /**
             * Type of NewsInfoBean.user_info; its fields and types match CommentUserInfoBeanX, but
             * it is kept as a separate class.
             */
            public static class UserInfoBean {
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
    }
}
