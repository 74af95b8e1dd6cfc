/*
 * Groups one day's readings as a full list plus a String-keyed map for display, both held exactly
 * as the constructor receives them.
 */
package com.telnolio.glycuresis.bean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class GlucoseTableBean {
	private String dateStr;
	private Date date;
	private List<GlucoseBean> listAll;
	private Map<String, GlucoseBean> listDisplay;

	public GlucoseTableBean(Date date, List<GlucoseBean> listAll,
			Map<String, GlucoseBean> listDisplay) {
		this.date = date;
		this.listAll = listAll;
		this.listDisplay = listDisplay;
	}

	public List<GlucoseBean> getListAll() {
		return listAll;
	}

	public Map<String, GlucoseBean> getListDisplay() {
		return listDisplay;
	}

	/**
	 * Formats date as MM-dd on first call and caches it, so 5 March gives 03-05 and later calls
	 * skip formatting; a null date makes format throw.
	 */
	public String getDateStr() {
		if (dateStr == null) {
			dateStr = new SimpleDateFormat("MM-dd").format(date);
		}
		return dateStr;
	}

	public Date getDate() {
		return date;
	}
}
