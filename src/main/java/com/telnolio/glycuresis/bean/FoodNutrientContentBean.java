/*
 * Passes three titles to the parent, then calls setThridTitle with fourthTitle, replacing whatever
 * the parent stored there.
 */
package com.telnolio.glycuresis.bean;

public class FoodNutrientContentBean extends SimpleListDataBean {

	public FoodNutrientContentBean(String firstTitle, String secondTitle,
			String thirdTitle, String fourthTitle, int count) {
		super(firstTitle, secondTitle, thirdTitle, count);
		this.setThridTitle(fourthTitle);
	}

}
