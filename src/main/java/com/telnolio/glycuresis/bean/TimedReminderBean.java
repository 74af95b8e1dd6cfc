package com.telnolio.glycuresis.bean;

public class TimedReminderBean {
    public static class ResultBean {
        private int time_reminder_id;
        private long add_time;
        private int hour;
        private int minute;
        private String reminder_type;
        private String repeat_type;
        private int user_id;
        private int status;
        private int mId;

        public int getTime_reminder_id() {
            return time_reminder_id;
        }

        public void setTime_reminder_id(int time_reminder_id) {
            this.time_reminder_id = time_reminder_id;
        }

        public void setAdd_time(long add_time) {
            this.add_time = add_time;
        }

        public int getHour() {
            return hour;
        }

        public void setHour(int hour) {
            this.hour = hour;
        }

        public int getMinute() {
            return minute;
        }

        public void setMinute(int minute) {
            this.minute = minute;
        }

        public String getReminder_type() {
            return reminder_type;
        }

        public void setReminder_type(String reminder_type) {
            this.reminder_type = reminder_type;
        }

        public String getRepeat_type() {
            return repeat_type;
        }

        public void setRepeat_type(String repeat_type) {
            this.repeat_type = repeat_type;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getmId() {
            return mId;
        }

        public void setmId(int mId) {
            this.mId = mId;
        }
    }
}
