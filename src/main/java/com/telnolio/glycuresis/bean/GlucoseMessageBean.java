/*
 * A glucose notification extending WebBeanParent with unread state, a date, an optional attached
 * reading and a sex code. The title constructor passes title and content to the parent with null
 * as the third argument, while the two-argument one uses the parent's no-argument constructor.
 * glucoseBean and sex stay unset until their setters run.
 */
package com.telnolio.glycuresis.bean;

import java.util.Date;

public class GlucoseMessageBean extends WebBeanParent {
	private boolean isUnread;
	private Date date;
	private GlucoseBean glucoseBean;
	private int sex;

	public GlucoseMessageBean(boolean isUnread, Date date) {
		super();
		this.isUnread = isUnread;
		this.date = date;

	}

	public GlucoseMessageBean(String title, String content, boolean isUnread,
			Date date) {
		super(title, content, null);
		this.isUnread = isUnread;
		this.date = date;

	}

	public boolean isUnread() {
		return isUnread;
	}

	public void setUnread(boolean isUnread) {
		this.isUnread = isUnread;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setGlucoseBean(GlucoseBean glucoseBean) {
		this.glucoseBean = glucoseBean;
	}

	public GlucoseBean getGlucoseBean() {
		return glucoseBean;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}
}
