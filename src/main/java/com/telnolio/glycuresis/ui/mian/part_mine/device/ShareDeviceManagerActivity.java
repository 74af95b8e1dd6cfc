/*
 * Lists the users the current account has shared one device with, and lets the owner revoke each
 * share. onLoad finds the device through DeviceManager using the INTENT_MAC extra. onResume
 * re-fetches the full share list each time the screen becomes visible, so returning from
 * ShareDeviceActivity shows fresh data. shareList is the one list behind DeviceMessageAdapter:
 * refreshShareList rebuilds it in place and cancelShare removes entries from it by position, each
 * followed by notifyDataSetChanged.
 */
package com.telnolio.glycuresis.ui.mian.part_mine.device;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.DeviceMessageAdapter;
import com.telnolio.glycuresis.http.ApiClient;
import com.telnolio.glycuresis.bean.DeviceBean;
import com.telnolio.glycuresis.bean.DeviceMessageInfo;
import com.telnolio.glycuresis.customview.ConfirmDialog;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.parentclass.DeviceBaseActivity;
import com.telnolio.glycuresis.utils.AppPrefs;
import com.telnolio.glycuresis.utils.DeviceManager;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ShareDeviceManagerActivity extends DeviceBaseActivity {
    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.lv_share)
    private ListView shareListView;
    @ViewInject(R.id.tv_center)
    private TextView centerTitle;
    @ViewInject(R.id.linear_empty)
    private LinearLayout emptyLayout;

    private DeviceMessageAdapter adapter;
    private ConfirmDialog cancelShareDialog;
    private DeviceBean device;

    private String macAddress;
    /**
     * The adapter holds this list by reference, so it must be changed in place with clear, add and
     * remove rather than replaced, or the adapter would keep showing the old list.
     */
    private List<DeviceMessageInfo> shareList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_device_manager);
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        // onLoad runs here, before onResume triggers the first refresh, so device is already
        // resolved when the list is filtered by device.getDeviceID().
        onLoad();
        centerTitle.setText(R.string.share_manager);
        adapter = new DeviceMessageAdapter(this, shareList);
        shareListView.setAdapter(adapter);
        shareListView.setEmptyView(emptyLayout);
        adapter.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                cancelShareDialog = new ConfirmDialog(ShareDeviceManagerActivity.this);
                cancelShareDialog.setTitle(getString(R.string.tip_title));
                cancelShareDialog.setMessage(getString(R.string.tips_cancel_share));
                cancelShareDialog.setYesButton(getString(R.string.confirm), new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        cancelShareDialog.dismiss();
                        cancelShare(i);
                    }
                });
                cancelShareDialog.setNoButton(getString(R.string.cancel), new ConfirmDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        cancelShareDialog.dismiss();
                    }
                });
                cancelShareDialog.show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshShareList();
    }

    @Event({R.id.iv_left, R.id.btn_share})
    private void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.btn_share:
                Intent intent = new Intent(ShareDeviceManagerActivity.this, ShareDeviceActivity.class);
                // Passes this device's numeric id under the deviceId key that ShareDeviceActivity
                // reads.
                intent.putExtra("deviceId", device.getDeviceID());
                startActivity(intent);
                break;
        }
    }

    private void onLoad() {
        macAddress = getIntent().getStringExtra("INTENT_MAC");
        device = DeviceManager.getInstance().getDeviceByMac(macAddress);
    }

    private void refreshShareList() {
        showProgress();
        ApiClient.getInstance().getShareDeviceList(new BaseHttpCallback() {
            @Override
            public void onSuc(Object response) {
                String body = (String) response;
                handleShareList(body);
            }

            public void handleShareList(String response) {
                LogUtils.logXlink("getShareList : " + response);
                // The list is cleared before parsing, so after a parse failure it holds only the
                // entries added before the error, never stale data.
                shareList.clear();
                // An entry is kept only when its state is "accept", its from_id equals the stored
                // SKEY_APP_ID value and its device_id matches this device; shares from other
                // accounts or for other devices are dropped.
                int appId = AppPrefs.getInt("SKEY_APP_ID");
                try {
                    JSONArray responseArray = new JSONArray(response);
                    for (int i = 0; i < responseArray.length(); i++) {
                        JSONObject jo = responseArray.getJSONObject(i);
                        DeviceMessageInfo messageInfo = new Gson().fromJson(jo.toString(), DeviceMessageInfo.class);
                        if (messageInfo.getState().equals("accept")
                                && messageInfo.getFrom_id() == appId
                                && messageInfo.getDevice_id() == device.getDeviceID()) {
                            shareList.add(messageInfo);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissProgress();
                }
                // Sorts by gen_date, descending: entries with gen_date 300, 100 and 200 end up
                // ordered 300, 200, 100, so the newest share comes first.
                Collections.sort(shareList, new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        DeviceMessageInfo leftShare = (DeviceMessageInfo) lhs;
                        DeviceMessageInfo rightShare = (DeviceMessageInfo) rhs;
                        if (leftShare.getGen_date() > rightShare.getGen_date()) {
                            return -1;
                        } else if (leftShare.getGen_date() == rightShare.getGen_date()) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });
                adapter.notifyDataSetChanged();
                dismissProgress();
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                dismissProgress();
            }
        });
    }

    private void cancelShare(final int position) {
        showProgress();
        // Sends the invite code of the entry at position to the server to revoke that share.
        ApiClient.getInstance().cancelShare(shareList.get(position).getInvite_code(), new BaseHttpCallback() {
            @Override
            public void onSuc(Object response) {
                String body = (String) response;
                handleCancelResponse(body);
            }

            public void handleCancelResponse(String body) {
                // On success the entry is removed locally instead of reloading the whole list; a
                // failure only clears the progress and leaves the list unchanged.
                shareList.remove(position);
                adapter.notifyDataSetChanged();
                dismissProgress();
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                dismissProgress();
            }
        });
    }

}
