/*
 * Runs a user-centre screen: a profile header that switches between logged-in and logged-out
 * layouts, badges for order counts by status, a pair of task marquees fed by a task list request,
 * a red dot driven by a server flag, and a click router to many other screens. Updates arrive from
 * three directions: login and logout broadcasts, EventBus string messages, and each onStart. The
 * four task lists are shared state, rebuilt by loadMissions and read later by the marquee click
 * listeners. onCreate must set context before initViews registers the receiver, and onDestroy
 * undoes both the receiver and the EventBus registration.
 */
package com.telnolio.glycuresis.ui.mian;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.telnolio.glycuresis.GlycuresisApplication;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.MissionBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.mission.MissionActionLauncher;
import com.telnolio.glycuresis.customview.CustomMarqueeView;
import com.telnolio.glycuresis.customview.ReboundScrollView;
import com.telnolio.glycuresis.customviewgroup.BaseFragment;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.parentclass.SingleWebActivity;
import com.telnolio.glycuresis.ui.mian.part_glucose_service.MyServiceActivity;
import com.telnolio.glycuresis.ui.mian.part_home.AddressManageActivity;
import com.telnolio.glycuresis.ui.mian.part_home.MyCollectionActivity;
import com.telnolio.glycuresis.ui.mian.part_mine.BaseInformationActivity;
import com.telnolio.glycuresis.ui.mian.part_mine.FamilyDataActivity;
import com.telnolio.glycuresis.ui.mian.part_mine.GlucoseRecordActivity;
import com.telnolio.glycuresis.ui.mian.part_mine.IntegralShopActivity;
import com.telnolio.glycuresis.ui.mian.part_mine.LockFamilyActivity;
import com.telnolio.glycuresis.ui.mian.part_mine.PersonInformationActivity;
import com.telnolio.glycuresis.ui.mian.part_mine.RecommendFriendActivity;
import com.telnolio.glycuresis.ui.mian.part_mine.SettingActivity;
import com.telnolio.glycuresis.ui.mian.part_mine.TodayMissionActivity;
import com.telnolio.glycuresis.ui.mian.part_mine.device.DevicesListActivity;
import com.telnolio.glycuresis.ui.mian.shopping_mall.OrderManagerActivity;
import com.telnolio.glycuresis.utils.ActivityJumper;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.AppConstants;
import com.telnolio.glycuresis.utils.CalendarUtil2;
import com.telnolio.glycuresis.utils.DeviceInfoUtil;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.ImageUtils;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.SystemSettingsUtil;
import com.telnolio.glycuresis.utils.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * The lint suppression covers the extra constructor taking a tag; the system recreates fragments
 * through the no-argument constructor, which is why that constructor assigns the tag itself.
 */
