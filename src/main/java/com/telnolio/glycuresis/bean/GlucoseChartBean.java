/*
 * Pairs an int flag with either one GlucoseBean or a list of them; each constructor sets one
 * payload and leaves the other null, so readers must check which is present.
 */
package com.telnolio.glycuresis.bean;

import java.util.List;

public class GlucoseChartBean {
	private int flag;
	private GlucoseBean glucoseBean;
	private List<GlucoseBean> beanList;

	public GlucoseChartBean(int flag, List<GlucoseBean> beanList) {
		super();
		this.flag = flag;
		this.beanList = beanList;
	}

	public GlucoseChartBean(int flag, GlucoseBean glucoseBean) {
		super();
		this.flag = flag;
		this.glucoseBean = glucoseBean;
	}

	public int getFlag() {
		return flag;
	}

	public List<GlucoseBean> getBeanList() {
		return beanList;
	}

	public GlucoseBean getGlucoseBean() {
		return glucoseBean;
	}
}
