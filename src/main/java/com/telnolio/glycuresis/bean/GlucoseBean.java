/*
 * Holds one blood-glucose reading with its date, remark, meal point, image and record method, or a
 * date header row when isGroupName is set, and implements Serializable. getGlucoseStatus
 * classifies the reading against the target range that HealthCalc returns for recordEatingPoint.
 */
package com.telnolio.glycuresis.bean;

import com.telnolio.glycuresis.utils.HealthCalc;

import java.io.Serializable;
import java.util.Date;

public class GlucoseBean implements Serializable {
	private int id;
	private float glucose_value;
	private Date recordDate;
	private String dateStr;
	private String remake;
	private boolean isGroupName;
	private short status;
	private String recordEatingPoint;
	private String imgUrl;
	private int recordWay ;
	
	
	public GlucoseBean(float glucose_value, String dateStr) {
		super();
		this.glucose_value = glucose_value;
		this.dateStr = dateStr;
	}

	/**
	 * Header-row constructor: glucose_value stays 0 and recordEatingPoint stays null.
	 */
	public GlucoseBean(String dateStr, boolean isGroupName) {
		super();
		this.dateStr = dateStr;
		this.isGroupName = isGroupName;
	}

	public GlucoseBean(float glucose_value) {
		super();
		this.glucose_value = glucose_value;
	}

	public float getGlucose_value() {
		return glucose_value;
	}

	public void setGlucose_value(float glucose_value) {
		this.glucose_value = glucose_value;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Date getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(Date recordDate) {
		this.recordDate = recordDate;
	}

	public String getDateStr() {
		return dateStr;
	}

	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}

	public String getRemake() {
		return remake;
	}

	public void setRemake(String remake) {
		this.remake = remake;
	}

	
	public short getStatus() {
		return status;
	}

	public void setStatus(short status) {
		this.status = status;
	}

	public String getRecordEatingPoint() {
		return recordEatingPoint;
	}

	public void setRecordEatingPoint(String recordEatingPoint) {
		this.recordEatingPoint = recordEatingPoint;
	}

	public boolean isGroupName() {
		return isGroupName;
	}

	public void setIsGroupName(boolean isGroupName) {
		this.isGroupName = isGroupName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getRecordWay() {
		return recordWay;
	}

	public void setRecordWay(int recordWay) {
		this.recordWay = recordWay;
	}
/**
 * 低于目标返回-1，正常返回0，高于目标返回1
 */
	public int getGlucoseStatus() {
		// getMealTargets must return at least two values, lower bound first; both bounds count as
		// normal, so with targets 4.4 and 7.0 a reading of 7.0 gives 0 and 7.1 gives 1. A NaN
		// reading fails both comparisons and gives 0.
		float[] normalGlucose = HealthCalc
				.getMealTargets(recordEatingPoint);
		if (glucose_value < normalGlucose[0]) {
			return -1;
		} else if(glucose_value > normalGlucose[1]){
			return 1;
		} 
		return 0;
		
	}

}
