/*
 * Displays the family list returned by getFamilyList. The JSON response is turned into ResultBean
 * objects, each holding profile fields and a flattened list of glucose readings, and these are
 * handed to FamilyDataAdapter. onCreate binds the views and attaches the adapter to the shared
 * lists field, then fetches the list and the pending-application marker, then wires the listeners.
 * The adapter must exist before onLoad runs, because the load callbacks push their results into
 * it. EventBus messages trigger reloads, and the right-hand popup leads to sharing, information
 * and QR scanning screens. The activity stays registered with EventBus from onCreate until
 * onDestroy.
 */
package com.telnolio.glycuresis.ui.mian.part_mine;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.FamilyDataAdapter;
import com.telnolio.glycuresis.bean.FamilyInfo.ResultBean;
import com.telnolio.glycuresis.bean.FamilyInfo.ResultBean.BloodGlucoseInfoBean;
import com.telnolio.glycuresis.bean.FamilyInfo.ResultBean.FamilyInfoBean;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.customview.ChooseTypePopup;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.zxing.activity.CaptureActivity;
import com.telnolio.glycuresis.zxing.activity.ShareTwoDimensionalActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家人数据
 */
public class FamilyDataActivity extends AppNotiBarActivityParent implements OnClickListener, OnItemClickListener {
    /**
     * Log tag used for the raw responses printed by the red-dot and family-list callbacks.
     */
    public static final String TAG = "FamilyDataActivity";

    private ImageView leftIcon;
    private ImageView rightIcon;

    private LinearLayout emptyView;
    private ListView lv_family_data;
    private TextView tv_nickname;
    private TextView tv_right;
    private Button addFamily;
    private TextView title_view;


    /**
     * Alias of the activity itself, used as the Context for intents, analytics calls and the
     * adapter.
     */
    private Context context = this;
    /**
     * The adapter's only backing list. onLoad clears and refills this same instance, and
     * onItemClick indexes it by ListView position, so its order must match the rows the adapter
     * shows.
     */
    private List<ResultBean> lists = new ArrayList<>();
    private FamilyDataAdapter familyDataAdapter;
    /**
     * Row index of the family member tapped most recently, stored by onItemClick.
     */
    private int position;
    /**
     * Request code sent with the camera permission request made from the popup's scan item.
     */
    private static final int PERMISSION_REQUEST_CODE = 4;


