/*
 * Holiday lookups for a calendar plus small date helpers. getFestivalName first matches fixed-date
 * holidays by a month-day number. It then falls back to computed ones: a Qingming date from a year
 * formula, and two Sunday-based holidays found through getNthWeekdayDate and getFirstWeekday.
 * Months passed in are 1-based, while getFirstWeekday takes Calendar's 0-based month.
 */
package com.telnolio.glycuresis.utils;

import android.text.TextUtils;

import java.util.Calendar;

public class CalendarUtil {
	
	public static String getFestivalName(int year, int month, int day) {
		String strFestivalName = "";
		
		// month and day joined into one number, e.g. 12/25 -> 1225
		int type = (int)(month * Math.pow(10, day >= 10 ? 2 : 1) + day);
		// A one-digit day takes one decimal place, e.g. March 8 gives 3*10+8 = 38.
		switch (type) {
	    case 11:
	    	strFestivalName = "元旦";
	    	break;
	    case 214:
	    	strFestivalName = "情人节";
	    	break;
	    case 38:
	    	strFestivalName = "妇女节";
	    	break;
	    case 312:
	    	strFestivalName = "植树节";
	    	break;
	    case 41:
	    	strFestivalName = "愚人节";
	    	break;
	    case 512:
	    	strFestivalName = "护士节";
	    	break;
	    case 51:
	    	strFestivalName = "劳动节";
	    	break;
	    case 54:
	    	strFestivalName = "青年节";
	    	break;
	    case 61:
	    	strFestivalName = "儿童节";
	    	break;
	    case 71:
	    	strFestivalName = "建党节";
	    	break;
	    case 81:
	    	strFestivalName = "建军节";
	    	break;
	    case 910:
	    	strFestivalName = "教师节";
	    	break;
	    case 101:
	    	strFestivalName = "国庆节";
	    	break;
	    case 1111:
	    	strFestivalName = "光棍节";
	    	break;
	    case 1224:
	    	strFestivalName = "平安夜";
	    	break;
	    case 1225:
	    	strFestivalName = "圣诞节";
	    	break;
		}
		
		// A fixed-date match returns at once; the computed holidays below are checked only when
		// none matched.
		if (!TextUtils.isEmpty(strFestivalName)) {
			return strFestivalName;
		}
		
		if(month == 4){
			strFestivalName += getQingmingName(year,day);
		} else if (month == 5) {
			if (day == getNthWeekdayDate(year, month, 1)) {
				strFestivalName += "母亲节";
			}
		} else if (month == 6) {
			if (day == getNthWeekdayDate(year, month, 2)) {
				strFestivalName += "父亲节";
			}
		}

		return strFestivalName;
	}
	

	private static int getNthWeekdayDate(int year, int month, int nthWeek) {
		// Calendar months are 0-based, hence month - 1; a Sunday result of 0 becomes 7 so the
		// formula below counts Monday as 1.
		int dayOfWeek = getFirstWeekday(year, month - 1);
		if (dayOfWeek == 0) {
			dayOfWeek = 7;
		}
		// Gives the date of Sunday number nthWeek + 1. If May 1 is a Monday, 8 - 1 + 7 = 14, the
		// second Sunday; if May 1 is a Sunday, 8 - 7 + 7 = 8.
		int date = 8 - dayOfWeek + 7 * nthWeek;
		return date;
	}
	

	public static String getQingmingName(int year, int day) {
		int base = 0;
		String strName="";
	
		// Only April 4 to 6 can match; the month itself is checked by the caller.
		if (day < 4 || day > 6) {
			return strName;
		}
		
		if (year <= 1999) {
			int tmp = year - 1900;
			// tmp / 4 is integer division; for 2024 the other branch gives 4.81 + 0.2422*24 - 6 =
			// 4.62, truncated to 4.
			base = (int) (5.59 + 0.2422 * tmp - (tmp) / 4);
		} else {
			int tmp = year - 2000;
			base = (int) (4.81 + 0.2422 * tmp - (tmp) / 4);
		}

		if (base == day) {
			strName += "清明节";
		}
		
		return strName;
	}
	
	public static int getDaysInMonth(int year, int month) {
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			return 31;

		case 4:
		case 6:
		case 9:
		case 11:
			return 30;

		case 2:
			if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0))
				return 29;
			else
				return 28;

		default:
			// -1 marks a month outside 1 to 12.
			return -1;
		}
	}
	
	public static int getFirstWeekday(int year, int month) {
		Calendar cal = Calendar.getInstance();
		cal.set(year, month, 1);
		// return dayOfWeek Sun 0 - Sat 6
		return cal.get(Calendar.DAY_OF_WEEK) - 1;
	}

	public static int[] getToday() {
		Calendar cal = Calendar.getInstance();
		return new int[] { cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH) };
	}
}
