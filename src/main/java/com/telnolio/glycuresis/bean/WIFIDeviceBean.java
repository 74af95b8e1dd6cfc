/*
 * Adds a list of registered callbacks, a few display fields and a filter on received pipe data to
 * a device bean. onRecvPipeDataAll compares each packet with the last one remembered in two static
 * fields shared by all instances. It drops an exact repeat from the same device address unless the
 * packet is short or byte 5 is 0x12. A 4-byte packet starting with 0x16 triggers a server request
 * to delete the device, and the address is broadcast on success. Packets that are not dropped go
 * on to onRecvPipeData, which does nothing here unless a subclass overrides it.
 */
package com.telnolio.glycuresis.bean;

import android.content.Intent;

import com.telnolio.glycuresis.GlycuresisApplication;
import com.telnolio.glycuresis.http.ApiClient;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.ui.mian.part_mine.device.DeviceCallback;
import com.telnolio.glycuresis.ui.mian.part_mine.device.DeviceCmdBase;
import com.telnolio.glycuresis.utils.AppPrefs;
import com.telnolio.glycuresis.utils.ByteUtil;
import com.telnolio.glycuresis.utils.LogUtils;

import io.xlink.wifi.sdk.c_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class WIFIDeviceBean<T extends DeviceCmdBase> extends DeviceBean<T> implements DeviceCallback {
	private List<DeviceCallback> listCallBack = new ArrayList<DeviceCallback>();

	public List<DeviceCallback> getListCallBack() {
		return listCallBack;
	}

	public void addCallBack(DeviceCallback callBack) {
		listCallBack.add(callBack);
	}

	public void removeCallBack(DeviceCallback callBack) {
		listCallBack.remove(callBack);
	}

	public WIFIDeviceBean() {
		super();
	}

	private String preferName;
	private byte[] cloudMenuNames;
	private String reportName;
	/**
	 * Static, so the remembered packet and address are shared by every instance, and most packets
	 * from any device overwrite them.
	 */
	public static byte[] temp_data;
	public static String temp_xdevice_mac;
	public String tips = null;

	public WIFIDeviceBean(c_2 device) {
		super(device);
	}

	public String getPreferName() {
		return preferName;
	}

	public void setPreferName(String preferName) {
		this.preferName = preferName;
	}

	public byte[] getCloudMenuNames() {
		return cloudMenuNames;
	}

	public void setCloudMenuNames(byte[] cloudMenuNames) {
		this.cloudMenuNames = cloudMenuNames;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public String getReportName() {
		return reportName;
	}

	/**
	 * Returns "--" as a placeholder while no names are set; otherwise the bytes are decoded by
	 * ByteUtil.bytesToHanzi.
	 */
	public String getCloudMenuNameStr() {
		if (cloudMenuNames == null) {
			return "--";
		}
		return ByteUtil.bytesToHanzi(cloudMenuNames);
	}

	public void onRecvPipeDataAll(short cookie_seq, final c_2 device, byte[] data, final DeviceBean uartDevice) {
		if (temp_data == null || temp_xdevice_mac == null) {
			// A copy is stored so later changes to the caller's array cannot alter the remembered
			// packet.
			temp_data = data.clone();
			temp_xdevice_mac = device.r();
		} else if (temp_xdevice_mac.equals(device.r()) && Arrays.equals(data, temp_data)) {
			// Exact repeats still pass when they are 5 bytes or shorter or byte 5 is 0x12; e.g. a
			// repeated 8-byte packet with byte 5 = 0x03 is dropped.
			if (data.length == 0 || data.length <= 5 || data[5] == 0x12) {
			} else {
				LogUtils.logInfo("the same cmd : " + data.toString());
				return;
			}
		} else if (data.length == 4 && data[0] == 0x16) {
			// Captured before the asynchronous call so the success broadcast carries this device's
			// address; a failed request is ignored.
			final String delete_mac = device.r();
			ApiClient.getInstance().deleteDevice(AppPrefs.getInt("SKEY_APP_ID"), uartDevice.getDeviceID(), new BaseHttpCallback<String>() {
				@Override
				public void onErr(Throwable error, boolean isOnCallback) {

				}

				@Override
				public void onSuc(String resData) {
					GlycuresisApplication.getInstance().sendBroadcast(
							new Intent("ACTION_DELETE_DEVICE_SUC").putExtra("delete_mac", delete_mac));
				}
			});
		} else {
			temp_data = data.clone();
			temp_xdevice_mac = device.r();
		}
		onRecvPipeData(cookie_seq, device, data, uartDevice);
	}

	@Override
	public void onRecvPipeData(short cookie_seq, c_2 device, byte[] data, DeviceBean uartDevice) {
	}
}
