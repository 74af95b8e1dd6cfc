package com.telnolio.glycuresis.bean;

import java.util.List;

public class GPRSGlucoseListBean {
    private String buy_url;
    private String product_id;
    private List<ResultBean> result;

    public String getBuy_url() {
        return buy_url;
    }

    public String getProduct_id() {
        return product_id;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String device_name;
        private LatestBean latest;
        private SugarDataBean sugar_data;
        private String sn;
        private long valid_date;

        public String getDevice_name() {
            return device_name;
        }

        public LatestBean getLatest() {
            return latest;
        }

        public SugarDataBean getSugar_data() {
            return sugar_data;
        }

        public String getSn() {
            return sn;
        }

        public long getValid_date() {
            return valid_date;
        }

        public static class LatestBean {
            private long measurement_time;
            private String time_slot;
            private String glucose;
            private int state;

            public long getMeasurement_time() {
                return measurement_time;
            }

            public String getTime_slot() {
                return time_slot;
            }

            public String getGlucose() {
                return glucose;
            }

            public int getState() {
                return state;
            }
        }

        public static class SugarDataBean {
            private int total;
            private int high_num;
            private int normal_num;
            private int low_num;

            public int getTotal() {
                return total;
            }

            public int getHigh_num() {
                return high_num;
            }

            public int getNormal_num() {
                return normal_num;
            }

            public int getLow_num() {
                return low_num;
            }
        }
    }
}
