/*
 * Holds one meal record: a meal-type key, an image URL, the foods as a JSON string, and a flag for
 * rows that act as date group headers, on top of what ParentDateValueBean keeps.
 */
package com.telnolio.glycuresis.bean;

import com.telnolio.glycuresis.R;

import org.xutils.x;

public class EatingBean extends ParentDateValueBean {
	private String eatingType;
	private String imgUrl;
	private String jsonContentFoodStr;
	private boolean isGroup;

	public boolean isGroup() {
		return isGroup;
	}

	public void setIsGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}

	public String getEatingType() {
		return eatingType;
	}

	public void setEatingType(String eatingType) {
		this.eatingType = eatingType;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getJsonContentFoodStr() {
		return jsonContentFoodStr;
	}

	public void setJsonContentFoodStr(String jsonContentFoodStr) {
		this.jsonContentFoodStr = jsonContentFoodStr;
	}

	public EatingBean(String dateStr, int value) {
		super(dateStr, value);
	}

	/**
	 * Builds a header row: it calls the parent's no-argument constructor and sets only the date.
	 */
	public EatingBean(String dateStr, boolean isGroup) {
		super();
		this.setDateStr(dateStr);
		this.isGroup = isGroup;
	}

	/**
	 * Maps the stored meal-type key to a label from the app's string resources; a key outside the
	 * six cases returns the empty string, and a null eatingType makes the switch throw
	 * NullPointerException.
	 */
	public String getEatingTypeByTimeslot() {
		String eatingTypeStr = "";
		switch (eatingType) {
		case "breakfast":
			eatingTypeStr = x.app().getString(
					R.string.eating_type_breakfast2);
			break;
		case "morningMeal":
			eatingTypeStr = x.app().getString(
					R.string.eating_type_breakfast_plus2);
			break;
		case "lunch":
			eatingTypeStr = x.app().getString(
					R.string.eating_type_lunch2);
			break;
		case "afternoonSnacks":
			eatingTypeStr = x.app().getString(
					R.string.eating_type_lunch_plus2);
			break;
		case "dinner":
			eatingTypeStr = x.app().getString(
					R.string.eating_type_dinner2);
			break;
		case "supper":
			eatingTypeStr = x.app().getString(
					R.string.eating_type_dinner_plus2);
			break;
		}
		return eatingTypeStr;
	}

}
