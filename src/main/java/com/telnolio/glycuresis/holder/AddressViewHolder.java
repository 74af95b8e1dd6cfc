/*
 * Binds one shipping address into a list row and handles its edit, set-default and delete actions.
 * setData fills the views and attaches click listeners that capture the row's bean. Edit starts
 * AddNewAddressActivity with the address fields, while set-default and delete post signed requests
 * through HttpHelper. Both request methods call the activity's showProgress before posting and
 * dismissProgress in both the success and the error callback. On success, set-default rewrites the
 * is_default of the adapter's beans and delete hands the matching position to the adapter, each
 * followed by notifyDataSetChanged; deletion is reached only through the confirmation dialog.
 */
package com.telnolio.glycuresis.holder;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.AddressBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.dialog.ConfirmDialog2;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.ui.mian.part_home.AddNewAddressActivity;
import com.telnolio.glycuresis.ui.mian.part_home.AddressManageActivity;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.AppConstants;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AddressViewHolder extends BaseViewHolder<AddressBean.ResultBean.AddrListBean> {

    /**
     * Host activity: used as the context for intents, string lookups and the progress indicator
     * that the requests show and hide.
     */
    AddressManageActivity manageActivity;
    TextView nameView;
    TextView phoneView;
    TextView defaultTagView;
    TextView addressView;
    RadioButton defaultRadio;
    FrameLayout editLayout;
    FrameLayout deleteLayout;
    /**
     * The adapter whose list the request callbacks work on; every row shares it, so a change made
     * from one row shows in the others once notifyDataSetChanged rebinds them.
     */
    RecyclerArrayAdapter<AddressBean.ResultBean.AddrListBean> adapter;
    /**
     * Set anew in each confirmDelete call; the dialog's own button listeners read this field to
     * dismiss it.
     */
    private ConfirmDialog2 confirmDialog;
    /**
     * Set again on each set-default request from this row, so the timestamp sent is the time
     * of that request.
     */
    private Date requestTime = new Date();

    /**
     * Looks up the row's views once from item_address; the activity and adapter are kept for the
     * click handlers and request callbacks.
     */
    public AddressViewHolder(ViewGroup parent, AddressManageActivity activity, RecyclerArrayAdapter<AddressBean.ResultBean.AddrListBean> adapter) {
        super(parent, R.layout.item_address);
        manageActivity = activity;
        nameView = (TextView) $(R.id.tv_name);
        phoneView = (TextView) $(R.id.tv_phone_number);
        defaultTagView = (TextView) $(R.id.acquiescence);
        addressView = (TextView) $(R.id.tv_address);
        defaultRadio = (RadioButton) $(R.id.rb_address);
        editLayout = (FrameLayout) $(R.id.rl_edit);
        deleteLayout = (FrameLayout) $(R.id.rl_delete);
        this.adapter = adapter;

    }

    /**
     * Runs on every bind, including when a recycled row gets a new bean, so the listeners are set
     * again here and each acts on the current bean rather than an earlier one.
     */
    @Override
    public void setData(final AddressBean.ResultBean.AddrListBean data) {
        super.setData(data);
        //获取数据
        final String shipName = data.getShip_name();
        final String mobile = data.getShip_mobile();
        // Masks the middle of the number, keeping the first three characters and everything from
        // index 7: "13812345678" becomes "138****5678". The mobile must be non-null and at least 7
        // characters long.
        String string = mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length());
        final String isDefault = data.getIs_default();
        final String addr = data.getShip_addr();
        final String area = data.getShip_area();
        final String shipId = data.getShip_id();

        //添加信息
        nameView.setText(shipName);
        phoneView.setText(string);
        // is_default must be non-null; only the exact string "true" marks the default, so any
        // other value shows the row as not default with the "set as default" label.
        if (isDefault.equals("true")) {
            defaultTagView.setVisibility(View.VISIBLE);
            defaultRadio.setChecked(true);
            defaultRadio.setText("默认地址");
        } else {
            defaultTagView.setVisibility(View.GONE);
            defaultRadio.setChecked(false);
            defaultRadio.setText("设为默认");
        }
        // The area text from getAddressAreaString and the street part are joined directly, with
        // nothing between them.
        addressView.setText(data.getAddressAreaString() + addr);

        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.onEvent(manageActivity, "104_002062", null);
                EventTracker.markClick(manageActivity, "003-18-03");
                // type 2 is sent together with the field values read into locals at bind time.
                manageActivity.startActivity(new Intent(manageActivity, AddNewAddressActivity.class).putExtra("type", 2)
                        .putExtra("ship_name", shipName)
                        .putExtra("ship_mobile", mobile)
                        .putExtra("is_default", isDefault)
                        .putExtra("ship_addr", addr)
                        .putExtra("ship_area", area)
                        .putExtra("ship_id", shipId));
            }
        });
        // The radio button checks itself when tapped, before the request finishes; the rebind
        // after success or error brings the shown state back in line with the beans.
        defaultRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.onEvent(manageActivity, "104_002061", null);
                EventTracker.markClick(manageActivity, "003-18-02");
                setAsDefault(data);
            }
        });
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.onEvent(manageActivity, "104_002063", null);
                EventTracker.markClick(manageActivity, "003-18-04");
                confirmDelete(data);
            }
        });
    }

    /**
     * 设为默认地址
     */
    private void setAsDefault(final AddressBean.ResultBean.AddrListBean data) {
        // showProgress here is matched by dismissProgress in both the success and the error
        // callback.
        manageActivity.showProgress();
        Map<String, String> params = new HashMap<>();
        // is_default is sent as "1" here, while the beans themselves hold "true" or "false".
        params.put("is_default", "1");
        params.put("ship_name", "" + data.getShip_name());
        params.put("ship_id", "" + data.getShip_id());
        params.put("ship_mobile", "" + data.getShip_mobile());
        params.put("ship_area", "" + data.getShip_area());
        params.put("ship_addr", "" + data.getShip_addr());
        // Stored in the field before the timestamp is built; the value sent is whole seconds, e.g.
        // 12345678 ms becomes "12345" through integer division.
        requestTime = new Date();
        params.put("timestamp", requestTime.getTime() / 1000 + "");
        params.put("version", "01");
        params.put("sign", "");
        params.put("sign_type", "");
        params.put("member_id", "" + User.getInstance().
                getMemberMallId());
        HttpHelper.postSigned(AppConstants.ApiUrls.SET_DEFAULT_ADDRESS, params, new TipsHttpCallback() {
            @Override
            public void onSuc(Object response) {
                String resultStr = (String) response;
                handleResponseStatus(resultStr);
            }

            public void handleResponseStatus(String response) {
                manageActivity.dismissProgress();
                // This bean becomes "true" and every bean with a different ship id becomes
                // "false", all changed in place, so after the rebind only this address shows as
                // default.
                data.setIs_default("true");
                int size = adapter.getAllData().size();
                for (int i = 0; i < size; i++) {
                    // Ids are compared as numbers, so "07" and "7" count as the same address;
                    // every ship id must parse as an int or parseInt throws.
                    if (Integer.parseInt(adapter.getAllData().get(i).getShip_id()) !=
                            Integer.parseInt(data.getShip_id())) {
                        adapter.getAllData().get(i).setIs_default("false");
                    }
                }
                adapter.notifyDataSetChanged();
                ToastUtils.showToast("设置成功");
            }

            @Override
            public void onErr(Throwable throwable, boolean isOnCallback) {
                // Rebinding on error puts each radio button back to what its bean says, undoing
                // the check the tap made.
                adapter.notifyDataSetChanged();
                manageActivity.dismissProgress();
            }
        });

    }

    /**
     * 删除
     */
    private void confirmDelete(final AddressBean.ResultBean.AddrListBean data) {
        // A fresh dialog is built on each call; the positive button dismisses it and then deletes,
        // the negative button only dismisses.
        confirmDialog = new ConfirmDialog2(getContext());
        confirmDialog.setMessageText(manageActivity.getString(R.string.delete_info));
        confirmDialog.setPositiveButton(manageActivity.getString(R.string.sure)
                , new ConfirmDialog2.PositiveListener() {
                    @Override
                    public void onPositiveClick() {
                        confirmDialog.dismiss();
                        deleteAddress(data);
                    }
                });
        confirmDialog.setNegativeButton(manageActivity.getString(R.string.cancel)
                , new ConfirmDialog2.NegativeListener() {
                    @Override
                    public void onNegativeClick() {
                        confirmDialog.dismiss();
                    }
                });
        confirmDialog.show();
    }

    private void deleteAddress(final AddressBean.ResultBean.AddrListBean data) {
        manageActivity.showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("member_id", "" + User.getInstance().
                getMemberMallId());
        // The server field is addr_id, but the value sent is the ship id.
        params.put("addr_id", "" + data.getShip_id());
        HttpHelper.postSigned(AppConstants.ApiUrls.DELETE_ADDRESS, params,
                new TipsHttpCallback() {
                    @Override
                    public void onSuc(Object response) {
                        String resultStr = (String) response;
                        handleResponseStatus(resultStr);
                    }

                    public void handleResponseStatus(String response) {
                        manageActivity.dismissProgress();
                        int size = adapter.getAllData().size();
                        // Stops at the first row whose ship id equals the deleted one, using the
                        // same numeric comparison as setAsDefault.
                        for (int i = 0; i < size; i++) {
                            if (Integer.parseInt(adapter.getAllData().get(i).getShip_id()) ==
                                    Integer.parseInt(data.getShip_id())) {
                                adapter.f(i);
                                adapter.notifyDataSetChanged();
                                return;
                            }
                        }
                        ToastUtils.showToast("收货人已删除");
                    }

                    @Override
                    public void onErr(Throwable throwable, boolean isOnCallback) {
                        // On error the list is left as it was; only the progress indicator is
                        // hidden.
                        manageActivity.dismissProgress();
                    }
                });
    }

}
