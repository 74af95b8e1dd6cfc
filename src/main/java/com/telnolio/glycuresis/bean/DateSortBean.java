package com.telnolio.glycuresis.bean;

public class DateSortBean implements Comparable<DateSortBean> {
    private String date;

    public String getDate() {
        return date;
    }

public DateSortBean(String date) {
    this.date = date;
}

/** Newest date first: the history lists page back in time. */
@Override
public int compareTo(DateSortBean another) {
    return another.date.compareTo(date);
}
}
