/*
 * Pairs an image id with a URL in public fields; the one-argument constructor leaves image_id
 * null.
 */
package com.telnolio.glycuresis.bean;

public class ExpertSurpportServiceBean {
	public String image_id;
	public String l_url;

	public ExpertSurpportServiceBean(String image_id, String l_url) {
		super();
		this.image_id = image_id;
		this.l_url = l_url;

	}

	public ExpertSurpportServiceBean(String l_url) {
		super();
		this.l_url = l_url;

	}

}
