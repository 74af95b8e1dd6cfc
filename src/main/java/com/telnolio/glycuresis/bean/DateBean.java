package com.telnolio.glycuresis.bean;

public class DateBean {
    private int[] solar;
    private int type;
    private String[] lunar;
    private String solarHoliday;
    private String lunarHoliday;
    private String term;

    public int[] getSolar() {
        return solar;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String[] getLunar() {
        return lunar;
    }

    public void setLunar(String[] lunar) {
        this.lunar = lunar;
    }

    public String getSolarHoliday() {
        return solarHoliday;
    }

    public void setSolarHoliday(String solarHoliday) {
        this.solarHoliday = solarHoliday;
    }

    public String getLunarHoliday() {
        return lunarHoliday;
    }

    public void setLunarHoliday(String lunarHoliday) {
        this.lunarHoliday = lunarHoliday;
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

public void setSolar(int year, int month, int day) {
    this.solar = new int[]{year, month, day};
}
}
