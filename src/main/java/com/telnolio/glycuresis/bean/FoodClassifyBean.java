/*
 * A list item that passes its three titles and count straight to SimpleListDataBean.
 */
package com.telnolio.glycuresis.bean;

public class FoodClassifyBean extends SimpleListDataBean {

	public FoodClassifyBean(String firstTitle, String secondTitle,
			String thirdTitle, int count) {
		super(firstTitle, secondTitle, thirdTitle, count);

	}

}
