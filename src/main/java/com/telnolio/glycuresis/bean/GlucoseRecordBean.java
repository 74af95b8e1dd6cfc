/*
 * Models a response with an int status, a message and a result that groups the latest blood, diet
 * and motion summaries in nested static classes. Each nested class is a plain holder: blood keeps
 * the last date, glucose value and time slot, while diet and motion each keep a last date and a
 * calorie total. Any of the three may be null if never set, so readers must check before reading a
 * summary.
 */
package com.telnolio.glycuresis.bean;

public class GlucoseRecordBean {

	private int status;
	private String message;
	private ResultBean result;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public ResultBean getResult() {
		return result;
	}

	public void setResult(ResultBean result) {
		this.result = result;
	}

	public static class ResultBean {

		private BloodListBean bloodList;
		private DietListBean dietList;
		private MotionListBean motionList;

		public BloodListBean getBloodList() {
			return bloodList;
		}

		public void setBloodList(BloodListBean bloodList) {
			this.bloodList = bloodList;
		}

		public DietListBean getDietList() {
			return dietList;
		}

		public void setDietList(DietListBean dietList) {
			this.dietList = dietList;
		}

		public MotionListBean getMotionList() {
			return motionList;
		}

		public void setMotionList(MotionListBean motionList) {
			this.motionList = motionList;
		}

		public static class BloodListBean {

			private String last_date;
			/**
			 * glucose is a String here, unlike the float in GlucoseBean, so callers must parse it
			 * before comparing it with targets.
			 */
			private String glucose;
			private String time_slot;

			public String getGlucose() {
				return glucose;
			}

			public void setGlucose(String glucose) {
				this.glucose = glucose;
			}

			public String getTime_slot() {
				return time_slot;
			}

			public void setTime_slot(String time_slot) {
				this.time_slot = time_slot;
			}

			public String getLast_date() {
				return last_date;
			}

			public void setLast_date(String last_date) {
				this.last_date = last_date;
			}
		}

		public static class DietListBean {

			private String last_date;
			private int sum_calories;

			public String getLast_date() {
				return last_date;
			}

			public void setLast_date(String last_date) {
				this.last_date = last_date;
			}

			public int getSum_calories() {
				return sum_calories;
			}

			public void setSum_calories(int sum_calories) {
				this.sum_calories = sum_calories;
			}
		}

		public static class MotionListBean {

			/**
			 * Same shape as DietListBean, but the two are separate types, so one cannot be passed
			 * where the other is expected.
			 */
			private String last_date;
			private int sum_calories;

			public String getLast_date() {
				return last_date;
			}

			public void setLast_date(String last_date) {
				this.last_date = last_date;
			}

			public int getSum_calories() {
				return sum_calories;
			}

			public void setSum_calories(int sum_calories) {
				this.sum_calories = sum_calories;
			}
		}
	}
}
