/*
 * Extends a list item with food data: an id, a weight value, a unit that defaults to 100, a date,
 * and a flag for group-name rows.
 */
package com.telnolio.glycuresis.bean;

import java.util.Date;

public class FoodBean extends SimpleListDataBean {

	private int unit = 100;// 单位
	private float totalWeight;
	private Date date;
	private int id;
	private boolean isGroupName;

	public int getUnit() {
		return unit;
	}

	public boolean isGroupName() {
		return isGroupName;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public float getTotalWeight() {
		return totalWeight;
	}

	public void setUnit(int unit) {
		this.unit = unit;
	}

	public void setTotalWeight(float totalWeight) {
		this.totalWeight = totalWeight;
	}
	/**
	 * Scales totalWeight by the item count over the unit and rounds to the nearest int:
	 * totalWeight 52, count 150, unit 100 gives 7800 / 100 = 78. The division is in float, so a
	 * unit of 0 gives Integer.MAX_VALUE for a positive product and 0 when the product is 0.
	 */
	public int getCalorise() {
		return Math.round(totalWeight * getCount() / unit);
	
	}
	public FoodBean(int id, String firstTitle, String thirdTitle,
			String fourthTitle, int count, float totalWeight) {
		super(firstTitle, thirdTitle, fourthTitle, count);
		this.totalWeight = totalWeight;
		this.id = id;
	}

	/**
	 * Sets unit but not totalWeight, so getCalorise returns 0 until setTotalWeight is called.
	 */
	public FoodBean(int id, String firstTitle, String thirdTitle,
			String fourthTitle, int count, int unit) {
		super(firstTitle, thirdTitle, fourthTitle, count);
		this.unit = unit;
		this.id = id;
	}

	public FoodBean(String firstTitle, String thirdTitle, String fourthTitle,
			int count) {
		super(firstTitle, thirdTitle, fourthTitle, count);
	}

	public FoodBean(String firstTitle, String thirdTitle, String fourthTitle,
			int count, int unit) {
		super(firstTitle, thirdTitle, fourthTitle, count);
		this.unit = unit;
	}

	/**
	 * Group-name row: the name goes in the parent's second text slot, with count 0.
	 */
	public FoodBean(String name, boolean isGroupName) {
		super("", name, "", 0);
		this.isGroupName = isGroupName;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}
