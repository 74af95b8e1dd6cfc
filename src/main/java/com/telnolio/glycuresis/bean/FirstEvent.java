/*
 * Carries a message string plus an optional payload between components, with each constructor
 * filling a different subset of fields and leaving the rest at defaults (0, false, null, or empty
 * lists for data and list). Receivers must know which constructor built a given event, because the
 * getters return whatever that constructor set and defaults for everything else.
 */
package com.telnolio.glycuresis.bean;

import java.util.ArrayList;
import java.util.List;

public class FirstEvent {
	private int position;
	private String mMsg;
	private int mUnreadCount;
	private int count;
	private String content;
	private String mDate;
	private String mValue;
	private ArrayList<String> data = new ArrayList<String>();

	private int fragmentType;
	private List<String> list = new ArrayList<String>();

	public ArrayList<String> getData() {
		return data;
	}

	public void setData(ArrayList<String> data) {
		this.data = data;
	}

	public String getValueId() {
		return mValue;
	}

	public String getDate() {
		return mDate;
	}

	public int getFragmentType() {
		return fragmentType;
	}

	public int getPosition() {
		return position;
	}

	public String getMsg() {
		return mMsg;
	}

	/**
	 * Returns the unread count, not mValue; mValue, set by the date-and-id constructor, is read
	 * through getValueId.
	 */
	public int getValue() {
		return mUnreadCount;
	}

	public boolean getFlag() {
		return flag;
	}

	public int getCount() {
		return count;
	}

	private boolean flag;

	public FirstEvent(String msg) {
		this.mMsg = msg;
	}

	public FirstEvent(String msg, int unreadCount) {
		this.mMsg = msg;
		this.mUnreadCount = unreadCount;
	}

	public FirstEvent(String msg, boolean flag) {
		this.mMsg = msg;
		this.flag = flag;
	}

	public FirstEvent(String msg, String content) {
		this.mMsg = msg;
		this.content = content;
	}

	public FirstEvent(String msg, String date, String id) {
		this.mMsg = msg;
		this.mDate = date;
		this.mValue = id;

	}

	/**
	 * Replaces the default empty list with the caller's list, so passing null leaves getList
	 * returning null.
	 */
	public FirstEvent(String msg, List<String> list, int count) {
		this.mMsg = msg;
		this.list = list;
		this.count = count;
	}

	public FirstEvent(String msg, int unreadCount, int position) {
		this.mMsg = msg;
		this.mUnreadCount = unreadCount;
		this.position = position;
	}

	public FirstEvent(String msg, int unreadCount, int position, int count,
			int type) {
		this.mMsg = msg;
		this.mUnreadCount = unreadCount;
		this.position = position;
		this.count = count;
		this.fragmentType = type;
	}

	public FirstEvent(String msg, String content, ArrayList<String> data) {
		this.mMsg = msg;
		this.content = content;
		this.data = data;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<String> getList() {
		return list;
	}

	/**
	 * Accepts only an ArrayList, though the field and getList use List.
	 */
	public void setList(ArrayList<String> list) {
		this.list = list;
	}
}
