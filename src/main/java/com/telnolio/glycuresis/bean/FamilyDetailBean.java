package com.telnolio.glycuresis.bean;

import java.util.List;

public class FamilyDetailBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        private String call;
        private String familyId;
        private BloodGlucoseInfoBean blood_glucose_info;
        private FamilyInfoBean family_info;

        public String getCall() {
            return call;
        }

        public void setCall(String call) {
            this.call = call;
        }

        public void setFamilyId(String familyId) {
            this.familyId = familyId;
        }

        public BloodGlucoseInfoBean getBlood_glucose_info() {
            return blood_glucose_info;
        }

        public void setBlood_glucose_info(BloodGlucoseInfoBean blood_glucose_info) {
            this.blood_glucose_info = blood_glucose_info;
        }

        public FamilyInfoBean getFamily_info() {
            return family_info;
        }

        public void setFamily_info(FamilyInfoBean family_info) {
            this.family_info = family_info;
        }

        public static class BloodGlucoseInfoBean {
            private List<DateBean> dateBeen;

            public List<DateBean> getDateBeen() {
                return dateBeen;
            }

            public void setDateBeen(List<DateBean> dateBeen) {
                this.dateBeen = dateBeen;
            }

            public static class DateBean {
                private String measurement_data;
                private int id;
                private String glucose;
                private String time_slot;
                private long measurement_time;

                public String getMeasurement_data() {
                    return measurement_data;
                }

                public void setMeasurement_data(String measurement_data) {
                    this.measurement_data = measurement_data;
                }

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getGlucose() {
                    return glucose;
                }

                public void setGlucose(String glucose) {
                    this.glucose = glucose;
                }

                public String getTime_slot() {
                    return time_slot;
                }

                public void setTime_slot(String time_slot) {
                    this.time_slot = time_slot;
                }

                public long getMeasurement_time() {
                    return measurement_time;
                }

                public void setMeasurement_time(long measurement_time) {
                    this.measurement_time = measurement_time;
                }
            }
        }

        public static class FamilyInfoBean {
            private int id;
            private String image_id;
            private String image_url;
            private long last_time;
            private int sex;
            private String mobile;
            private String nick_name;

            public void setId(int id) {
                this.id = id;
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

            public long getLast_time() {
                return last_time;
            }

            public void setLast_time(long last_time) {
                this.last_time = last_time;
            }

            public int getSex() {
                return sex;
            }

            public void setSex(int sex) {
                this.sex = sex;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getNick_name() {
                return nick_name;
            }

            public void setNick_name(String nick_name) {
                this.nick_name = nick_name;
            }
        }
    }
}
