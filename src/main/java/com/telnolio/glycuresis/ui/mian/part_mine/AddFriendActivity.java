/*
 * Looks up a user by the phone number passed in the launching intent, shows the match as a single
 * row, and lets the user send a family request to that number. onCreate finds the views, reads the
 * phone extra and installs the adapter before onLoad asks the applyFamily endpoint with doSubmit
 * 0. The add button posts to the same endpoint with doSubmit 1. A successful submit reports task
 * action 14, which then opens a points dialog or closes the screen, and broadcasts update_integral
 * over EventBus. Both ways of leaving broadcast photo_back. friendList is the state shared by the
 * request callbacks and FriendAdapter.
 */
package com.telnolio.glycuresis.ui.mian.part_mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.telnolio.glycuresis.GlycuresisApplication;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.AddFamilyBean;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.TaskBean;
import com.telnolio.glycuresis.customview.SignSuccessDialog;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.DeviceInfoUtil;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.ImageUtils;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.SystemSettingsUtil;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class AddFriendActivity extends AppNotiBarActivityParent implements View.OnClickListener {

    private ImageView leftIcon;
    private TextView titleView;
    private Button addButton;
    private ListView listView;
    /**
     * Backs FriendAdapter and is filled only by the lookup callback, which clears it first and
     * adds one entry, so it never holds more than one item.
     */
    private List<AddFamilyBean.ResultBean> friendList = new ArrayList<>();
    /**
     * Read from the "phone" extra in initData and sent as mobile in both the lookup and the
     * submit, so initData must run before onLoad.
     */
    private String phone;
    private FriendAdapter adapter;
    private TextView emptyView;
    /**
     * Last parsed task reply. A failed task request replaces it with a TaskBean whose status is 0.
     */
    public TaskBean taskBean;
    private SignSuccessDialog dialog;
    /**
     * Held for the dialog, the adapter inflation and the intent to IntegralShopActivity, where an
     * anonymous inner class would otherwise need AddFriendActivity.this.
     */
    private Context context = this;
    public static final String TAG = "AddFriendActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, findViewById(R.id.status_view),
                true, Color.WHITE, false);
        // Order matters: initData uses views found by initViews, and onLoad needs the phone and
        // adapter that initData sets up.
        initViews();
        initData();
        onLoad();
        initListeners();
    }

    /**
     * Queries the account behind phone without filing a request (doSubmit 0) and rebuilds the
     * single-row list from the reply.
     */
    private void onLoad() {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("doSubmit", "0");
        HttpHelper.postBody("https://api.app.example/webapp/User/applyFamily", params, new TipsHttpCallback(this){

            @Override
            public void onSuc(Object result) {
                handleResponseStatus((String) result);
            }
            public void handleResponseStatus(String res) {
                AddFamilyBean authenticationBean = JsonUtils.fromJsonType(res, new TypeToken<AddFamilyBean>(){}.getType());
                    // Clearing before adding leaves exactly one entry after a parsed reply, so the
                    // size check below then makes the add button visible.
                    friendList.clear();
                    friendList.add(authenticationBean.getResult());
                    adapter.notifyDataSetChanged();
                Log.d(TAG, "apply_family:  "+res);
                if (friendList.size() ==0) {
                    addButton.setVisibility(View.GONE);
                } else {
                    addButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                // On failure the list empties, listView falls back to emptyView (registered in
                // initData) and the add button is hidden.
                friendList.clear();
                adapter.notifyDataSetChanged();
                if (friendList.size() ==0) {
                    addButton.setVisibility(View.GONE);
                } else {
                    addButton.setVisibility(View.VISIBLE);
                }
                // Only an HttpException carries a response body. A JSON body with a message field
                // is shown as a toast. Any other body only prints a parse stack trace.
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    String responseMsg = httpEx.getResult();
                    try {
                        JSONObject jsonObject = new JSONObject(responseMsg);
                        if (jsonObject.has("message")){
                            String message = jsonObject.getString("message");
                            ToastUtils.showToast(x.app(),message);
                        }
                    } catch (JSONException e) {
                       e.printStackTrace();
                    }
                }
            }
        });
        // Sets the button from the list as it stands when postBody returns. The callbacks above
        // set it again once a reply or error arrives.
        if (friendList.size() ==0) {
            addButton.setVisibility(View.GONE);
        } else {
            addButton.setVisibility(View.VISIBLE);
        }

    }

    private void initViews() {
        leftIcon = (ImageView) findViewById(R.id.iv_left);
        titleView = (TextView) findViewById(R.id.tv_center);
        addButton = (Button) findViewById(R.id.btn_add_friend);
        listView = (ListView) findViewById(R.id.lv_add_friend);
        emptyView = (TextView) findViewById(R.id.tv_empty_view);

    }

    /**
     * Must run after initViews, because titleView and listView are used here.
     */
    private void initData() {
        phone = getIntent().getStringExtra("phone");
        titleView.setText(R.string.add_friends);
        adapter = new FriendAdapter();
        listView.setAdapter(adapter);

        listView.setEmptyView(emptyView);
    }

    private void initListeners() {
        leftIcon.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    /**
     * The back icon finishes the screen and posts photo_back, matching onBackPressed, so both
     * exits send the same event.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                EventBus.getDefault().post(new FirstEvent("photo_back"));
                break;
            case R.id.btn_add_friend:
                submitFriendApply();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EventBus.getDefault().post(new FirstEvent("photo_back"));
    }

    /**
     * Sends the same applyFamily request with doSubmit 1 to file the request. On success it
     * reports task 14 through postTask, which decides whether the screen closes at once or after
     * the points dialog. Failures leave the screen open and toast the server message when one is
     * present.
     */
    private void submitFriendApply() {
        final Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("doSubmit", "1");
        HttpHelper.postBody("https://api.app.example/webapp/User/applyFamily", params, new TipsHttpCallback(this){

            @Override
            public void onSuc(Object result) {
                handleResponseStatus((String) result);
            }
            public void handleResponseStatus(String res) {
                Log.d(TAG, "apply_family:  "+res);
                postTask(14,AddFriendActivity.this);
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    String responseMsg = httpEx.getResult();
                    try {
                        JSONObject jsonObject = new JSONObject(responseMsg);
                        if (jsonObject.has("message")){
                            String message = jsonObject.getString("message");
                            ToastUtils.showToast(x.app(),message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * Reports a task action with the app version. Two device-info fields are added only when the
     * first required permission is not missing. The callback is built on the given activity, while
     * the device-info reads use this activity.
     */
    public void postTask(final int type, final Activity activity) {
        Map<String,String> params = new HashMap<>();
        params.put("action_type",""+type);
        params.put("app_version",""+GlycuresisApplication.getInstance().getVersionName());
        if (!SystemSettingsUtil.isPermissionMissing(SystemSettingsUtil.REQUIRED_PERMISSIONS[0])) {
            params.put("unit_type",""+ DeviceInfoUtil.getPhoneInfo(this, 24));
            params.put("unit_system","Android "+ DeviceInfoUtil.getPhoneInfo(this,23));
        }
        HttpHelper.getParams("https://api.app.example/webapp/task/task",params,new TipsHttpCallback(activity){

            @Override
            public void onSuc(Object result) {
                handleResponseStatus((String) result);
            }
            public void handleResponseStatus(String res) {
                try {
                    taskBean = JsonUtils.fromJsonType(res, new TypeToken<TaskBean>() {
                    }.getType());
                    // Status 1 opens the points dialog, whose buttons finish the screen; any other
                    // status finishes at once. update_integral is posted after either branch. A
                    // parse or dialog failure is caught and only printed, which leaves the screen
                    // open.
                    if (taskBean.getStatus()==1){
                        showIntegralDialog(taskBean);
                    }else{
                        finish();
                    }
                    EventBus.getDefault().post(new FirstEvent("update_integral"));

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                // A failed report still posts update_integral and records status 0. The activity
                // is not finished on this path.
                EventBus.getDefault().post(new FirstEvent("update_integral"));
                taskBean = new TaskBean();
                taskBean.setStatus(0);
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    String responseMsg = httpEx.getResult();
                    try {
                        JSONObject jsonObject = new JSONObject(responseMsg);
                        if (jsonObject.has("message")){
                            jsonObject.getString("message");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }
    /**
     * Matches exactly eleven characters: a leading 1, a second character from the bracket set,
     * then nine digits. For example, an eleven-digit string starting 13 matches, while a ten-digit
     * one does not. number must not be null, since Pattern.matcher throws on null input.
     */
    public static boolean isValidPhone(String number) {
        String regex = "^[1][3,4,5,7,8][0-9]{9}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(number);
        return m.matches();
    }
    /**
     * Both dialog buttons dismiss it and finish the screen. The exchange button first starts
     * IntegralShopActivity.
     */
    private void showIntegralDialog(TaskBean taskBean) {
        dialog = new SignSuccessDialog(context, new SignSuccessDialog.OnSignActionListener() {
            @Override
            public void onClose() {
                dialog.dismiss();
                finish();
            }

            @Override
            public void onExchange() {
                Intent intent = new Intent(context, IntegralShopActivity.class);
                startActivity(intent);
                dialog.dismiss();
                finish();
            }
        });

        // taskBean.getResult() must be non-null. If it is null, the exception is thrown inside
        // postTask's try block and is only printed.
        dialog.setSignInfo("添加好友", taskBean.getResult().getClick_num(),taskBean.getResult().getMax_num(),taskBean.getResult().getPoints());
        dialog.show();
        dialog.hideDayNum();
    }

    /**
     * Reads friendList live in getCount and getItem, so notifyDataSetChanged after each list
     * change is all a refresh needs.
     */
    class FriendAdapter extends BaseAdapter {

        /**
         * Circular, memory-cached avatars that use the default head image both while loading and
         * when loading fails.
         */
        ImageOptions displayOptions = new ImageOptions.Builder()
                .setLoadingDrawableId(R.mipmap.ic_m_head_156)
                .setFailureDrawableId(R.mipmap.ic_m_head_156).setFadeIn(true)
                .setUseMemCache(true).setCircular(true)
                .build();

        @Override
        public int getCount() {
            return friendList.size();
        }

        @Override
        public Object getItem(int position) {
            return friendList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call. The avatar and sex icon come from the entry at
            // position. Sex 2 selects the female icon, and any other value selects the male one.
            View itemView = View.inflate(context, R.layout.item_add_friend, null);
            ImageView iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            TextView nickNameView = (TextView) itemView.findViewById(R.id.tv_nickname);
            ImageView sexView = (ImageView) itemView.findViewById(R.id.iv_sex);

            ImageUtils.displayImage(iconView,
                    friendList.get(position).getImage_url(), displayOptions);
            nickNameView.setText(friendList.get(0).getNick_name());
            if (friendList.get(position).getSex() == 2) {
                sexView.setImageResource(R.mipmap.woman2x);
            } else {
                sexView.setImageResource(R.mipmap.man2x);
            }


            return itemView;
        }
    }
}
