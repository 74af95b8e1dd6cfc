/*
 * Builds the cells of a month grid as DateBean objects. The grid holds trailing days of the
 * previous month (type 0), every day of the month (type 1) and leading days of the next month
 * (type 2), padded to whole weeks. Each cell gets its solar date, lunar strings, solar term and
 * holidays from LunarUtil and CalendarUtil through createDateBean. The other helpers do month
 * arithmetic, split "y-m-d" strings and convert dp, sp or px values to pixels.
 */
package com.telnolio.glycuresis.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.telnolio.glycuresis.bean.DateBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarUtil2 {

	public static List<DateBean> getMonthDates(int year, int month) {
		List<DateBean> days = new ArrayList<>();
		int preYears = year;
		int preMonth = month - 1;
		int nextYears = year;
		int nextMonth = month + 1;
		// Computed before the January wrap, so January passes 0 here. getWeekRowCount also passes
		// month - 1, so both count the same leading days.
		int weekDays = CalendarUtil.getFirstWeekday(year, preMonth);
		if (month == 1) {
			preYears = year - 1;
			preMonth = 12;
		}
		int preMonthRelativeDays = CalendarUtil.getDaysInMonth(preYears, preMonth);
		int currentMonthDays = CalendarUtil.getDaysInMonth(year, month);
		if (month == 12) {
			nextYears = year + 1;
			nextMonth = 1;
		}
		for (int i = 0; i < weekDays; i++) {
			// Fills the first weekDays cells with the last days of the previous month. With
			// weekDays 3 and a 30-day month these are 28, 29 and 30.
			days.add(createDateBean(preYears, preMonth, preMonthRelativeDays - weekDays + 1 + i, 0));
		}
		for (int i = 0; i < currentMonthDays; i++) {

			days.add(createDateBean(year, month, i + 1, 1));
		}
		// Pads to the row count. For a 31-day month with weekDays 5, 36 cells need 6 rows, so 42 -
		// 36 = 6 days of the next month follow.
		int surplusDays = 7 * getWeekRowCount(year, month) - currentMonthDays - weekDays;
		for (int i = 0; i < surplusDays; i++) {
			days.add(createDateBean(nextYears, nextMonth, i + 1, 2));
		}
		return days;
	}

	private static DateBean createDateBean(int year, int month, int day, int type) {
		DateBean dateBean = new DateBean();
		dateBean.setSolar(year, month, day);
		String[] lunarTemps = LunarUtil.getLunarInfo(year, month, day);
		dateBean.setLunar(new String[]{lunarTemps[0], lunarTemps[1]});
		dateBean.setType(type);
		// LunarUtil.getSolarTerm gets month - 1, while getLunarInfo gets the month as given.
		dateBean.setTerm(LunarUtil.getSolarTerm(year, month - 1, day));//获取节气
		dateBean.setLunarHoliday(lunarTemps[2]);//农历节日
		if (type == 0) {
			dateBean.setSolarHoliday(CalendarUtil.getFestivalName(year, month, day));
		} else {
			dateBean.setSolarHoliday(CalendarUtil.getFestivalName(year, month, day));
		}
		return dateBean;
	}

	public static DateBean getSolarDate(int year, int month, int day) {
		return createDateBean(year, month, day, 1);
	}

	public static int getWeekRowCount(int year, int month) {
		int weeks, totalDays = 0;
		int currentMonthDays = CalendarUtil.getDaysInMonth(year, month);

		int weekDays = CalendarUtil.getFirstWeekday(year, month - 1);

		totalDays = currentMonthDays + weekDays;

		if (totalDays % 7 == 0) {
			weeks = totalDays / 7;
		} else {
			weeks = totalDays / 7 + 1;
		}
		// A month that fills exactly four rows, 28 days with no leading days, is raised to five
		// rows. getMonthDates then appends a full week of the next month.
		if (weeks == 4) {
			weeks = 5;
		}
		return weeks;
	}

	/**
	 * Example: month 10 plus 5 months gives 15, which wraps to the next year, month 3. A total of
	 * exactly 12 is kept as month 12 because the wrap needs a value above 12.
	 */
	public static int[] addMonths(int months, int year, int month) {
		int targetYear = year + months / 12;
		int targetMonth = month + (months % 12);
		if (targetMonth > 12) {
			targetYear++;
			targetMonth = targetMonth % 12;
		}
		return new int[]{targetYear, targetMonth};
	}

	/**
	 * Splits on '-' and parses each part, so "2-5" yields {2, 5}. Returns null for null or empty
	 * input, and Integer.valueOf throws NumberFormatException on a non-numeric part.
	 */
	public static int[] splitDate(String date) {
		if (!TextUtils.isEmpty(date)) {
			String[] arrays = date.split("\\-");
			int[] intArrays = new int[arrays.length];
			for (int i = 0; i < arrays.length; i++) {
				intArrays[i] = Integer.valueOf(arrays[i]);
			}
			return intArrays;
		}
		return null;
	}

	public static int dpToPx(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density);
	}

	public static int spToPx(Context context, int sp) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity);
	}

	/**
	 * COMPLEX_UNIT_PX leaves the value unscaled, so the result equals dimen.
	 */
	public static int dimensionToPx(Context context, int dimen) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, dimen, dm);
	}

	/**
	 * Calendar months are zero-based here. clear() zeroes the time fields, so the result is local
	 * midnight of that day.
	 */
	public static long toMillis(int year, int monthOfYear, int dayOfMonth) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, monthOfYear, dayOfMonth);
		return calendar.getTimeInMillis();
	}

	/**
	 * Example: base 3 of one year and month 1 of the next gives 12 + 1 - 3 = 10.
	 */
	public static int monthDifference(int years, int month, int baseYear, int baseMonth) {
		return (years - baseYear) * 12 + month - baseMonth;
	}
}
