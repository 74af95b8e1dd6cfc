package com.telnolio.glycuresis.bean;

import java.util.List;

public class FamilyInfo {
    public static class ResultBean {
        private String call;
        private String family_mobile;
        private int is_read;
        private BloodGlucoseInfoBean blood_glucose_info;
        private FamilyInfoBean family_info;

        public String getCall() {
            return call;
        }

        public void setCall(String call) {
            this.call = call;
        }

        public void setFamily_mobile(String family_mobile) {
            this.family_mobile = family_mobile;
        }

        public int getIs_read() {
            return is_read;
        }

        public void setIs_read(int is_read) {
            this.is_read = is_read;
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
            private List<DateBean> dateBeanList;

            public List<DateBean> getDateBeanList() {
                return dateBeanList;
            }

            public void setDateBeanList(List<DateBean> dateBeanList) {
                this.dateBeanList = dateBeanList;
            }

            public static class DateBean {
                private String glucose;
                private int id;
                private String time_slot;
                private String measurement_data;
                private long measurement_time;

                public String getGlucose() {
                    return glucose;
                }

                public void setGlucose(String glucose) {
                    this.glucose = glucose;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getTime_slot() {
                    return time_slot;
                }

                public void setTime_slot(String time_slot) {
                    this.time_slot = time_slot;
                }

                public void setMeasurement_data(String measurement_data) {
                    this.measurement_data = measurement_data;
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

            public int getId() {
                return id;
            }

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
