/*
 * Plain public-field record of a food's id, name, gi value, energy and image.
 */
package com.telnolio.glycuresis.bean;

public class GiFoodBean {
	public static final String TAG = "GiFoodBean";
	public int foodId;
	public String name;
	public double gi;
	public int energykcal;
	public String imgUrl;

}
