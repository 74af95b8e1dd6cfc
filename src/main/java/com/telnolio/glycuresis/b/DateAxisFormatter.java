/*
 * Labels a float value with a date: the value, cast to an int, is passed with a stored base date
 * to GlucoseTimeUtil.addDays, and the returned Date is formatted with a pattern fixed at
 * construction.
 */
package com.telnolio.glycuresis.b;

import com.github.mikephil.charting.c.a_2;
import com.github.mikephil.charting.e.e_2;
import com.telnolio.glycuresis.utils.GlucoseTimeUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

// 值映射
public class DateAxisFormatter implements e_2 {

    DateFormat format;
    Date date;
    int offset;

    public DateAxisFormatter(int offset, Date date, String format) {
        this.offset = offset;
        this.date = date;
        this.format = new  SimpleDateFormat(format);

    }

    public DateAxisFormatter(Date date, String format) {
        this.offset = offset;
        this.date = date;
        this.format = new  SimpleDateFormat(format);

    }



    @Override
    public String a(float value, a_2 axis) {

        // The cast truncates toward zero, so 2.9 gives 2 and -1.5 gives -1.
        Date aDate = GlucoseTimeUtil.addDays(date, (int) (value));
       return format.format(aDate);
    }
}