@SuppressLint("ValidFragment")
public class MineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Created and registered against context in initViews and unregistered in onDestroy; it reacts
     * only to the login and logout actions in its filter.
     */
    private BroadcastReceiver loginReceiver;
    /**
     * Assigned from the inherited activity reference in onCreate; the click handlers, the receiver
     * registration and the share callbacks use it, and refreshMarquees and getShareName cast it to
     * Activity.
     */
    private Context context;
    /**
     * Holds both task marquees; made visible when a logged-in user is detected and hidden again on
     * logout.
     */
    private LinearLayout todayMissionLayout;
    /**
     * The left marquee lists names of unfinished tasks and the right one shows a single
     * "done/total" string.
     */
    CustomMarqueeView leftMarqueeView, rightMarqueeView;
    /**
     * Made visible only when the server's family flag parses to 0; INVISIBLE rather than GONE
     * keeps its space in the layout when hidden.
     */
    private TextView redDotView;
    private static final int UNSET = 0;
    private ImageView avatarView, arrowRightView, sexView;
    private Button loginButton;
    private ReboundScrollView scrollView;
    private TextView nicknameView;
    /**
     * Badges over the order-status entries; setCountText fills them, and every path that cannot
     * load counts sets all four to GONE.
     */
    private TextView paymentNumView, deliveryNumView, goodsNumView, commentNumView;
    /**
     * Shared by every avatar load: one placeholder drawable serves for both loading and failure,
     * with fade-in, memory caching and circular cropping.
     */
    ImageOptions imageOptions = new ImageOptions.Builder().setLoadingDrawableId(R.mipmap.ic_m_head_156)
            .setFailureDrawableId(R.mipmap.ic_m_head_156).setFadeIn(true).setUseMemCache(true).setCircular(true).build();
    /**
     * taskNames matches unfinishedActions index by index; taskProgress holds one entry after a
     * successful load and none after a failed one.
     */
    private List<String> taskNames = new ArrayList<>(), taskProgress = new ArrayList<>();
    /**
     * allActions collects every action across all mission groups and unfinishedActions only those
     * with status 0, in the same order; loadMissions rebuilds both on each response.
     */
    private List<MissionBean.ActionBean> unfinishedActions = new ArrayList<>(),
            allActions = new ArrayList<>();

    public MineFragment(String tag) {
        super(tag);
    }

    /**
     * The no-argument path sets the tag that the log lines in initViews, onHidden and onVisible
     * print.
     */
    public MineFragment() {
        tag = "MainFragment4";
    }

    /**
     * Looks up the views, wires this fragment as click listener, chooses the header layout from
     * the current user, registers the login receiver and, for a logged-in user, starts the mission
     * and red-dot requests.
     */
    @Override
    protected void initViews(View view) {
        LogUtils.logInfo(tag + " initView");
        RelativeLayout relativeLayoutMine = (RelativeLayout) view.findViewById(R.id.linear_mine);
        relativeLayoutMine.setOnClickListener(this);
        LinearLayout linearBasicInformation = (LinearLayout) view
                .findViewById(R.id.linear_basic_information);
        linearBasicInformation.setOnClickListener(this);
        LinearLayout linearControlGlucose = (LinearLayout) view
                .findViewById(R.id.linear_control_glucose);
        linearControlGlucose.setOnClickListener(this);
        LinearLayout linearMyService = (LinearLayout) view.findViewById(R.id.linear_my_service);
        linearMyService.setOnClickListener(this);
        LinearLayout linearMyDevice = (LinearLayout) view.findViewById(R.id.linear_my_device);
        linearMyDevice.setOnClickListener(this);
        LinearLayout linearShareFriend = (LinearLayout) view.findViewById(R.id.linear_share_friend);
        linearShareFriend.setOnClickListener(this);
        LinearLayout linearSetting = (LinearLayout) view.findViewById(R.id.linear_setting);
        linearSetting.setOnClickListener(this);
        LinearLayout linearMyCollection = (LinearLayout) view
                .findViewById(R.id.linear_my_collection);
        linearMyCollection.setOnClickListener(this);
        LinearLayout rlAddressManage = (LinearLayout) view.findViewById(R.id.rl_address_manage);
        rlAddressManage.setOnClickListener(this);
        LinearLayout rlMyOrder = (LinearLayout) view.findViewById(R.id.rl_my_order);
        rlMyOrder.setOnClickListener(this);
        TextView tvPayment = (TextView) view.findViewById(R.id.tv_payment);
        tvPayment.setOnClickListener(this);
        TextView tvDelivery = (TextView) view.findViewById(R.id.tv_delivery);
        tvDelivery.setOnClickListener(this);
        TextView tvGoods = (TextView) view.findViewById(R.id.tv_goods);
        tvGoods.setOnClickListener(this);
        TextView tvComment = (TextView) view.findViewById(R.id.tv_comment);
        tvComment.setOnClickListener(this);
        TextView tvComplete = (TextView) view.findViewById(R.id.tv_complete);
        tvComplete.setOnClickListener(this);
        // These badge views are kept in fields because loadOrderCounts updates them later; the
        // tappable order labels above are only wired to onClick.
        paymentNumView = (TextView) view.findViewById(R.id.tv_payment_num);
        deliveryNumView = (TextView) view.findViewById(R.id.tv_delivery_num);
        goodsNumView = (TextView) view.findViewById(R.id.tv_goods_num);
        commentNumView = (TextView) view.findViewById(R.id.tv_comment_num);
        scrollView = (ReboundScrollView) view.findViewById(R.id.scroll_view);
        View rlMyCoupons = view.findViewById(R.id.rl_my_coupons);
        rlMyCoupons.setOnClickListener(this);
        LinearLayout relativeOnlineService = (LinearLayout) view
                .findViewById(R.id.relative_online_service);
        relativeOnlineService.setOnClickListener(this);
        LinearLayout linearLockFamily = (LinearLayout) view.findViewById(R.id.linear_lock_family);
        linearLockFamily.setOnClickListener(this);
        LinearLayout linearFamilyData = (LinearLayout) view.findViewById(R.id.linear_family_data);
        redDotView = (TextView) view.findViewById(R.id.tv_red_dot);
        LinearLayout linearIntegralExchange = (LinearLayout) view
                .findViewById(R.id.linear_integral_exchange);
        todayMissionLayout = (LinearLayout) view.findViewById(R.id.layout_today_mission);
        leftMarqueeView = (CustomMarqueeView) view.findViewById(R.id.marqueeView_left);
        rightMarqueeView = (CustomMarqueeView) view.findViewById(R.id.marqueeView_right);
        // The right marquee view is clickable as a whole here, and refreshMarquees also gives it
        // an item listener; both routes open TodayMissionActivity.
        rightMarqueeView.setOnClickListener(this);
        linearFamilyData.setOnClickListener(this);
        linearIntegralExchange.setOnClickListener(this);
        loginButton = (Button) view.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
        nicknameView = (TextView) view.findViewById(R.id.textView);
        avatarView = (ImageView) view.findViewById(R.id.iv_icon);
        avatarView.setOnClickListener(this);
        arrowRightView = (ImageView) view.findViewById(R.id.iv_arrow_right);
        sexView = (ImageView) view.findViewById(R.id.iv_sex);

        LinearLayout linearFriendRecommend = (LinearLayout) view.findViewById(R.id.linear_friend_recommend);
        linearFriendRecommend.setOnClickListener(this);
        TextView tv_new_year = (TextView) view.findViewById(R.id.tv_new_year);
        // Hides the banner once the current time is past a fixed cutoff built by
        // CalendarUtil2.toMillis; before it, the banner keeps whatever visibility the layout gives
        // it.
        if(System.currentTimeMillis()>CalendarUtil2.toMillis(2018,2,8)){
            tv_new_year.setVisibility(View.GONE);
        }
        // The header layout is chosen by whether the user has a photo value, not by isLogout; a
        // logged-in header shows avatar, nickname and sex icon and hides the login button, and a
        // null nickname is shown as an empty string.
        if (User.getInstance().getPhoto() != null) {
            ImageUtils.displayImage(avatarView, User.getInstance().getPhoto(), imageOptions);
            avatarView.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);
            arrowRightView.setVisibility(View.GONE);
            sexView.setVisibility(View.VISIBLE);
            // Sex "1" selects ic_m_male_alph2x, "2" selects ic_m_famale_alph2x, and any other
            // value, null included, hides the icon; the same mapping is repeated in the receiver
            // and the updateSex event, so a change must be made in all three.
            if ("1".equals(User.getInstance().getSex())) {
                sexView.setImageResource(R.mipmap.ic_m_male_alph2x);
                sexView.setVisibility(View.VISIBLE);
            } else if ("2".equals(User.getInstance().getSex())) {
                sexView.setImageResource(R.mipmap.ic_m_famale_alph2x);
                sexView.setVisibility(View.VISIBLE);
            } else {
                sexView.setVisibility(View.GONE);
            }
            nicknameView.setText(
                    User.getInstance().getNickName() == null ? "" : User.getInstance()
                            .getNickName());
        } else {
            // Logged-out header: login button and the login_app prompt replace avatar, arrow and
            // sex icon.
            loginButton.setVisibility(View.VISIBLE);
            avatarView.setVisibility(View.GONE);
            nicknameView.setText(R.string.login_app);
            arrowRightView.setVisibility(View.GONE);
            sexView.setVisibility(View.GONE);
        }
        // Only these two action strings pass the filter, so the switch in onReceive sees nothing
        // else from this registration.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_LOGIN_SUC");
        intentFilter.addAction("ACTION_LOGOUT_SUC");
        loginReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // On login the header is refreshed from User, the task area reappears and the red
                // dot and missions are reloaded; order counts are not reloaded here, but by
                // onStart and the get_order_count event.
                switch (intent.getAction()) {
                    case "ACTION_LOGIN_SUC":
                        avatarView.setVisibility(View.VISIBLE);
                        loginButton.setVisibility(View.GONE);
                        ImageUtils.displayImage(avatarView, User.getInstance()
                                .getPhoto(), imageOptions);
                        nicknameView.setText(User.getInstance().getNickName() == null ? "" : User
                                .getInstance().getNickName());
                        todayMissionLayout.setVisibility(View.VISIBLE);
                        loadRedDot();
                        loadMissions();
                        arrowRightView.setVisibility(View.GONE);
                        sexView.setVisibility(View.VISIBLE);
                        if ("1".equals(User.getInstance().getSex())) {
                            sexView.setImageResource(R.mipmap.ic_m_male_alph2x);
                            sexView.setVisibility(View.VISIBLE);
                        } else if ("2".equals(User.getInstance().getSex())) {
                            sexView.setImageResource(R.mipmap.ic_m_famale_alph2x);
                            sexView.setVisibility(View.VISIBLE);
                        } else {
                            sexView.setVisibility(View.GONE);
                        }
                        break;
                    // On logout the screen returns to the logged-out header, hides the task area
                    // and red dot, and scrolls back to the top so the header is in view.
                    case "ACTION_LOGOUT_SUC":
                        loginButton.setVisibility(View.VISIBLE);
                        avatarView.setVisibility(View.GONE);
                        nicknameView.setText(R.string.login_app);
                        todayMissionLayout.setVisibility(View.GONE);
                        redDotView.setVisibility(View.INVISIBLE);
                        arrowRightView.setVisibility(View.GONE);
                        sexView.setVisibility(View.GONE);
                        scrollView.scrollTo(0, 0);
                        break;
                    default:
                        break;
                }
            }
        };
        // Registered on the hosting activity's context, so it keeps receiving until onDestroy
        // unregisters it; context must already be set by onCreate.
        context.registerReceiver(loginReceiver, intentFilter);
        // Missions and the red dot are fetched only when isLogout is false; otherwise the task
        // area keeps its layout visibility and the dot is untouched.
        if (!User.getInstance().isLogout()) {
            todayMissionLayout.setVisibility(View.VISIBLE);
            loadMissions();
        }
        if (!User.getInstance().isLogout()) {
            loadRedDot();
        }

    }

    /**
     * Posts an empty body to the red-point endpoint and shows the dot when result.family_poi is 0,
     * hides it for any other value.
     */
    private void loadRedDot() {
        // A one-element array lets the anonymous callback store the parsed value; -1 means nothing
        // has been parsed yet.
        final int[] poi = {-1};
        HttpHelper.postBody("http://api.healthapp.example/webapp/User/theRedPoi", new HashMap<String, Object>(), new BaseHttpCallback() {

            @Override
            public void onSuc(Object response) {
                String bean = (String) response;
                parseResponse(bean);
            }

            public void parseResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jsonResult = jsonObject.optJSONObject("result");
                    // optInt returns 0 when the key is absent or not a number, so a missing
                    // family_poi shows the dot just like an explicit 0. Example: result
                    // {"family_poi":0} shows it, {"family_poi":1} hides it. If "result" itself is
                    // missing, the null object throws and the catch leaves the dot unchanged.
                    poi[0] = jsonResult.optInt("family_poi");
                    Log.d("", "00000: " + poi[0]);
                    Log.d("", "00000: " + response);
                    if (poi[0] == 0)
                        redDotView.setVisibility(View.VISIBLE);
                    else
                        redDotView.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                // When no parse has stored a value, poi[0] still holds -1 here, so a failed
                // request hides the dot.
                if (poi[0] == 0)
                    redDotView.setVisibility(View.VISIBLE);
                else
                    redDotView.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * context is set before initViews can use it for the receiver; the EventBus registration here
     * is paired with the unregister in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = activity;
        EventBus.getDefault().register(this);
    }

    /**
     * Reacts to app-wide string messages. Each reload is guarded by isLogout except
     * get_order_count, whose method checks login itself, and updateSex, which only restyles the
     * icon.
     */
    @Subscribe
    public void onEventMainThread(FirstEvent event) {
        switch (event.getMsg()) {
            case "family_data_back":
                if (!User.getInstance().isLogout()) {
                    loadRedDot();
                }
                break;
            case "get_order_count":
                loadOrderCounts();
                break;
            case "update_integral":
                if (!User.getInstance().isLogout()) {
                    loadMissions();
                }
                break;
            case "today_back":
                if (!User.getInstance().isLogout()) {
                    loadMissions();
                }
                if (!User.getInstance().isLogout()) {
                    loadRedDot();
                }
                break;
            case "updateSex":
                if ("1".equals(User.getInstance().getSex())) {
                    sexView.setImageResource(R.mipmap.ic_m_male_alph2x);
                    sexView.setVisibility(View.VISIBLE);
                } else if ("2".equals(User.getInstance().getSex())) {
                    sexView.setImageResource(R.mipmap.ic_m_famale_alph2x);
                    sexView.setVisibility(View.VISIBLE);
                } else {
                    sexView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Requests per-status order counts for the member's mall id when logged in; when logged out,
     * all four badges are hidden without a request.
     */
    private void loadOrderCounts() {
        if (!User.getInstance().isLogout()) {
            Map<String, String> params = new HashMap<>();
            // Sends the member's mall id with a fixed platform value through the signed POST
            // helper.
            params.put("member_id", User.getInstance().getMemberMallId());
            params.put("platform", "ts");
            HttpHelper.postSigned(AppConstants.ApiUrls.ORDER_COUNT_URL, params,
                    new BaseHttpCallback() {
                        @Override
                        public void onSuc(Object response) {
                            String bean = (String) response;
                            parseResponse(bean);
                        }

                        public void parseResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONObject jsonResult = jsonObject.optJSONObject("result");
                                // optInt gives 0 for any missing count, and setCountText then
                                // hides that badge.
                                int payCount = jsonResult.optInt("nopayed_count");
                                setCountText(payCount, paymentNumView);
                                int deliveryCount = jsonResult.optInt("nodelivery_count");
                                setCountText(deliveryCount, deliveryNumView);
                                int receivedCount = jsonResult.optInt("noreceived_count");
                                setCountText(receivedCount, goodsNumView);
                                int evaluateCount = jsonResult.optInt("noevaluate_count");
                                setCountText(evaluateCount, commentNumView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onErr(Throwable ex, boolean isOnCallback) {
                            // A failed request hides all four badges, including values left from
                            // an earlier success.
                            paymentNumView.setVisibility(View.GONE);
                            deliveryNumView.setVisibility(View.GONE);
                            goodsNumView.setVisibility(View.GONE);
                            commentNumView.setVisibility(View.GONE);
                        }
                    });
        } else {
            paymentNumView.setVisibility(View.GONE);
            deliveryNumView.setVisibility(View.GONE);
            goodsNumView.setVisibility(View.GONE);
            commentNumView.setVisibility(View.GONE);
        }
    }

    /**
     * 0 hides the badge; any other value is shown, capped at "99+". Example: 7 shows "7", 150
     * shows "99+", -1 shows "-1".
     */
    public void setCountText(int count, TextView textView) {
        if (count == 0) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(count > 99 ? "99+" : (count + ""));
        }
    }

    /**
     * Fetches the task list with the app version and, where allowed, device details, flattens
     * every mission group's actions, and feeds unfinished names and a progress string to the
     * marquees.
     */
    private void loadMissions() {
        Map<String, Object> params = new HashMap<>();
        params.put("app_version", "" + GlycuresisApplication.getInstance().getVersionName());
        // Device details are added only when the first entry of REQUIRED_PERMISSIONS is not
        // missing; otherwise the request carries only app_version.
        if (!SystemSettingsUtil.isPermissionMissing(SystemSettingsUtil.REQUIRED_PERMISSIONS[0])) {
            params.put("unit_type", "" + DeviceInfoUtil.getPhoneInfo(getContext(), 24));
            params.put("unit_system", "Android " + DeviceInfoUtil.getPhoneInfo(getContext(), 23));
        }
        HttpHelper.getParams("http://api.healthapp.example/webapp/task/taskList", params,
                new BaseHttpCallback() {

                    @Override
                    public void onSuc(Object response) {
                        String bean = (String) response;
                        parseResponse(bean);
                    }

                    public void parseResponse(String response) {
                        try {
                            MissionBean missionBean = JsonUtils.fromJsonType(response, new TypeToken<MissionBean>() {
                            }.getType());
                            // All four lists are cleared before refilling so repeated responses
                            // never accumulate; the marquee click listeners read these same lists
                            // at click time.
                            allActions.clear();
                            unfinishedActions.clear();
                            taskNames.clear();
                            taskProgress.clear();
                            // A null result skips the loop entirely, leaving the lists empty and
                            // the progress string "0/0".
                            for (int i = 0; missionBean.getResult() != null && i < missionBean.getResult().getList().size(); i++) {
                                allActions.addAll(missionBean.getResult().getList().get(i).getAction());
                            }
                            for (int i = 0; i < allActions.size(); i++) {
                                MissionBean.ActionBean actionBean = allActions.get(i);
                                // Status 0 marks an action as unfinished; every other status
                                // counts as done.
                                if (actionBean.getStatus() == 0) {
                                    unfinishedActions.add(actionBean);
                                    taskNames.add(actionBean.getAction_name());
                                }
                            }
                            // Example: 5 actions of which 2 have status 0 give taskNames of 2
                            // entries and progress "3/5".
                            taskProgress.add((allActions.size() - unfinishedActions.size()) + "/" + allActions.size());
                            refreshMarquees();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErr(Throwable ex, boolean isOnCallback) {
                        // On failure the lists are cleared and the marquees refreshed so stale
                        // tasks disappear; if the error body is JSON with a "message" field, that
                        // text is toasted, while a non-JSON body is caught and shows nothing.
                        allActions.clear();
                        unfinishedActions.clear();
                        taskNames.clear();
                        taskProgress.clear();
                        refreshMarquees();
                        if (ex instanceof HttpException) {
                            HttpException ex1 = (HttpException) ex;
                            try {
                                String result = ex1.getResult();
                                JSONObject object = new JSONObject(result);
                                if (object.has("message")) {
                                    String message = object.getString("message");
                                    ToastUtils.showToast(x.app(), message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Pushes the current lists into both marquees and sets fresh item listeners each time; both
     * listeners record the same analytics event but different tracker ids.
     */
    private void refreshMarquees() {
        leftMarqueeView.showNotices(taskNames);
        rightMarqueeView.showNotices(taskProgress);
        leftMarqueeView.setOnItemClickListener(new CustomMarqueeView.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                AnalyticsUtils.onEvent(context, "104_001003", null);
                EventTracker.markClick(context, "003-11");
                // The clicked position indexes unfinishedActions directly; it lines up with the
                // taskNames shown in the left marquee because both lists are filled in the same
                // loop.
                MissionActionLauncher.launchActionSilently((Activity) context, unfinishedActions.get
                        (position));
            }
        });
        rightMarqueeView.setOnItemClickListener(new CustomMarqueeView.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                AnalyticsUtils.onEvent(context, "104_001003", null);
                EventTracker.markClick(context, "003-12");
                Intent intent = new Intent(getContext(), TodayMissionActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Refreshes nickname and avatar for a logged-in user each time the fragment starts, then
     * reloads the order counts.
     */
    @Override
    public void onStart() {
        if (!User.getInstance().isLogout()) {
            String nickname = User.getInstance().getNickName();
            nicknameView.setText(nickname);
            String photo = User.getInstance().getPhoto();
            Log.d("", "onStart: " + photo);
            // A photo that is null or the literal string "null" gets the ic_m_head drawable
            // instead of a network load.
            if ("null".equals(photo) || photo == null) {
                avatarView.setImageResource(R.mipmap.ic_m_head);
            } else {
                ImageUtils.displayImage(avatarView, photo, imageOptions);
            }
        }
        // Called on every start whether logged in or not; loadOrderCounts itself hides the badges
        // for a logged-out user.
        loadOrderCounts();
        super.onStart();
    }

    @Override
    protected void onHidden() {
        LogUtils.logInfo(tag + " onFragmentInvisible");
    }

    @Override
    protected void onVisible() {
        LogUtils.logInfo(tag + " onFragmentVisible");
    }

    /**
     * The ids looked up in initViews and switched on in onClick come from this layout.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_fragment4;
    }

    /**
     * Routes clicks by view id. Most targets go through startActivityAfterLogin; the integral
     * shop, online service page, settings, avatar and right marquee start directly. Tracked
     * entries record analytics and tracker ids before navigating.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // OrderManagerActivity receives a "position" extra: 0 for the whole order list, then 1
            // payment, 2 delivery, 3 goods, 4 comment and 5 complete.
            case R.id.rl_my_order:
                AnalyticsUtils.onEvent(context, "104_001012", null);
                EventTracker.markClick(context, "003-16-01");
                ActivityJumper.startActivityAfterLogin(context, new Intent(context,
                        OrderManagerActivity.class).putExtra("position", 0));
                break;
            case R.id.tv_payment:
                AnalyticsUtils.onEvent(context, "104_001013", null);
                EventTracker.markClick(context, "003-16-02");
                ActivityJumper.startActivityAfterLogin(context, new Intent(context,
                        OrderManagerActivity.class).putExtra("position", 1));
                break;
            case R.id.tv_delivery:
                AnalyticsUtils.onEvent(context, "104_001014",
                        null);
                EventTracker.markClick(context, "003-16-03");
                ActivityJumper.startActivityAfterLogin(context, new Intent(context,
                        OrderManagerActivity.class).putExtra("position", 2));
                break;
            case R.id.tv_goods:
                AnalyticsUtils.onEvent(context, "104_001015", null);
                EventTracker.markClick(context, "003-16-04");
                ActivityJumper.startActivityAfterLogin(context, new Intent(context,
                        OrderManagerActivity.class).putExtra("position", 3));
                break;
            case R.id.tv_comment:
                ActivityJumper.startActivityAfterLogin(context, new Intent(context,
                        OrderManagerActivity.class).putExtra("position", 4));
                break;
            case R.id.tv_complete:
                AnalyticsUtils.onEvent(context, "104_001016", null);
                EventTracker.markClick(context, "003-16-05");
                ActivityJumper.startActivityAfterLogin(context, new Intent(context,
                        OrderManagerActivity.class).putExtra("position", 5));
                break;
            case R.id.rl_address_manage:
                AnalyticsUtils.onEvent(context, "104_001017", null);
                EventTracker.markClick(context, "003-16-06");
                ActivityJumper.startActivityAfterLogin(context, new Intent(context,
                        AddressManageActivity.class));
                break;
            // The header container gets a listener in initViews but no action here.
            case R.id.linear_mine:
                break;
            // A logged-out user goes straight to the registration screen; a logged-in one opens
            // MyCouponActivity.
            case R.id.rl_my_coupons:
                if (User.getInstance().isLogout()) {
                    ActivityJumper.startRegisteredActivity(getActivity());
                } else {
                    MyCouponActivity.start(getActivity());
                }
                break;
            case R.id.linear_basic_information:
                AnalyticsUtils.onEvent(context, "104_001004",
                        null);
                EventTracker.markClick(getContext(), "003-03");
                ActivityJumper.startActivityAfterLogin(context, new Intent(context,
                        BaseInformationActivity.class));
                break;
            case R.id.linear_control_glucose:
                AnalyticsUtils.onEvent(context, "104_001005", null);
                EventTracker.markClick(getContext(), "003-04");
                ActivityJumper.startActivityAfterLogin(context, new Intent(context,
                        GlucoseRecordActivity.class));
                break;
            case R.id.linear_my_service:
                AnalyticsUtils.onEvent(context, "104_001006", null);
                EventTracker.markClick(getContext(), "003-05");
                // The "fromMine" extra is passed to MyServiceActivity before the login-gated
                // start.
                Intent intent = new Intent(context, MyServiceActivity.class);
                intent.putExtra("fromMine", true);
                ActivityJumper.startActivityAfterLogin(context, intent);
                break;
            case R.id.linear_integral_exchange:
                AnalyticsUtils.onEvent(context, "104_001008",
                        null);
                EventTracker.markClick(getContext(), "007-01");
                startActivity(new Intent(context, IntegralShopActivity.class));
                break;
            case R.id.relative_online_service:
                EventTracker.markClick(getContext(), "003-08");
                // The online service entry opens a fixed page in SingleWebActivity, which receives
                // the address through the "p_url" extra.
                Intent intent1 = new Intent(context, SingleWebActivity.class);
                intent1.putExtra("p_url", "http://www.healthapp.example/ext/nutrition.html");
                startActivity(intent1);
                break;
            case R.id.linear_lock_family:
                EventTracker.markClick(getContext(), "003-06");
                ActivityJumper.startActivityAfterLogin(context, new Intent(context,
                        LockFamilyActivity.class));
                break;
            case R.id.linear_family_data:
                AnalyticsUtils.onEvent(context, "104_001007", null);
                EventTracker.markClick(getContext(), "003-13");
                ActivityJumper.startActivityAfterLogin(context, new Intent(context,
                        FamilyDataActivity.class));
                break;
            case R.id.linear_friend_recommend:
                AnalyticsUtils.onEvent(getContext(), "104_001010", null);
                EventTracker.markClick(getContext(),"003-14");
                ActivityJumper.startActivityAfterLogin(context, new Intent(getContext(), RecommendFriendActivity.class));
                break;
            case R.id.linear_my_device:
                AnalyticsUtils.onEvent(getContext(), "104_001011", null);
                EventTracker.markClick(getContext(), "003-15");
                ActivityJumper.startActivityAfterLogin(context, new Intent(context,
                        DevicesListActivity.class));
                break;
            case R.id.linear_share_friend:
                EventTracker.markClick(getContext(), "003-07");
                // The share sheet opens only when storage write permission is already granted;
                // without it, this tap only requests the permission with request code 0, and the
                // user must tap again after granting.
                if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager
                        .PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission
                                    .WRITE_EXTERNAL_STORAGE},
                            0);
                    ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                            Manifest.permission
                                    .WRITE_EXTERNAL_STORAGE);
                } else {
                    // Builds a web share with the download title, the logo_share thumbnail and a
                    // description, offers five platforms, and sends outcomes to shareListener.
                    String targetUrl = "http://share.healthapp.example/loop.html";
                    UMWeb web = new UMWeb(targetUrl);
                    web.setTitle(context.getString(R.string.downlaod));
                    web.setThumb(new UMImage(context, R.mipmap.logo_share));
                    web.setDescription(context.getString(R.string.share_health));
                    new ShareAction(getActivity()).withMedia(web).setDisplayList(SHARE_MEDIA.SINA,
                            SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE).setCallback
                            (shareListener).open();
                }
                break;
            case R.id.linear_setting:
                AnalyticsUtils.onEvent(context, "104_001009", null);
                EventTracker.markClick(getContext(), "003-10");
                startActivity(new Intent(context, SettingActivity.class));
                break;
            case R.id.linear_my_collection:
                AnalyticsUtils.onEvent(context, "104_001018", null);
                EventTracker.markClick(context, "003-16-07");
                ActivityJumper.startActivityAfterLogin(context, new Intent(context,
                        MyCollectionActivity.class));
                break;
            case R.id.btn_login:
                EventTracker.markClick(getContext(), "003-01");
                // The login button goes to the registration screen through ActivityJumper.
                ActivityJumper.startRegisteredActivity(context);
                break;
            case R.id.iv_icon:
                AnalyticsUtils.onEvent(context, "104_001002", null);
                EventTracker.markClick(getContext(), "003-02");
                startActivity(new Intent(context, PersonInformationActivity.class));
                break;
            // Handles a tap on the right marquee view itself, opening the same task screen as its
            // item listener.
            case R.id.marqueeView_right:
                Intent intent2 = new Intent(getContext(), TodayMissionActivity.class);
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes results straight to the superclass; this fragment handles no request codes
        // itself.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each outcome toasts the platform label plus a localized suffix. getShareName runs for
     * success, error and cancel, so its analytics event fires for all three; only success calls
     * markShare.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            com.umeng.socialize.utils.c_2.c("plat", "platform" + platform);
            String shareName = getShareName(platform);
            Toast.makeText(getContext(), shareName + context.getString(R.string.share_success),
                    Toast.LENGTH_SHORT).show();
            int shareType = getShareType(platform);

            // Records the share with the type from getShareType, the fixed values 0 and "0", and
            // the download title string.
            EventTracker.markShare(context, shareType, 0, "0", context.getString(R.string.downlaod));

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            String shareName = getShareName(platform);
            Toast.makeText(getContext(), shareName + context.getString(R.string.share_reeor),
                    Toast.LENGTH_SHORT).show();
            // Only logs when a throwable is present, so a null t cannot throw here.
            if (t != null) {
                com.umeng.socialize.utils.c_2.c("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            String shareName = getShareName(platform);
            Toast.makeText(getContext(), shareName + context.getString(R.string.share_cancel),
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }
    };

    /**
     * Maps the platform to the number passed to markShare: QZONE 1, WEIXIN 2, WEIXIN_CIRCLE 3,
     * SINA 4, QQ 5, any other 0.
     */
    private int getShareType(SHARE_MEDIA platform) {
        int shareType;
        switch (platform) {
            case QZONE:
                shareType = 1;
                break;
            case WEIXIN:
                shareType = 2;
                break;
            case WEIXIN_CIRCLE:
                shareType = 3;
                break;
            case SINA:
                shareType = 4;
                break;
            case QQ:
                shareType = 5;
                break;
            default:
                shareType = 0;
                break;
        }
        return shareType;
    }

    @NonNull
    private String getShareName(SHARE_MEDIA platform) {
        String shareName = "";
        switch (platform) {
            case WEIXIN_CIRCLE:
                shareName = "微信朋友圈";
                AnalyticsUtils.onEvent(context, "301_002002",
                        null);
                break;
            case WEIXIN:
                // The context is cast to Activity because isInstall takes one; the context comes
                // from onCreate's activity reference.
                if (!UMShareAPI.get(context).isInstall((Activity) context, SHARE_MEDIA.WEIXIN)) {
                    ToastUtils.showToast("未安装微信客户端");
                } else {
                    shareName = "微信";
                    AnalyticsUtils.onEvent(context, "301_002001", null);
                }
                break;
            case QQ:
                shareName = "qq";
                AnalyticsUtils.onEvent(context, "301_002003", null);
                break;
            case QZONE:
                shareName = "qq空间";
                AnalyticsUtils.onEvent(context, "301_002004", null);
                break;
            case SINA:
                shareName = "新浪微博";
                AnalyticsUtils.onEvent(context, "301_002005", null);
                break;
            default:
                break;
        }
        return shareName;
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that was never registered,
     * such as when initViews did not run, so the try keeps teardown going; the EventBus unregister
     * follows super.onDestroy.
     */
    @Override
    public void onDestroy() {
        try {
            context.unregisterReceiver(loginReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking uses the tab_mine string plus "f"; onPause must report the identical name
        // for the pair to match.
        AnalyticsUtils.onPageResume(getString(R.string.tab_mine) + "f");
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtils.onPagePause(getString(R.string.tab_mine) + "f");
    }
}
