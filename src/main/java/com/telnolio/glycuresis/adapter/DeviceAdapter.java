/*
 * ListView adapter for the user's devices, binding each DeviceBean to view_devices_item and
 * reusing rows through a view holder. The name, status text, icon and online indicators all come
 * from the bean, and the online flag decides three of them.
 */
package com.telnolio.glycuresis.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.DeviceBean;

import java.util.List;

public class DeviceAdapter extends BaseAdapter {

	private List<DeviceBean> devices;
	private LayoutInflater inflater;
	private Context context;

	public DeviceAdapter(Activity activity, List<DeviceBean> devices) {
		this.inflater = activity.getLayoutInflater();
		this.context = activity;
		this.devices = devices;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		DeviceViewHolder holder;
		// Child views are found once per inflated row and cached in its tag; a recycled view gets
		// its holder back from the tag.
		if (contentView == null) {
			holder = new DeviceViewHolder();
			contentView = inflater.inflate(R.layout.view_devices_item, null, false);
			holder.stateView = (TextView) contentView.findViewById(R.id.tv_device_workstate);
			holder.deviceImage = (ImageView) contentView.findViewById(R.id.view_devices_item_image);
			holder.nameView = (TextView) contentView.findViewById(R.id.view_device_name);
			holder.onlineStateView = (TextView) contentView.findViewById(R.id.view_device_state);
			holder.lineImage = (ImageView) contentView.findViewById(R.id.view_devices_item_line);
			contentView.setTag(holder);
		} else {
			holder = (DeviceViewHolder) contentView.getTag();
		}

		DeviceBean device = devices.get(position);

		// Falls back to the default name when the custom name is empty or only whitespace; because
		// of trim, getDeviceName must not return null.
		if (!TextUtils.isEmpty(device.getDeviceName().trim())) {
			holder.nameView.setText(device.getDeviceName());
		} else {
			holder.nameView.setText(device.getDevDefaultName());
		}


		// Online devices show their status name, while offline ones show 离线 (offline) whatever
		// their status is.
		if (device.isOnline())
			holder.stateView.setText(device.getDeviceStatusName());
		else
			holder.stateView.setText("离线");
		holder.deviceImage.setImageResource(device.getDevLocalIcon());

		// For example, an offline device gets 设备离线 and the offline line image, both chosen by
		// isOnline.
		holder.onlineStateView.setText((device.isOnline() ? "设备在线" : "设备离线"));
		holder.lineImage.setImageResource(device.isOnline() ? R.mipmap.ic_device_online : R.mipmap.ic_device_offline);

		return contentView;
	}

	/**
	 * Plain holder stored in each row's tag.
	 */
	class DeviceViewHolder {
		TextView stateView;
		ImageView deviceImage;
		TextView nameView;
		TextView onlineStateView;
		ImageView lineImage;
	}

}
