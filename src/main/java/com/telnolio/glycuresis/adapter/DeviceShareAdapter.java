/*
 * Lists device-sharing records in a ListView, one row per record, each with a sentence, a
 * timestamp and a status label. getView reuses rows through a tag-held ShareViewHolder and passes
 * the record to bindView. bindView compares the sender and recipient ids with the app id stored in
 * preferences, so it can phrase the sentence from the current user's side. It also colours the
 * device name and maps the share state to a label and colour.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.DeviceBean;
import com.telnolio.glycuresis.bean.JBShareDeviceBean;
import com.telnolio.glycuresis.utils.AppPrefs;
import com.telnolio.glycuresis.utils.DeviceManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DeviceShareAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<JBShareDeviceBean> shares = new ArrayList<>();
    private SpannableString spannableText;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");

    /**
     * The given list is kept by reference and replaces the empty default.
     */
    public DeviceShareAdapter(Context context, List<JBShareDeviceBean> orgDatas) {
        shares = orgDatas;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return shares.size();
    }

    public JBShareDeviceBean getItemAt(int position) {
        return shares.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ShareViewHolder viewHolder = null;
        // A row is inflated only when none is offered for reuse; a reused row carries its holder
        // in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.message_device_share, null);
            viewHolder = new ShareViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ShareViewHolder) convertView.getTag();
        }
        JBShareDeviceBean bean = getItemAt(position);
        bindView(bean, viewHolder);
        return convertView;
    }

    private void bindView(JBShareDeviceBean bean, ShareViewHolder viewHolder) {
        if (bean == null) {
            return;
        }
        // The stored app id decides the wording. It is matched against from_id first, then against
        // user_id.
        int appId = AppPrefs.getInt("SKEY_APP_ID");
        DeviceBean mDeviceBean = DeviceManager.getInstance().getDeviceById(bean.device_id);
        // A device that DeviceManager cannot find is named with the generic word 设备.
        String deviceName = mDeviceBean == null ? "设备" : mDeviceBean.getDeviceName();
        // When the user is the sender, the text reads 您向<recipient>分享了<device>, with ** for a
        // missing recipient name.
        if (bean.from_id == appId) {
            String name = "您向" + (bean.to_name == null ? "**" : bean.to_name) + "分享了" + deviceName;
            spannableText = new SpannableString(name);
            spannableText.setSpan(new ForegroundColorSpan(0xff535353), name.length() - deviceName.length(), name.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.nameView.setText(spannableText);

        } else if (bean.user_id == appId) {
            // When the user is the recipient, the sender's name leads, again with ** if it is
            // missing.
            String name = (bean.from_name == null ? "**" : bean.from_name) + "向您分享了" + deviceName;
            spannableText = new SpannableString(name);
            spannableText.setSpan(new ForegroundColorSpan(0xff535353), name.length() - deviceName.length(), name.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.nameView.setText(spannableText);

        } else {
            // When neither id matches, only the device is named.
            String name = "您分享了" + deviceName;
            spannableText = new SpannableString(name);
            // The span covers the trailing device name. For 您分享了Oven, eight characters long, it
            // runs from 4 to 8.
            spannableText.setSpan(new ForegroundColorSpan(0xff535353), name.length() - deviceName.length(), name.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.nameView.setText(spannableText);
        }

        // gen_date is read as milliseconds since the epoch.
        Date date = new Date(bean.gen_date);
        viewHolder.timeView.setText(dateFormat.format(date));
        // accept, cancel and deny get grey labels. pending gets an orange 待处理>> whichever side
        // sent it. Any other state, or a missing one, reads 未知状态.
        if(bean.state!=null) {
            if (bean.state.equals("accept")) {
                viewHolder.statusView.setText("已接受");
                viewHolder.statusView.setTextColor(0xffb7b7b7);
            } else if (bean.state.equals("pending")) {
                if (bean.from_id != appId) {
                    viewHolder.statusView.setText("待处理>>");
                    viewHolder.statusView.setTextColor(0xffff8314);
                } else {
                    viewHolder.statusView.setText("待处理>>");
                    viewHolder.statusView.setTextColor(0xffff8314);
                }
            } else if (bean.state.equals("cancel")) {
                viewHolder.statusView.setText("已取消");
                viewHolder.statusView.setTextColor(0xffb7b7b7);
            } else if (bean.state.equals("deny")) {
                viewHolder.statusView.setText("已拒绝");
                viewHolder.statusView.setTextColor(0xffb7b7b7);
            } else {
                viewHolder.statusView.setText("未知状态");
                viewHolder.statusView.setTextColor(0xffb7b7b7);
            }
        }else{
            viewHolder.statusView.setText("未知状态");
            viewHolder.statusView.setTextColor(0xffb7b7b7);
        }

    }


    class ShareViewHolder {
        TextView nameView;
        TextView timeView;
        TextView statusView;

        ShareViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.message_device_name);
            timeView = (TextView) view.findViewById(R.id.message_time);
            statusView = (TextView) view.findViewById(R.id.message_status);
        }
    }
}
