package com.telnolio.glycuresis.bean;

public class FeedBackDetailBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private FeedbackBean feedback;
        private FeedbackReplyBean feedback_reply;

        public FeedbackBean getFeedback() {
            return feedback;
        }

        public FeedbackReplyBean getFeedback_reply() {
            return feedback_reply;
        }

        public static class FeedbackBean {
            private String feedback_content;
            private String feedback_time;

            public String getFeedback_content() {
                return feedback_content;
            }

            public String getFeedback_time() {
                return feedback_time;
            }
        }

        public static class FeedbackReplyBean {
            private String add_time;
            private String content;

            public String getAdd_time() {
                return add_time;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
