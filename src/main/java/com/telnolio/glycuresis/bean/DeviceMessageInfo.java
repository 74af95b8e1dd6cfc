/*
 * Holds one device-sharing message record, persisted through xUtils into the
 * device_message_info_his table and otherwise carried as a plain bean of sender, recipient, device
 * and sharing details. Only the fields annotated with @Column map to table columns; the rest live
 * only in memory, so values such as from_user, expire_date or invite_code are not stored by the
 * database layer. Each new instance gets a random UUID string as its id before any setter runs.
 * Every field has a matching getter and setter with no validation or conversion.
 */
package com.telnolio.glycuresis.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.util.UUID;

@Table(name = "device_message_info_his")
public class DeviceMessageInfo {
	@Column(name = "user_id")
	private int user_id;

	/**
	 * Initialized per instance with UUID.randomUUID(), so an object built without calling any
	 * setter already carries a distinct string key.
	 */
	@Column(name = "id", isId = true, autoGen = true)
	private String id = UUID.randomUUID().toString();
	private String from_user;
	private String to_user;
	private String create_time;


	/**
	 * Kept as long here, while JBShareDeviceBean declares device_id and from_id as int, so moving
	 * values from this class into that one needs a cast.
	 */
	@Column(name = "device_id")
	private long device_id;

	/**
	 * visible is an int while the two flags below are booleans; the class does not link them, so
	 * each must be set on its own.
	 */
	private int visible;
	private boolean userUnvisible;
	private boolean fromUnvisible;

	/**
	 * gen_date and expire_date are raw long values with no unit or format applied here; only
	 * gen_date is persisted.
	 */
	@Column(name = "gen_date")
	private long gen_date;

	@Column(name = "device_pid")
	private String device_pid;

	private long expire_date;
	private String share_mode;

	/**
	 * device_type is a single byte, so only values from -128 to 127 fit.
	 */
	private byte device_type;

	private long from_id;
	private String from_name;
	//消息来自什么设备
	private int device_resource;
	//消息类型
	private int message_type;
	@Column(name = "device_name")
	private String device_name;

	private String message_from_phone;
	private String message_from_email;
	private String invite_code;
	@Column(name = "state")
	private String state;
	@Column(name = "procedure")
	private String procedure;

	@Column(name = "status")
	private String status;

	/**
	 * isOwn defaults to false and is not persisted; setIsOwn and setOwn both assign this same
	 * field, so either may be used.
	 */
	private boolean isOwn = false;
	/**
	 * isWarning defaults to false and, unlike isOwn, is stored in the isWarning column; its
	 * accessors are isWarning and setWarning.
	 */
	@Column(name = "isWarning")
	private boolean isWarning = false;

	public boolean isWarning() {
		return isWarning;
	}

	public void setWarning(boolean warning) {
		isWarning = warning;
	}


	public String getDevice_pid() {
		return device_pid;
	}

	public void setDevice_pid(String device_pid) {
		this.device_pid = device_pid;
	}

	public long getDevice_id() {
		return device_id;
	}

	public void setDevice_id(long device_id) {
		this.device_id = device_id;
	}

	public int getDevice_resource() {
		return device_resource;
	}

	public void setDevice_resource(int device_resource) {
		this.device_resource = device_resource;
	}

	public int getMessage_type() {
		return message_type;
	}

	public void setMessage_type(int message_type) {
		this.message_type = message_type;
	}

	public String getDevice_name() {
		return device_name;
	}

	public void setDevice_name(String device_name) {
		this.device_name = device_name;
	}

	public long getFrom_id() {
		return from_id;
	}

	public void setFrom_id(long from_id) {
		this.from_id = from_id;
	}

	public String getMessage_from_phone() {
		return message_from_phone;
	}

	public void setMessage_from_phone(String message_from_phone) {
		this.message_from_phone = message_from_phone;
	}

	public String getMessage_from_email() {
		return message_from_email;
	}

	public void setMessage_from_email(String message_from_email) {
		this.message_from_email = message_from_email;
	}

	public String getFrom_user() {
		return from_user;
	}

	public void setFrom_user(String from_user) {
		this.from_user = from_user;
	}

	public String getTo_user() {
		return to_user;
	}

	public void setTo_user(String to_user) {
		this.to_user = to_user;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public int getVisible() {
		return visible;
	}

	public void setVisible(int visible) {
		this.visible = visible;
	}

	public boolean isUserUnvisible() {
		return userUnvisible;
	}

	public void setUserUnvisible(boolean userUnvisible) {
		this.userUnvisible = userUnvisible;
	}

	public boolean isFromUnvisible() {
		return fromUnvisible;
	}

	public void setFromUnvisible(boolean fromUnvisible) {
		this.fromUnvisible = fromUnvisible;
	}

	public long getGen_date() {
		return gen_date;
	}

	public void setGen_date(long gen_date) {
		this.gen_date = gen_date;
	}


	public String getShare_mode() {
		return share_mode;
	}

	public void setShare_mode(String share_mode) {
		this.share_mode = share_mode;
	}

	public long getExpire_date() {
		return expire_date;
	}

	public void setExpire_date(long expire_date) {
		this.expire_date = expire_date;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getInvite_code() {
		return invite_code;
	}

	public void setInvite_code(String invite_code) {
		this.invite_code = invite_code;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getProcedure() {
		return procedure;
	}

	public void setProcedure(String procedure) {
		this.procedure = procedure;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public boolean isOwn() {
		return isOwn;
	}

	public void setIsOwn(boolean isOwn) {
		this.isOwn = isOwn;
	}

	public byte getDevice_type() {
		return device_type;
	}

	public void setDevice_type(byte device_type) {
		this.device_type = device_type;
	}

	public String getFrom_name() {
		return from_name;
	}

	public void setFrom_name(String from_name) {
		this.from_name = from_name;
	}

	public String getTo_name() {
		return to_name;
	}

	public void setTo_name(String to_name) {
		this.to_name = to_name;
	}

	private String to_name;

	public void setOwn(boolean isOwn) {
		this.isOwn = isOwn;
	}


}
