package com.telnolio.glycuresis.bean;

import java.util.List;

public class HealthAssessmentBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int assess_id;
        private List<QuestionBean> question;
        private List<RulesBean> rules;
        private String name;

        public int getAssess_id() {
            return assess_id;
        }

        public List<QuestionBean> getQuestion() {
            return question;
        }

        public List<RulesBean> getRules() {
            return rules;
        }

        public String getName() {
            return name;
        }

        public static class QuestionBean {
            private String name;
            private List<AnswerBean> answer;
            private int assess_id;

            public String getName() {
                return name;
            }

            public List<AnswerBean> getAnswer() {
                return answer;
            }

            public int getAssess_id() {
                return assess_id;
            }

            public static class AnswerBean {
                private String name;
                private float score;
                private int assess_id;

                public String getName() {
                    return name;
                }

                public float getScore() {
                    return score;
                }

                public int getAssess_id() {
                    return assess_id;
                }
            }
        }

        public static class RulesBean {
            private int begin_score;
            private int end_score;
            private String brief;
            private int assess_rules_id;

            public int getBegin_score() {
                return begin_score;
            }

            public int getEnd_score() {
                return end_score;
            }

            public String getBrief() {
                return brief;
            }

            public int getAssess_rules_id() {
                return assess_rules_id;
            }
        }
    }
}
