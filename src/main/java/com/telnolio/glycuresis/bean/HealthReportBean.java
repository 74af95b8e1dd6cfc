/*
 * Holds a health report: sex, age, weight, height and numeric BMI, heat, sport, ERR, step_number
 * and metabolic values, with text grades for BMI, weight, heat and sport and a ConclusionBean of
 * text per metric. Nothing here computes one value from another; BMI is stored as given, not
 * derived from weight and height, so each field must be set on its own.
 */
package com.telnolio.glycuresis.bean;

public class HealthReportBean {

	private int sex;
	private int age;
	private double weight;
	/**
	 * height is an int while weight is a double, so a fractional height cannot be stored.
	 */
	private int height;
	/**
	 * Field and accessor names keep their capitals, as in BMI, getBMI and getBMI_standard; ERR has
	 * a numeric value but no matching standard string.
	 */
	private double BMI;
	private String BMI_standard;
	private String weight_standard;
	private double heat;
	private String heat_standard;
	private double sport;
	private String sport_standard;
	private double ERR;
	private double step_number;
	private double metabolic;
	private ConclusionBean conclusion;

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public double getBMI() {
		return BMI;
	}

	public void setBMI(double BMI) {
		this.BMI = BMI;
	}

	public String getBMI_standard() {
		return BMI_standard;
	}

	public void setBMI_standard(String BMI_standard) {
		this.BMI_standard = BMI_standard;
	}

	public String getWeight_standard() {
		return weight_standard;
	}

	public void setWeight_standard(String weight_standard) {
		this.weight_standard = weight_standard;
	}

	public double getHeat() {
		return heat;
	}

	public void setHeat(double heat) {
		this.heat = heat;
	}

	public String getHeat_standard() {
		return heat_standard;
	}

	public void setHeat_standard(String heat_standard) {
		this.heat_standard = heat_standard;
	}

	public double getSport() {
		return sport;
	}

	public void setSport(double sport) {
		this.sport = sport;
	}

	public String getSport_standard() {
		return sport_standard;
	}

	public void setSport_standard(String sport_standard) {
		this.sport_standard = sport_standard;
	}

	public double getERR() {
		return ERR;
	}

	public void setERR(double ERR) {
		this.ERR = ERR;
	}

	public double getStep_number() {
		return step_number;
	}

	public void setStep_number(double step_number) {
		this.step_number = step_number;
	}

	public double getMetabolic() {
		return metabolic;
	}

	public void setMetabolic(double metabolic) {
		this.metabolic = metabolic;
	}

	public ConclusionBean getConclusion() {
		return conclusion;
	}

	public void setConclusion(ConclusionBean conclusion) {
		this.conclusion = conclusion;
	}

	/**
	 * Holds one text per metric for BMI, weight, heat and sport; its BMI is a String, unlike the
	 * outer double BMI, so the two are set separately.
	 */
	public static class ConclusionBean {

		private String BMI;
		private String weight;
		private String heat;
		private String sport;

		public String getBMI() {
			return BMI;
		}

		public void setBMI(String BMI) {
			this.BMI = BMI;
		}

		public String getWeight() {
			return weight;
		}

		public void setWeight(String weight) {
			this.weight = weight;
		}

		public String getHeat() {
			return heat;
		}

		public void setHeat(String heat) {
			this.heat = heat;
		}

		public String getSport() {
			return sport;
		}

		public void setSport(String sport) {
			this.sport = sport;
		}
	}
}