    /**
     * Paging values sent with getFamilyList. Nothing in this class changes them, so each load asks
     * for page 1 with a page size of 20.
     */
    private int page_num = 1;
    private int page_size = 20;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_data);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, findViewById(R.id.status_view), true, Color.WHITE, false);
        // Registered here and unregistered in onDestroy, so onEventMainThread receives FirstEvent
        // posts only between those two calls.
        EventBus.getDefault().register(this);
        initViews();
        // Must run after initViews, which finds the ListView, and before onLoad, whose callbacks
        // call familyDataAdapter.setFamilyList.
        initAdapter();
        onLoad();
        // Refreshes the marker on the title bar's right text view when the screen opens.
        loadRedDot(tv_right);
        bindListeners();
    }

    /**
     * Asks theRedPoi about family applications and toggles the given view. If apply_family_poi is
     * 0, or the response has no result object, the view is shown; any other value hides it. A body
     * that is not valid JSON leaves the visibility as it was.
     */
    private void loadRedDot(final TextView redDot) {
        // Each call gets its own array, which starts at -1 and is written only on success. When
        // onErr runs, the check therefore sees -1 and hides the view.
        final int[] res = new int[1];
        res[0] = -1;
        Map<String, String> map = new HashMap<>();
        HttpHelper.postBody("https://api.app.example/webapp/User/theRedPoi", map, new TipsHttpCallback(this) {
            @Override
            public void onSuc(Object r) {
                handleResponseStatus((String) r);
            }

            public void handleResponseStatus(String r) {
                Log.d(TAG, "red: " + r);
                try {
                    JSONObject jsonObject = new JSONObject(r);
                    JSONObject resultObj = jsonObject.optJSONObject("result");
                    // Example: {"result":{"apply_family_poi":0}} gives 0 and shows the dot, and a
                    // value of 1 hides it. optInt returns 0 for a missing key, so a result without
                    // that key also shows the dot.
                    res[0] = resultObj == null ? 0 : resultObj.optInt("apply_family_poi");
                    if (res[0] == 0) {
                        redDot.setVisibility(View.VISIBLE);
                    } else {
                        redDot.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErr(Throwable ex, boolean b) {
                if (res[0] == 0) {
                    redDot.setVisibility(View.VISIBLE);
                } else {
                    redDot.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the call in onPause: the same action code, with 1 on resume and 2 on pause.
        EventTracker.markAction(this, "003-13-01", 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.markAction(this, "003-13-01", 2);
    }

    /**
     * Fetches the family list, rebuilds lists from the JSON and passes it to the adapter. The
     * progress indicator shown here is dismissed on success, after a JSON parse error and in
     * onErr.
     */
    private void onLoad() {
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("page_num", page_num + "");
        params.put("page_size", page_size + "");
        String url = "https://api.app.example/webapp/User/getFamilyList";
        HttpHelper.postBody(url, params, new TipsHttpCallback(this) {
            @Override
            public void onSuc(Object r) {
                handleResponseStatus((String) r);
            }

            public void handleResponseStatus(String r) {

                try {
                    // Cleared before parsing, so a reload replaces the old entries rather than
                    // appending to them.
                    lists.clear();
                    JSONObject object = new JSONObject(r);
                    JSONArray result = object.optJSONArray("result");
                    for (int i = 0; i < result.length(); i++) {
                        ResultBean resultBean = new ResultBean();
                        BloodGlucoseInfoBean bloodGlucoseInfoBean = new BloodGlucoseInfoBean();
                        List<BloodGlucoseInfoBean.DateBean> dateBeans = new ArrayList<>();
                        // opt returns the raw value. If the server sends an empty array instead of
                        // an object, the instanceof check skips parsing and the member keeps an
                        // empty reading list.
                        Object blood_glucose_info = result.optJSONObject(i).opt("blood_glucose_info");
                        if (blood_glucose_info instanceof JSONObject) {//blood_glucose_info等于[]时获取会报错
                            JSONObject blood_glucose_info_obj = result.optJSONObject(i).optJSONObject("blood_glucose_info");
                            // Each key maps to an array of readings. All arrays are merged into
                            // one dateBeans list in the order keys() returns them, and the key
                            // itself is not stored on the readings.
                            Iterator keys = blood_glucose_info_obj.keys();
                            while (keys.hasNext()) {
                                Object next = keys.next();
                                JSONArray jsonArray = blood_glucose_info_obj.optJSONArray((String) next);
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject jsonObject = jsonArray.optJSONObject(j);
                                    String glucose = jsonObject.optString("glucose");
                                    int ide = jsonObject.optInt("id");
                                    String measurement_data = jsonObject.optString("measurement_data");
                                    long measurement_time = jsonObject.optLong("measurement_time");
                                    String time_slot = jsonObject.optString("time_slot");
                                    BloodGlucoseInfoBean.DateBean date = new BloodGlucoseInfoBean.DateBean();
                                    date.setGlucose(glucose);
                                    date.setId(ide);
                                    date.setTime_slot(time_slot);
                                    date.setMeasurement_data(measurement_data);
                                    date.setMeasurement_time(measurement_time);
                                    dateBeans.add(date);
                                }
                            }
                        }

                        bloodGlucoseInfoBean.setDateBeanList(dateBeans);
                        String call = result.optJSONObject(i).optString("call");
                        String family_mobile = result.optJSONObject(i).optString("family_mobile");
                        int is_read = result.optJSONObject(i).optInt("is_read");
                        FamilyInfoBean familyInfoBean = new FamilyInfoBean();
                        JSONObject family_info = result.optJSONObject(i).optJSONObject("family_info");
                        int id1 = family_info.optInt("id");
                        String image_id = family_info.optString("image_id");
                        String image_url = family_info.optString("image_url");
                        String last_time = family_info.optString("last_time");
                        // last_time arrives as a string. An empty string becomes 0; otherwise it
                        // is parsed as a long, so "1500000000" becomes 1500000000L.
                        long last_times = TextUtils.isEmpty(last_time) ? 0 : Long.parseLong(last_time);
                        String mobile = family_info.optString("mobile");
                        String nick_name = family_info.optString("nick_name");
                        int sex = family_info.optInt("sex");
                        familyInfoBean.setId(id1);
                        familyInfoBean.setImage_id(image_id);
                        familyInfoBean.setImage_url(image_url);
                        familyInfoBean.setLast_time(last_times);
                        familyInfoBean.setSex(sex);
                        familyInfoBean.setMobile(mobile);
                        familyInfoBean.setNick_name(nick_name);

                        resultBean.setCall(call);
                        resultBean.setFamily_mobile(family_mobile);
                        resultBean.setIs_read(is_read);
                        resultBean.setBlood_glucose_info(bloodGlucoseInfoBean);
                        resultBean.setFamily_info(familyInfoBean);
                        lists.add(resultBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    lists.clear();
                    familyDataAdapter.setFamilyList(lists);
                    dismissProgress();
                }
                // Sends the rebuilt list to the adapter; lists is the same instance that was given
                // to the adapter's constructor.
                familyDataAdapter.setFamilyList(lists);
                dismissProgress();
                Log.d(TAG, "family_lists: " + r);
            }

            // A failed request clears the list, so the ListView falls back to emptyView instead of
            // keeping stale entries.
            @Override
            public void onErr(Throwable ex, boolean b) {
                lists.clear();
                familyDataAdapter.setFamilyList(lists);
                dismissProgress();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with register in onCreate. Without this, the EventBus default instance would keep
        // a reference to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * With no threadMode set, EventBus calls this on the posting thread. delete_family,
     * update_info and update_red_dot all refetch the whole list; red_dot only refreshes the marker
     * on tv_right.
     */
    @Subscribe
    public void onEventMainThread(FirstEvent event) {
        String msg = event.getMsg();
        switch (msg) {
            case "delete_family":
            case "update_info":
                onLoad();
                break;
            case "red_dot":
                loadRedDot(tv_right);
                break;
            case "update_red_dot":
                onLoad();
                break;
        }
    }

    private void initViews() {
        title_view = (TextView) findViewById(R.id.tv_center);
        leftIcon = (ImageView) findViewById(R.id.iv_left);
        rightIcon = (ImageView) findViewById(R.id.iv_right);
        // Shown here because this icon opens the popup menu that bindListeners wires to it.
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(R.mipmap.family_data_gray);
        emptyView = (LinearLayout) findViewById(R.id.layout_empty_view);
        addFamily = (Button) findViewById(R.id.btn_add_family);
        lv_family_data = (ListView) findViewById(R.id.lv_family_data);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_right = (TextView) findViewById(R.id.tv_right);
    }

    private void initAdapter() {
        title_view.setText(R.string.my_family);
        familyDataAdapter = new FamilyDataAdapter(context, lists);
        lv_family_data.setAdapter(familyDataAdapter);
        // The ListView shows emptyView whenever the adapter has no rows, which covers both an
        // empty response and a failed load.
        lv_family_data.setEmptyView(emptyView);
    }

    private void bindListeners() {
        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        addFamily.setOnClickListener(this);
        lv_family_data.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back icon posts family_data_back after finish so subscribers learn the screen
        // closed. Add-family opens CaptureActivity directly, without the camera check that the
        // popup's scan item performs.
        switch (v.getId()) {
            case R.id.iv_right:
                EventTracker.markClick(FamilyDataActivity.this, "003-13-06");
                showMorePopup();
                break;
            case R.id.iv_left:
                finish();
                EventBus.getDefault().post(new FirstEvent("family_data_back"));
                break;
            case R.id.btn_add_family:
                AnalyticsUtils.onEvent(context, "104_002025", null);
                EventTracker.markClick(FamilyDataActivity.this, "003-13-02");
                Intent intent = new Intent(this, CaptureActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Posts the same family_data_back event as the back icon, so both ways of leaving notify
     * subscribers.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EventBus.getDefault().post(new FirstEvent("family_data_back"));

    }

    /**
     * Builds a popup anchored at the right icon. Its share item opens ShareTwoDimensionalActivity
     * with the user's mobile number as shareId, a second item opens InformationActivity, and the
     * scan item opens CaptureActivity.
     */
    private void showMorePopup() {
        final ChooseTypePopup all_popup = new ChooseTypePopup(FamilyDataActivity.this, R.layout.popup_window);
        all_popup.contentView.findViewById(R.id.about).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                all_popup.dismiss();
                AnalyticsUtils.onEvent(context, "104_002027", null);
                EventTracker.markClick(FamilyDataActivity.this, "003-13-08");
                Intent intent = new Intent(FamilyDataActivity.this, ShareTwoDimensionalActivity.class);
                intent.putExtra("shareId", User.getInstance().getMobile());
                startActivity(intent);
            }
        });
        all_popup.contentView.findViewById(R.id.ability_logout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                all_popup.dismiss();
                AnalyticsUtils.onEvent(context, "104_002028", null);
                EventTracker.markClick(FamilyDataActivity.this, "003-13-09");
                Intent intent = new Intent(context, InformationActivity.class);
                startActivity(intent);
            }
        });
        all_popup.contentView.findViewById(R.id.settings).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.markClick(FamilyDataActivity.this, "003-06-02");
                // The scanner opens only when camera permission is already granted. Otherwise the
                // permission is requested under PERMISSION_REQUEST_CODE and this tap opens
                // nothing.
                if (ContextCompat.checkSelfPermission(FamilyDataActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(FamilyDataActivity.this, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);
                    ActivityCompat.shouldShowRequestPermissionRationale(FamilyDataActivity.this, Manifest.permission.READ_CONTACTS);
                } else {
                    AnalyticsUtils.onEvent(context, "104_002026", null);
                    EventTracker.markClick(FamilyDataActivity.this, "003-13-07");
                    Intent intent = new Intent(context, CaptureActivity.class);
                    startActivity(intent);
                }
                // Dismissed in both branches, after either the permission request or the
                // navigation.
                all_popup.dismiss();
            }
        });
        TextView tv_red_dot = (TextView) all_popup.contentView.findViewById(R.id.tv_red_dot);
        all_popup.showAt(rightIcon);
        // Dims the whole activity window behind the popup; PopupDismissListener restores it.
        setWindowAlpha(0.7f);
        // The popup has its own marker view, refreshed by the same request as the title bar's
        // marker.
        loadRedDot(tv_red_dot);
        // Attached after showAt. It resets alpha to 1 however the popup closes, including through
        // the dismiss calls in the item handlers.
        all_popup.setOnDismissListener(new PopupDismissListener());
    }

    /**
     * Writes the alpha into this activity's window attributes: 1f is fully opaque, and 0.7f is
     * used while the popup is open.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }

    /**
     * Reads the tapped member from lists by ListView position, which works because the adapter
     * shows lists in the same order. The id is sent as a String extra, while sex is sent as an
     * int.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AnalyticsUtils.onEvent(context, "104_002029", null);
        this.position = position;
        Intent intent = new Intent(context, FamilyDetailActivity.class);
        intent.putExtra("record_family_id", lists.get(position).getFamily_info().getId() + "");
        intent.putExtra("imgUrl", lists.get(position).getFamily_info().getImage_url());
        intent.putExtra("nickName", lists.get(position).getFamily_info().getNick_name());
        intent.putExtra("sex", lists.get(position).getFamily_info().getSex());
        intent.putExtra("call", lists.get(position).getCall());
        context.startActivity(intent);
    }


    //    弹窗关闭时，背景恢复不透明
    class PopupDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            setWindowAlpha(1f);
        }
    }

}
