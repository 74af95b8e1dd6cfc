/*
 * A list item that puts firstTitle in the parent's second text slot and blanks the others.
 */
package com.telnolio.glycuresis.bean;

public class ExpertClassificationBean extends SimpleListDataBean {

	public ExpertClassificationBean(String firstTitle, int count) {
		super("", firstTitle, "", count);
	}

}
