/*
 * Public-field sharing record; device_id and from_id are int here but long in DeviceMessageInfo,
 * so copying from there needs casts.
 */
package com.telnolio.glycuresis.bean;

public class JBShareDeviceBean {
	public String id;
	public int user_id;
	public int device_id;
	public String invite_code;
	public String state;
	public String share_mode;
	public long expire_date;
	public long gen_date;
	public String from_user;
	public String to_user;
	public int from_id;
	public int visible;
	public String from_name;
	public String to_name;
}
