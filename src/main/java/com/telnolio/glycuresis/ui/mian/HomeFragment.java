/*
 * Drives the home tab: it fetches one index payload and spreads it across shared singletons, a
 * rebuilt banner and the first page of the social feed. That payload is requested when the view is
 * created, on a login broadcast, on pull-to-refresh and on an "update_index" event. Later feed
 * pages come through the load-more callback, using currentPage as the cursor. Header shortcut
 * clicks open other screens, some only after login or after the camera permission is granted.
 * Lifecycle hooks start and stop banner turning and undo the EventBus and broadcast registrations
 * made in initViews.
 */
package com.telnolio.glycuresis.ui.mian;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.q;
import cn.jzvd.s;

import com.bumptech.glide.Glide;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.SocialHomeAdapter;
import com.telnolio.glycuresis.bean.BannerBean;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.SocialHomeBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.mission.ClickStatistics;
import com.telnolio.glycuresis.mission.LinkRouter;
import com.telnolio.glycuresis.mission.SingleFlagHolder;
import com.telnolio.glycuresis.mission.StringHolder;
import com.telnolio.glycuresis.mission.TripleFlagHolder;
import com.telnolio.glycuresis.customview.RecognizeDialog;
import com.telnolio.glycuresis.customview.corner.RoundLayout;
import com.telnolio.glycuresis.customviewgroup.BaseFragment;
import com.telnolio.glycuresis.helper.BannerViews;
import com.telnolio.glycuresis.listener.StateChangeListener;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.ui.mian.part_glucose_manager.AddGlucoseRecordActivity;
import com.telnolio.glycuresis.ui.mian.part_glucose_service.ExpertConsultActivity;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.AddDynamicActivity;
import com.telnolio.glycuresis.ui.mian.part_home.AIRecognizeCameraActivity;
import com.telnolio.glycuresis.ui.mian.part_home.FoodDatabaseActivity;
import com.telnolio.glycuresis.ui.mian.part_home.KnowledgeActivity;
import com.telnolio.glycuresis.ui.mian.part_mine.DailySignActivity;
import com.telnolio.glycuresis.ui.mian.part_mine.IntegralShopActivity;
import com.telnolio.glycuresis.ui.mian.part_mine.RecommendFriendActivity;
import com.telnolio.glycuresis.ui.mian.shopping_mall.MallRecommendActivity;
import com.telnolio.glycuresis.utils.ActivityJumper;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.DeviceInfoUtil;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@SuppressLint("ValidFragment")
public class HomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RecyclerView.OnChildAttachStateChangeListener,
        View.OnClickListener, com.bigkoo.convenientbanner.c.b_2, com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.b_2,
        RecognizeDialog.OnAlbumClickListener, RecognizeDialog.OnFoodDatabaseClickListener, RecognizeDialog.OnCameraClickListener {

    /**
     * Matched in onRequestPermissionsResult; results for any other request code are passed to
     * super.
     */
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 88;

    @ViewInject(R.id.dynamics_release)
    private ImageView releaseImage;

    /**
     * Inflated once in findViews with no parent; every header field below is looked up inside it,
     * and a(ViewGroup) returns it.
     */
    private View headerView;

    /**
     * Built once in findViews, with this fragment as album, food-database and camera listener;
     * shown from the AI click or after the camera permission is granted.
     */
    private RecognizeDialog cameraDialog;

    /**
     * Emptied and refilled by setupBanner on every index response, so it holds at most one banner
     * view.
     */
    private RoundLayout bannerLayout;
    /**
     * Replaced on each setupBanner call and null until the first response that carries a banner
     * array, which is why onHidden and onStop null-check it.
     */
    private ConvenientBanner convenientBanner;
    private LinearLayout addRecordLayout;
    private LinearLayout foodDatabaseLayout;
    private LinearLayout knowledgeLayout;
    private LinearLayout shoppingLayout;
    private ImageView signImage;
    private ImageView aiImage;
    private ImageView recommendImage;
    private ImageView integralImage;
    private ImageView memberImage;
    private ImageView adImage;

    @ViewInject(R.id.lv_social)
    private EasyRecyclerView socialList;
    private TextView moreSocialView;
    private SocialHomeAdapter socialAdapter;

    /**
     * Positions here match the index passed to the banner click callback a(int); a size above 1 is
     * what enables auto-turning.
     */
    private List<BannerBean> bannerList = new ArrayList<>();
    /**
     * Feed page cursor: 0 means no index feed has loaded yet. loadSocialList sets it to 1, and
     * each non-empty extra page adds 1. Example: index loads → 1, load-more sends page_num=1, a
     * non-empty reply → 2.
     */
    private int currentPage = 0;

    public HomeFragment() {
        // Prefixes the log lines written in initViews, onHidden and onVisible.
        tag = "MainFragment1";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_fragment1;
    }

    @Override
    protected void initViews(View view) {
        LogUtils.logInfo(tag + " initView");
        // Paired with the unregister call in onDestroy; onEventMainThread receives events only
        // while registered.
        EventBus.getDefault().register(this);
        // Fills the @ViewInject fields releaseImage and socialList, which findViews and
        // setListeners dereference, so it must run before them.
        x.view().inject(this, view);
        findViews();//初始化控件
        // Must follow findViews, because every view and socialAdapter it wires up is assigned
        // there.
        setListeners();
        // Registered on the host activity and unregistered in onDestroy.
        registerLoginReceiver();
        // Runs last because the response handlers write into bannerLayout and socialAdapter, which
        // must already exist.
        loadIndexData();
    }

    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the two actions added in registerLoginReceiver reach here; a logout currently
            // triggers nothing.
            switch (intent.getAction()) {
                case "ACTION_LOGIN_SUC":
                    loadIndexData();//登录成功后刷新首页数据
                    break;
                case "ACTION_LOGOUT_SUC":

                    break;
            }
        }
    };

    @Override
    public void onBindView(View view) {

    }

    /**
     * Posts the index request. On success the body is parsed in parseResponse; on failure onErr
     * runs. Both paths end with hideLoading, balancing the showLoading call made here.
     */
    private void loadIndexData() {//加载首页数据
        showLoading();
        Map<String, String> params = new HashMap<>();
        // The app version string comes from DeviceInfoUtil; the second argument selects which
        // piece of device info is returned.
        params.put("version", DeviceInfoUtil.getPhoneInfo(activity, 21));
        params.put("model", "1");
        HttpHelper.postBody("http://api.sugarcare.example/v2_3/Index/index", params, new BaseHttpCallback() {
            @Override
            public void onSuc(Object result) {
                parseResponse((String) result);
            }

            // The opt* getters do not throw, so the catch only covers an unparseable body, in
            // which case none of the five steps run. The steps go in order: version flags, sign
            // flag, banner, feed, customer-service info.
            public void parseResponse(String result) {
                try {
                    JSONObject jb = new JSONObject(result);
                    JSONObject data = jb.optJSONObject("result");
                    handleVersionInfo(data.optJSONObject("version_info"));//处理版本更新相关信息
                    updateSignStatus(data.optInt("sign_status"));//处理签到状态
                    setupBanner(data.optJSONArray("bannerList"));//根据结果重新加载banner
                    loadSocialList(data.optString("content"));//加载社区数据
                    saveCustomerService(data.optString("im_customer"));//保存客服信息
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hideLoading();
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                report("http://api.sugarcare.example/webapp/Bannerindex/lists", ex, null);
                // Only failures that are not HttpException reach the adapter call; HTTP status
                // failures just end the loading state.
                if (!(ex instanceof HttpException)) {
                    socialAdapter.b();
                }
                hideLoading();
            }
        });
    }

    /**
     * Flags B and C are overwritten on every response. Flag A makes the "check_update" event go
     * out only once, as long as the shared holder keeps A set to true.
     */
    private void handleVersionInfo(JSONObject obj) {//处理版本信息
        TripleFlagHolder.getInstance().setFlagB(obj.optBoolean("control"));
        TripleFlagHolder.getInstance().setFlagC(obj.optBoolean("update"));//版本更新提示
        if (!TripleFlagHolder.getInstance().getFlagA()) {//仅在未发送过检查更新事件时发送
            TripleFlagHolder.getInstance().setFlagA(true);
            EventBus.getDefault().post(new FirstEvent("check_update"));//检查更新
        }
    }

    private void updateSignStatus(int status) {
        // Any nonzero status counts as enabled: 0 → false, 1 or 2 → true. onClick later passes
        // this value as the "sign" extra.
        SingleFlagHolder.getInstance().setEnabled((status != 0));
    }

    private void setupBanner(JSONArray array) {//处理Banner
        // Clearing happens before the null check, so a response without bannerList leaves the
        // banner area empty while convenientBanner keeps its old reference.
        bannerList.clear();
        bannerLayout.removeAllViews();
        if (array == null) {
            return;
        }
        int size = array.length();
        for (int i = 0; i < size; i++) {
            JSONObject obj = array.optJSONObject(i);
            // Missing fields fall back to the opt* defaults: an empty string for text and 0 for
            // type.
            BannerBean banner = new BannerBean(obj.optString("name"),obj.optString("brief"),obj.optString("image_url"),obj.optInt("type"),obj.optString("info"));
            banner.setLogin_limit(obj.optInt("login_limit"));
            banner.setId(obj.optInt("")+"");
            bannerList.add(banner);
        }
        // A new banner view is built on each call and inserted at index 0 of the just-emptied
        // container.
        View bannerView = BannerViews.createAutoBannerView(getActivity(),bannerList,0);
        convenientBanner = (ConvenientBanner) bannerView.findViewById(R.id.convenient_banner1);
        bannerLayout.addView(bannerView, 0);
        bannerView.findViewById(R.id.linear_text).setVisibility(View.GONE);
        // With two or more banners, an indicator is set and pages turn every 5000 ms. With zero or
        // one, the widget is disabled and looping is turned off.
        if (bannerList.size() > 1) {
            convenientBanner.a(new int[]{R.mipmap.point_normal_white, R.mipmap.point_selected_yellow}).a(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
            convenientBanner.startTurning(5000L);
        } else {
            convenientBanner.c();
            convenientBanner.setEnabled(false);
            convenientBanner.setCanLoop(false);
        }
        // Registers this fragment as the banner click target; clicks arrive in a(int).
        convenientBanner.a(this);
    }

    private void loadSocialList(String result) {//加载首页社区数据
        // Parses the "content" string with Gson into feed items. A null or empty result leaves
        // both the current feed and currentPage as they were, so a bad refresh keeps the old list.
        List<SocialHomeBean> data = JsonUtils.fromJsonType(result, new TypeToken<List<SocialHomeBean>>() {
        }.getType());
        if (data != null && data.size() != 0) {
            socialAdapter.clear();
            socialAdapter.a(data);
            currentPage = 1;
        }
    }

    private void saveCustomerService(String serviceInfo) {
        StringHolder.getInstance().setValue(serviceInfo);
    }

    private void loadMoreSocial() {//加载更多
        // A zero cursor means the index feed never loaded, so paging is skipped without showing
        // loading.
        if (currentPage == 0) {//首次请求未成功
            return;
        }
        showLoading();
        Map<String, String> params = new HashMap<>();
        // Sends the cursor as is: after the first index load it is 1, so the first extra request
        // asks for page_num=1.
        params.put("page_num", "" + currentPage);
        HttpHelper.postBody("http://api.sugarcare.example/v2_3/Index/load_content", params, new BaseHttpCallback() {
            @Override
            public void onSuc(Object result) {
                parseResponse((String) result);
            }

            public void parseResponse(String result) {
                try {
                    JSONObject jb = new JSONObject(result);
                    int status = jb.optInt("status");
                    String msg = jb.optString("message");
                    // Status 1 means success; anything else shows the server's message and leaves
                    // the cursor unchanged.
                    if (1 == status) {
                        appendSocialList(jb.optString("result"));
                    } else {
                        ToastUtils.showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hideLoading();
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                if (!(ex instanceof HttpException)) {
                    socialAdapter.b();
                }
                hideLoading();
            }
        });
    }

    private void appendSocialList(String result) {//更多社区数据
        List<SocialHomeBean> data = JsonUtils.fromJsonType(result, new TypeToken<List<SocialHomeBean>>() {
        }.getType());
        // Items are appended to the existing list, and the cursor only advances when the page had
        // data; an empty page stops it from moving.
        if (data != null && data.size() != 0) {
            socialAdapter.a(data);
            currentPage++;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. These ids come from the header found in findViews, plus the
        // injected release button.
        switch (v.getId()) {
            case R.id.layout_add_record://添加记录
                AnalyticsUtils.onEvent(activity, "", null);
                EventTracker.markClick(activity, "004-04");
                ActivityJumper.startActivityAfterLogin(activity, new Intent(activity, AddGlucoseRecordActivity.class));
                break;
            case R.id.layout_food_database://食物数据库
                startActivity(new Intent(activity, FoodDatabaseActivity.class));
                break;
            case R.id.layout_glucose_knowledge://糖知识
                startActivity(new Intent(activity, KnowledgeActivity.class));
                break;
            case R.id.layout_shopping://糖商城
                MallRecommendActivity.start(activity);
                break;
            case R.id.iv_sign://签到
                EventTracker.markClick(activity, "004-10");
                // Logged-out users go to registration; logged-in users open the sign screen along
                // with the sign flag saved from the last index response.
                if (User.getInstance().isLogout()) {//已退出状态-未登录
                    ActivityJumper.startRegisteredActivity(activity);
                } else {//登录状态-跳签到
                    Intent intent = new Intent(activity, DailySignActivity.class);
                    intent.putExtra("sign", SingleFlagHolder.getInstance().getEnabled());
                    startActivity(intent);
                }
                break;
            case R.id.iv_ai://AI识物
                EventTracker.markClick(activity, "004-26");
                // Without the camera permission, the dialog waits for onRequestPermissionsResult;
                // otherwise it is shown directly, unless it is already showing.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
                } else {
                    if (cameraDialog != null && !cameraDialog.isShowing()) {
                        cameraDialog.show();
                    }
                }
                break;
            case R.id.iv_recommend://推荐好友
                AnalyticsUtils.onEvent(activity, "", null);
                EventTracker.markClick(activity, "003-14");
                ActivityJumper.startActivityAfterLogin(activity, new Intent(getContext(), RecommendFriendActivity.class));
                break;
            case R.id.iv_integral://积分商城
                AnalyticsUtils.onEvent(activity, "", null);
                EventTracker.markClick(activity, "007-01");
                startActivity(new Intent(activity, IntegralShopActivity.class));
                break;
            case R.id.iv_member://会员
                ToastUtils.showToast("");
                break;
            case R.id.iv_ad://专家咨询
                startActivity(new Intent(activity, ExpertConsultActivity.class));
                break;
            case R.id.dynamics_release://发布社区信息
                AnalyticsUtils.onEvent(activity, "", null);
                EventTracker.markClick(activity, "");
                ActivityJumper.startActivityAfterLogin(activity, new Intent(activity, AddDynamicActivity.class));
                break;
            case R.id.tv_more_social://更多社区
                EventBus.getDefault().post(new FirstEvent("social_dynamic"));
                break;
        }
    }

    @Override
    public void a(int i) {//点击banner
        BannerBean banner = bannerList.get(i);
        if (banner == null)
            return;
        AnalyticsUtils.onEvent(activity, "", null);
        EventTracker.markClick(activity, "004-02:" + (i + 1));
        ClickStatistics.recordClick(activity, "", banner.getId());
        LinkRouter.openByCode(activity, banner.getLogin_limit() == 1, banner.getType(), banner.getLinkUrl(), banner.getImgUrl(), banner.getTitle());
    }

    private void findViews() {
        // Configures the injected list before the adapter is attached. The header views are then
        // looked up inside headerView, not inside the fragment layout.
        socialList.setRefreshingColorResources(R.color.green_topbar, R.color.green_pie, R.color.blue_54E2C2, R.color.green_ring);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setRecycleChildrenOnDetach(true);
        socialList.setLayoutManager(manager);//默认为线性管理器
        // Gives this list its own view pool and keeps up to 50 off-screen item views cached.
        socialList.getRecyclerView().setRecycledViewPool(new RecyclerView.RecycledViewPool());
        socialList.getRecyclerView().setItemViewCacheSize(50);
        // Created here, before any network call, so loadSocialList, appendSocialList and the error
        // handlers can always reach it.
        socialAdapter = new SocialHomeAdapter(activity);
        socialList.setAdapter(socialAdapter);
        headerView = LayoutInflater.from(activity).inflate(R.layout.include_home_header, null);
        bannerLayout = (RoundLayout) headerView.findViewById(R.id.layout_banner);
        addRecordLayout = (LinearLayout) headerView.findViewById(R.id.layout_add_record);
        foodDatabaseLayout = (LinearLayout) headerView.findViewById(R.id.layout_food_database);
        knowledgeLayout = (LinearLayout) headerView.findViewById(R.id.layout_glucose_knowledge);
        shoppingLayout = (LinearLayout) headerView.findViewById(R.id.layout_shopping);
        signImage = (ImageView) headerView.findViewById(R.id.iv_sign);
        aiImage = (ImageView) headerView.findViewById(R.id.iv_ai);
        recommendImage = (ImageView) headerView.findViewById(R.id.iv_recommend);
        integralImage = (ImageView) headerView.findViewById(R.id.iv_integral);
        memberImage = (ImageView) headerView.findViewById(R.id.iv_member);
        adImage = (ImageView) headerView.findViewById(R.id.iv_ad);
        moreSocialView = (TextView) headerView.findViewById(R.id.tv_more_social);
        socialAdapter.a(this);
        // The fragment passes itself three times, once for each RecognizeDialog listener interface
        // it implements.
        cameraDialog = new RecognizeDialog(activity, this, this, this);
    }

    private void registerLoginReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_LOGIN_SUC");
        filter.addAction("ACTION_LOGOUT_SUC");
        // Registered on the host activity, so it keeps receiving until onDestroy unregisters it.
        activity.registerReceiver(loginReceiver, filter);
    }

    private void setListeners() {
        releaseImage.setOnClickListener(this);
        addRecordLayout.setOnClickListener(this);
        foodDatabaseLayout.setOnClickListener(this);
        knowledgeLayout.setOnClickListener(this);
        shoppingLayout.setOnClickListener(this);
        signImage.setOnClickListener(this);
        aiImage.setOnClickListener(this);
        recommendImage.setOnClickListener(this);
        integralImage.setOnClickListener(this);
        memberImage.setOnClickListener(this);
        adImage.setOnClickListener(this);
        moreSocialView.setOnClickListener(this);
        // Hands the adapter the view_more layout and loadMoreListener, whose a() callback drives
        // loadMoreSocial.
        socialAdapter.a(R.layout.view_more, loadMoreListener);
        socialList.setRefreshListener(this);
        socialList.a(scrollListener);
        // Lets onChildViewDetachedFromWindow check each row that scrolls out of the list.
        socialList.getRecyclerView().addOnChildAttachStateChangeListener(this);
    }

    /**
     * a() triggers the next feed page; b() does nothing.
     */
    private com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.g loadMoreListener = new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.g() {
        @Override
        public void a() {
            loadMoreSocial();
        }

        @Override
        public void b() {
        }
    };

    /**
     * Pauses and resumes Glide requests scoped to the host activity, depending on the list's
     * scroll state.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // 滚动停止时恢复图片加载，滚动中暂停
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                Glide.with(activity).resumeRequests();
            } else {
                Glide.with(activity).pauseRequests();
            }
        }
    };

    @Override
    public void openRecognizeCamera() {
        EventTracker.markClick(activity, "");
        Intent intent = new Intent(activity, AIRecognizeCameraActivity.class);
        intent.putExtra("recognize_classify", 1);
        startActivity(intent);
    }

    @Override
    public void openRecognizeAlbum() {
        EventTracker.markClick(activity, "");
        Intent intent = new Intent(activity, AIRecognizeCameraActivity.class);
        intent.putExtra("recognize_classify", 2);
        startActivity(intent);
    }

    @Override
    public void openFoodDatabase() {
        EventTracker.markClick(activity, "");
        startActivity(new Intent(activity, FoodDatabaseActivity.class));
    }

    @Subscribe
    public void onEventMainThread(FirstEvent event) {
        if ("update_index".equals(event.getMsg())) {
            loadIndexData();//刷新首页数据
        } else if ("update_like_status".equals(event.getMsg()) && 99 == event.getFragmentType()) {
            // The data index is one less than the adapter position that is refreshed: for position
            // 3, item 2 of getAllData() is patched and position 3 is notified.
            socialAdapter.getAllData().get(event.getPosition() - 1).setLike_status(event.getValue());
            socialAdapter.getAllData().get(event.getPosition() - 1).setLike_count(event.getCount());
            socialAdapter.notifyItemChanged(event.getPosition());
        }
    }

    @Override
    protected void onHidden() {
        LogUtils.logInfo(tag + " onFragmentInvisible");
        if (viewCreated && convenientBanner != null)//banner停止滚动
            convenientBanner.c();
    }

    @Override
    protected void onVisible() {
        LogUtils.logInfo(tag + " onFragmentVisible");
        if (viewCreated && bannerList.size() > 1)//如果只有一条banner就不需要滚动
            convenientBanner.startTurning(5000L);
    }

    @Override
    public View a(ViewGroup parent) {
        return headerView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (viewCreated && bannerList.size() > 1)
            convenientBanner.startTurning(5000L);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Guarded like onHidden, because convenientBanner is null until a banner array arrives.
        if (viewCreated && convenientBanner != null)
            convenientBanner.c();
    }

    /**
     * Forwards the loading state only when the host activity implements StateChangeListener;
     * otherwise this call and hideLoading do nothing.
     */
    void showLoading() {
        if (getActivity() instanceof StateChangeListener) {
            ((StateChangeListener) getActivity()).onStateChanged(true);
        }
    }

    void hideLoading() {
        if (getActivity() instanceof StateChangeListener) {
            ((StateChangeListener) getActivity()).onStateChanged(false);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // unregisterReceiver throws IllegalArgumentException if the receiver is not
            // registered; catching it still lets the EventBus unregister and super.onDestroy run.
            activity.unregisterReceiver(loginReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking uses the main tab title and is paired with onPagePause in onPause.
        AnalyticsUtils.onPageResume(getString(R.string.tab_main) + "");
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtils.onPagePause(getString(R.string.tab_main) + "");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            // An empty result array, which can happen when the request is interrupted, is treated
            // as denied and shows the toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (cameraDialog != null && !cameraDialog.isShowing()) {
                    cameraDialog.show();
                }
            } else {
                ToastUtils.showToast("相机权限已关闭");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRefresh() {
        AnalyticsUtils.onEvent(activity, "", null);
        loadIndexData();
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {

    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        // Resolves the detached view to its holder; only video rows are examined, and all other
        // row types are ignored.
        RecyclerView.ViewHolder viewHolder = socialList.getRecyclerView().getChildViewHolder(view);
        if (viewHolder instanceof SocialHomeAdapter.VideoViewHolder) {
            q videoPlayer = ((SocialHomeAdapter.VideoViewHolder) viewHolder).videoPlayer;
            // 正在播放的视频滑出屏幕时释放播放器
            if (videoPlayer != null && videoPlayer.S.a(cn.jzvd.d_2.c())) {
                q currentPlayer = s.c();
                if (currentPlayer != null && currentPlayer.G != 2)
                    q.a();
            }
        }
    }

}
