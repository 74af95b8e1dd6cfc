/*
 * Wraps one networked device object together with its default name, type, product ID, icons,
 * access settings, online flag, a 10-byte status buffer and a typed command helper. One
 * constructor fills the defaults from AppConstants.DeviceConstants.deviceBeans by product ID, and
 * another builds an entry directly from given values. The name, MAC and device ID getters fall
 * back to defaults or to the wrapped object when their own field is unset.
 */
package com.telnolio.glycuresis.bean;

import android.text.TextUtils;

import com.telnolio.glycuresis.ui.mian.part_mine.device.DeviceCmdBase;
import com.telnolio.glycuresis.utils.AppConstants;

import io.xlink.wifi.sdk.c_2;

/**
 * T fixes the command helper type for each device, so getCmdFactory returns it without a cast.
 */
public class DeviceBean<T extends DeviceCmdBase> {
     private int deviceID;
	 private int accessKey;
	 private String mac;
	 private boolean admin;
	 private String password;
	 private c_2 xDevice;
	 private String deviceName;
	 private String deviceStatusName;	 
	 private boolean online;
	 private String devDefaultName;
	 private int devType;
	 private String productID;
	 private int devLocalIcon;
	 private String devDefaultDescribe;
	 private int devGuideLinkWifiIcon;
	    
	 private byte[] deviceStatus = new byte[10];

	 private String lastDeviceStatusStr = "";

	 private T cmdFactory;
	    
	public DeviceBean(){    
	}
	
    /**
     * When no map entry matches the product ID, the default name stays null and the type and icon
     * stay 0, but deviceID is still read from the wrapped object. A null argument throws
     * NullPointerException at the first call on it.
     */
    public DeviceBean(c_2 xDevice){
    	this.xDevice = xDevice;
    	if(productID == null){
    		productID = xDevice.k();
    		// take the default name, type and icon from the known device for this product ID
    		DeviceBean deviceBean = AppConstants.DeviceConstants.deviceBeans.get(productID);
    		if(deviceBean != null){
    			devDefaultName = deviceBean.getDevDefaultName();
    			devType = deviceBean.getDevType();
    			devLocalIcon = deviceBean.getDevLocalIcon();
    		}
    		deviceID = xDevice.u();
    	}
    	
    }
    
    /**
     * Leaves xDevice null, so setMac must be called before getMac on such a bean, and getDeviceID
     * returns the stored ID, which is 0 by default.
     */
    public DeviceBean(String devDefaultName,int devType,String productID,int devLocalIcon,int devGuideLinkWifiIcon,String descrip){
    	this.devDefaultName = devDefaultName;
    	this.devType = devType;
    	this.productID = productID;
    	this.devLocalIcon = devLocalIcon;
    	this.devDefaultDescribe = descrip;
    	this.devGuideLinkWifiIcon = devGuideLinkWifiIcon;
    }

    
    public String getDevDefaultName() {
		return devDefaultName;
	}

	public void setDevDefaultName(String devDefaultName) {
		this.devDefaultName = devDefaultName;
	}

	/**
	 * Replaces a null description with an empty string and stores it, so this method never returns
	 * null.
	 */
	public String getDevDefaultDescribe() {
		if(devDefaultDescribe == null)
			devDefaultDescribe = "";
		return devDefaultDescribe;
	}

	
	
	public int getDevGuideLinkWifiIcon() {
		return devGuideLinkWifiIcon;
	}

	public int getDevType() {
		return devType;
	}

	public void setDevType(int devType) {
		this.devType = devType;
	}

	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public int getDevLocalIcon() {
		return devLocalIcon;
	}

	public void setDevLocalIcon(int devLocalIcon) {
		this.devLocalIcon = devLocalIcon;
	}

	    /**
	     * Uses the wrapped object's value whenever the stored MAC is null or empty, so that path
	     * needs xDevice to be set.
	     */
	    public String getMac() {
	    if(TextUtils.isEmpty(mac)) {
            return this.xDevice.r();
        }else
            return this.mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setAccessKey(int accessKey){
    	this.accessKey = accessKey;
    }
    
    public int getAccessKey(){
    	return accessKey;
    }
    

	public void setAdmin(boolean admin) {
		this.admin = admin;
	}

	public boolean isAdmin() {
		return admin;
	}
	

	public void setPassword(String password) {
		this.password = password;
	}

    public String getPassword() {
		return password;
	}
    
	public void setXDevice(c_2 xDevice){
		this.xDevice = xDevice;
	}
	
	public c_2 getxDevice(){
		return xDevice;
	}

    /**
     * A stored ID of 0 counts as unset. For example, a stored 0 with xDevice.u() returning 517
     * gives 517, while a stored 12 gives 12 either way.
     */
    public int getDeviceID() {
    	if(deviceID == 0 && xDevice != null)
    	  return xDevice.u();
		return deviceID;
	}

	public void setDeviceID(int deviceID) {
		this.deviceID = deviceID;
	}

	 public void setOnline(boolean online){
    	this.online = online;
    }
    
    public boolean isOnline(){
    	return online;
    }
    
    public String getDeviceStatusName() {
		return deviceStatusName;
	}

	public void setDeviceStatusName(String deviceStatusName) {
		this.deviceStatusName = deviceStatusName;
	}
	
	/**
	 * Falls back to devDefaultName when the custom name is null or empty.
	 */
	public String getDeviceName() {
    	if(TextUtils.isEmpty(deviceName)){
    		return devDefaultName;
    	}else{
    	  return deviceName;
    	}
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	

	/**
	 * Copies the given bytes into the start of the 10-byte buffer; for example, passing 3 bytes
	 * changes indexes 0 to 2 and leaves the rest as they were. More than 10 bytes throws
	 * ArrayIndexOutOfBoundsException after the first 10 have been copied.
	 */
	public void setDeviceStatus(byte... b){
		for(int i=0;i<b.length;i++){
			deviceStatus[i] = b[i];
		}
	}
	
	/**
	 * Returns the internal buffer itself, so a caller's writes to it change this bean's status.
	 */
	public byte[] getDeviceStatus(){
		return deviceStatus;
	}
	
	

	
	public T getCmdFactory() {
		return cmdFactory;
	}

	public void setCmdFactory(T  cmdFactory) {
		this.cmdFactory = cmdFactory;
	}

	public String getLastDeviceStatusStr() {
		return lastDeviceStatusStr;
	}

	public void setLastDeviceStatusStr(String lastDeviceStatusStr) {
		this.lastDeviceStatusStr = lastDeviceStatusStr;
	}

}
