/*
 * Runs the social tab: a three-page pager under a tab strip, above which sit a banner carousel, a
 * hot-activity banner, a row of ranking avatars and a horizontal topic list. initViews injects the
 * views, builds the pages and adapters, then starts three HTTP loads. Each load checks a status of
 * 1 for success, otherwise toasts the message, and in every case ends any running pull-to-refresh.
 * A pull reloads the data for the current page and notifies its child fragment. EventBus
 * "showHeader" events choose which header block is shown, and banner auto-turning is started or
 * stopped as the fragment starts, stops, shows or hides.
 */
package com.telnolio.glycuresis.ui.mian;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.google.gson.reflect.TypeToken;
import com.telnolio.glycuresis.MainActivity;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.FragmentTitleAdapter;
import com.telnolio.glycuresis.bean.BannerBean;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.TopicsListBean;
import com.telnolio.glycuresis.mission.LinkRouter;
import com.telnolio.glycuresis.customview.CanDisallowTouchEventRefreshLayout;
import com.telnolio.glycuresis.customview.RoundImageView;
import com.telnolio.glycuresis.customview.ViewPagerIndicator;
import com.telnolio.glycuresis.customview.corner.RoundLayout;
import com.telnolio.glycuresis.customviewgroup.BaseFragment;
import com.telnolio.glycuresis.customviewgroup.NoSrcollViewPager;
import com.telnolio.glycuresis.helper.BannerViews;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.HomepageActivity;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.a.BannerPagerAdapter;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.a.TopicAdapter;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.b.GlucoseSocialBean;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.b.UserBean;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.dynamics.ConversationFragment;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.dynamics.RecommendFragment;
import com.telnolio.glycuresis.ui.mian.part_home.ArticleDetailActivity;
import com.telnolio.glycuresis.ui.mian.part_home.SearchArticleActivity;
import com.telnolio.glycuresis.utils.ActivityJumper;
import com.telnolio.glycuresis.utils.DensityUtils;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.ImageUtils;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.ToastUtils;
import com.telnolio.glycuresis.widget.view.HotActiveBanner;
import com.telnolio.glycuresis.widget.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SocialFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
        View.OnClickListener {

    @ViewInject(R.id.app_bar_layout)
    private AppBarLayout appBarLayout;
    @ViewInject(R.id.tabstrip)
    private PagerSlidingTabStrip tabStrip;
    @ViewInject(R.id.viewpager)
    private NoSrcollViewPager viewPager;
    @ViewInject(R.id.layout_recommend_header)
    private LinearLayout recommendHeader;//圈子-推荐-头部布局
    @ViewInject(R.id.layout_esplanade_header)
    private LinearLayout esplanadeHeader;//广场-推荐-头部布局


    /**
     * The refresh handler reads it to find the child fragment for the current page.
     */
    private FragmentPagerAdapter pagerAdapter;
    @ViewInject(R.id.refresh)
    CanDisallowTouchEventRefreshLayout refreshLayout;

    @ViewInject(R.id.indicator)
    private ViewPagerIndicator indicator;
    /**
     * Loading-placeholder options applied to hot-activity images in bindHotActiveItem.
     */
    private ImageOptions imageOptions;
    @ViewInject(R.id.layout_banner)
    private RoundLayout bannerLayout;
    /**
     * Assigned in showBanners, so it stays null until home data with a non-null banner list has
     * arrived.
     */
    private ConvenientBanner banner;

    @ViewInject(R.id.banner_hote_active)
    private HotActiveBanner hotActiveBanner;
    @ViewInject(R.id.layout_ranking)
    private LinearLayout rankingLayout;
    @ViewInject(R.id.rv_topic)
    private RecyclerView topicRecycler;
    private TopicAdapter topicAdapter;

    //公共的布局
    @ViewInject(R.id.iv_search)
    ImageView searchIcon;

    /**
     * Order must match tabTitles; index 0 has to be the RecommendFragment because
     * showRecommendList casts it.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tabTitles = Arrays.asList("推荐", "广场", "关注");

    /**
     * Becomes true on the first non-empty recommend list, after which later home responses no
     * longer pass classifications on.
     */
    private boolean socialLoaded = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime, before any view exists, and paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_fragment_social;
    }

    @Override
    protected void initViews(View takeView) {
        // 注入带注解的控件
        x.view().inject(this, takeView);
        imageOptions = ImageUtils.createOptions(R.mipmap.ic_img_loading_80);
        // Order matters: fragments must exist before the pager adapter reads the list, and the
        // topic adapter must exist before loadTopics can return.
        initTabStrip();
        initFragments();
        initViewPager();
        initTopicList();
        bindListeners();

        //圈子的接口
        loadHomeData();
        loadRankingData();//高手排行
        loadTopics();//话题集合
    }

    private void initTabStrip() {
        tabStrip.setSelectedTextSize(20);
        tabStrip.setTextSize(17);
        tabStrip.setSelectedTextColor(0xff333333);
        tabStrip.setTextColor(0xff666666);
        // 20 dp is converted to pixels for the selected-tab divider width.
        tabStrip.setDividerSelectWidth(DensityUtils.dpToPx(activity, 20));

    }

    private void initFragments() {
        RecommendFragment fragment1 = new RecommendFragment();
        fragments.add(fragment1);
        ConversationFragment fragment2 = new ConversationFragment();
        Bundle bundle = new Bundle();
        // The "type" argument of 1 or 2 is what tells the two ConversationFragment pages apart.
        bundle.putInt("type", 1);
        fragment2.setArguments(bundle);
        fragments.add(fragment2);
        ConversationFragment fragment3 = new ConversationFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("type", 2);
        fragment3.setArguments(bundle2);
        fragments.add(fragment3);
    }

    private void initViewPager() {
        pagerAdapter = new FragmentTitleAdapter(getChildFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);

        // With three pages, a limit of 2 keeps every page alive, so the refresh handler can always
        // reach the current child.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setScanScroll(false);
        tabStrip.setViewPager(viewPager);

    }

    private void initTopicList() {
        //微热点
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        topicRecycler.setLayoutManager(linearLayoutManager);
        topicAdapter = new TopicAdapter(activity);
        topicRecycler.setAdapter(topicAdapter);
    }

    private void bindListeners() {
        refreshLayout.setPtrHandler(refreshHandler);
        searchIcon.setOnClickListener(this);
        // Page-change callbacks are registered on the strip after it is bound to the pager in
        // initViewPager.
        tabStrip.setOnPageChangeListener(this);
    }

    @Override
    protected void onHidden() {
        // viewCreated guards calls made before initViews, and the null check covers the period
        // before any banner has been built.
        if (viewCreated && banner != null) {
            banner.c();//停止翻页
        }
    }

    @Override
    protected void onVisible() {
        // More than one banner entry implies showBanners has run and assigned banner; a single
        // banner or none is never set turning.
        if (viewCreated && banners.size() > 1) {
            banner.startTurning(5000L);//开始翻页
        }
    }

    private PtrHandler refreshHandler = new PtrHandler() {
        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            //加载数据
            //通知当前的fragment刷新
            Fragment currentFragment = pagerAdapter.getItem(viewPager.getCurrentItem());
            if (currentFragment instanceof RecommendFragment) {
                RecommendFragment fragment = (RecommendFragment) currentFragment;
                fragment.setChildFragmentVisible(true);
            } else if (currentFragment instanceof ConversationFragment) {
                ((ConversationFragment) currentFragment).refresh(true);
            }
            // Page 0 reloads home data and page 1 reloads ranking and topics; page 2 sends no
            // request here, so its spinner is ended at once.
            if (viewPager.getCurrentItem() == 0) {
                loadHomeData();//首页请求
            } else if (1 == viewPager.getCurrentItem()) {
                loadRankingData();//高手排行
                loadTopics();//话题集合
            } else if (2 == viewPager.getCurrentItem()) {
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.refreshComplete();
                }
            }
            ((MainActivity) getActivity()).onLoad();
        }

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // A pull is allowed only while the app bar is fully expanded; collapsing it moves its
            // y below zero.
            return appBarLayout.getY() >= 0;
        }
    };

    @Subscribe
    public void onEventMainThread(FirstEvent event) {
        switch (event.getMsg()) {
            case "showHeader":
                // The event value is a page index; see setHeaderVisibility.
                setHeaderVisibility(event.getValue());
                break;
        }
    }

    /**
     * 设置对应头部的布局可见性
     *
     * @param index 当前位置
     */
    public void setHeaderVisibility(int index) {
        // Index 0 shows the recommend header and the indicator, index 1 shows only the esplanade
        // header, and any other index hides all three.
        recommendHeader.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        esplanadeHeader.setVisibility(1 == index ? View.VISIBLE : View.GONE);//广场的头部可见
        indicator.setVisibility(index == 0 ? View.VISIBLE : View.GONE);//指示器可见
    }

    /**
     * 获取指示器
     */
    public ViewPagerIndicator getIndicator() {
        // Null until initViews has injected the views.
        return indicator;
    }

    /**************************************************** 首页 start ********************************************************/

    /**
     * 加载首页数据
     */
    private void loadHomeData() {
        Map<String, String> params = new HashMap<>();
        HttpHelper.postBody("http://api.sugarcare.example/friend/Index/init", params, new BaseHttpCallback() {
            @Override
            public void onSuc(Object mData) {
                // The callback's data is cast to String, so it must be the raw response body.
                handleInitResult((String) mData);
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.refreshComplete();
                }
            }
        });
    }

    private void handleInitResult(String mData) {
        try {
            JSONObject jsonObject = new JSONObject(mData);
            // A missing status reads as 0 through optInt and is treated as failure; the toast is
            // skipped when the message is empty.
            if (1 != jsonObject.optInt("status")) {
                String message = jsonObject.optString("message");
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.showToast(message);
                }
            } else {
                // optString returns "" when "result" is absent, and a null parse result skips all
                // three sections.
                String result = jsonObject.optString("result");
                GlucoseSocialBean homeBean = JsonUtils.fromJsonType(result,
                        new TypeToken<GlucoseSocialBean>() {
                        }.getType());
                // One response feeds the banner, the hot activities and the recommend list.
                if (homeBean != null) {
                    showBanners(homeBean.getBannerList());
                    showHotActives(homeBean.getActivity());
                    showRecommendList(homeBean.getRecommend());
                }
            }
        } catch (JSONException e) {
            // Parse errors are only logged, and the code below still ends the refresh.
            e.printStackTrace();
        }
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
    }

    /**
     * Holds the converted banner data; the banner click listener indexes into it by position.
     */
    private List<BannerBean> banners = new ArrayList<>();
    /**
     * 显示banner列表
     */
    private void showBanners(List<GlucoseSocialBean.BannerBean2> bannerBeans) {
        // Clearing happens before the null check, so a null list leaves the banner area empty
        // instead of stale.
        banners.clear();
        bannerLayout.removeAllViews();
        if (bannerBeans == null) {
            return;
        }
        //封装数据
        for (int i = 0; i < bannerBeans.size(); i++) {
            GlucoseSocialBean.BannerBean2 bean1 = bannerBeans.get(i);
            BannerBean bean = new BannerBean(bean1.getName(),
                    bean1.getBrief(),
                    bean1.getImageUrl(),
                    bean1.getType(),
                    bean1.getInfo());
            bean.setLogin_limit(bean1.getLoginLimit());
            // The id is turned into a String by concatenation because BannerBean takes a string
            // id.
            bean.setId(bean1.getId()+"");
            banners.add(bean);
        }

        //展示数据
        View bannerLayout = BannerViews.createAutoBannerView(getActivity(), banners, 0);
        banner = (ConvenientBanner) bannerLayout.findViewById(R.id.convenient_banner1);
        this.bannerLayout.addView(bannerLayout, 0);
        bannerLayout.findViewById(R.id.linear_text).setVisibility(View.GONE);

        // Only with two or more entries is the indicator set and turning started; with zero or one
        // entry the banner is disabled and set not to loop.
        if (banners.size() > 1) {
            //设置指示器
            banner.a(new int[]{R.mipmap.point_normal_white, R.mipmap.point_selected_yellow})
                    .a(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
            //设置自动滚动间隔时间
            banner.startTurning(5000L);
        } else {
            //停止自动翻页
            banner.c();
            banner.setEnabled(false);
            banner.setCanLoop(false);
        }

        //设置监听器
        banner.a(new com.bigkoo.convenientbanner.c.b_2() {
            @Override
            public void a(int index) {
                // The index given by the banner callback is used directly into banners; a
                // login_limit of 1 makes LinkRouter require login.
                BannerBean banner = banners.get(index);
                if (banner == null) {
                    return;
                }
                //路由机制进行跳转
                LinkRouter.openByCode(activity, (banner.getLogin_limit() == 1)
                        , banner.getType(), banner.getLinkUrl(), banner.getImgUrl(), banner.getTitle()
                );

            }
        });
    }

    /**
     * 显示热门活动
     */
    private void showHotActives(final List<GlucoseSocialBean.ActivityBean> banners) {
        // A null or empty list leaves the existing adapter on hotActiveBanner in place.
        if (banners == null || banners.size() == 0) {
            return;
        }

        //适配器
        BannerPagerAdapter bannerAdapter = new BannerPagerAdapter(activity, banners.size());
        bannerAdapter.setItemClickListener(new BannerPagerAdapter.ItemClickListener() {
            @Override
            public void onItemBound(View v, int position) {
                // The bounds check guards against positions outside the list captured at adapter
                // creation.
                if (v == null || position >= banners.size() || position < 0) {
                    return;
                }
                bindHotActiveItem(v, position, banners);
            }
        });

        //设置适配器
        hotActiveBanner.setBannerAdapter(bannerAdapter);
    }

    /**
     * 绑定热门活动item
     */
    private void bindHotActiveItem(View convertView, int position, final List<GlucoseSocialBean.ActivityBean> banners) {
        RoundImageView imgView = (RoundImageView) convertView.findViewById(R.id.iv_img);
        TextView titleView = (TextView) convertView.findViewById(R.id.tv_title);
        TextView describeView = (TextView) convertView.findViewById(R.id.tv_describe);

        final GlucoseSocialBean.ActivityBean bannerBean = banners.get(position);

        // If the item layout lacks any of the three views, or the entry is null, the item is left
        // unbound.
        if (imgView == null || titleView == null || describeView == null || bannerBean == null) {
            return;
        }

        ImageUtils.displayImage(imgView, bannerBean.getImageUrl(), imageOptions);

        titleView.setText(bannerBean.getTitle());
        describeView.setText(bannerBean.getBrief());

        // The click opens ArticleDetailActivity with the title, the image URL and the id as a
        // string.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ArticleDetailActivity.class);
                intent.putExtra("titleStr", bannerBean.getTitle());
                intent.putExtra("imgUrl", bannerBean.getImageUrl());
                intent.putExtra("articleId", bannerBean.getId() + "");
                startActivity(intent);
            }
        });
    }

    /**
     * 显示分类列表
     */
    private void showRecommendList(List<GlucoseSocialBean.RecommendBean2> classifications) {
        // Only the first non-empty list is forwarded to the RecommendFragment at index 0; later
        // refreshes leave it unchanged.
        if (!socialLoaded && classifications != null
                && classifications.size() != 0) {
            socialLoaded = true;

            ((RecommendFragment) fragments.get(0)).showClassifications(classifications);
        }
    }
    /**************************************************** 首页 end ********************************************************/


    /**************************************************** 高手排行 start ********************************************************/
    /**
     * 加载高手排行数据
     */
    private void loadRankingData() {
        Map<String, String> params = new HashMap<>();
        HttpHelper.getParams("http://api.sugarcare.example/friend/Index/get_sugar_controller", params, new TipsHttpCallback() {
            @Override
            public void onSuc(Object mData) {
                handleResponseStatus((String) mData);
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.refreshComplete();
                }
            }
        });
    }

    private void handleResponseStatus(String mData) {
        try {
            JSONObject jsonObject = new JSONObject(mData);
            if (1 != jsonObject.optInt("status")) {
                String message = jsonObject.optString("message");
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.showToast(message);
                }
            } else {
                String result = jsonObject.optString("result");
                // The "result" value is parsed as a JSON array of UserBean.
                List<UserBean> rankingUsers = JsonUtils.fromJsonType(result,
                        new TypeToken<List<UserBean>>() {
                        }.getType());
                showRanking(rankingUsers);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
    }

    /**
     * 显示高手排行
     */
    private void showRanking(final List<UserBean> users) {
        // Views are cleared before the checks, so a null list or a detached fragment (null
        // context) leaves the row empty.
        rankingLayout.removeAllViews();

        if (users == null || getContext() == null) {
            return;
        }

        for (int i = 0; i < users.size(); i++) {
            // Each user gets one inflated avatar item; weight 1 with WRAP_CONTENT width splits the
            // spare row width equally between items.
            LinearLayout userItemLayout = (LinearLayout) View.inflate(getContext(), R.layout.view_ranking_circle, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 1;

            ImageView avatarImg = (ImageView) userItemLayout.findViewById(R.id.iv_icon);

            final UserBean user = users.get(i);
            // The same head image serves as both placeholder and error image.
            Glide.with(getContext()).load(user.getHeadUrl()).placeholder(R.mipmap.ic_m_head_156)
                    .error(R.mipmap.ic_m_head_156).into(avatarImg);

            userItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), HomepageActivity.class);
                    intent.putExtra("user_id", user.getId());
                    // The user's id is passed as "user_id", and HomepageActivity is opened behind
                    // the login check.
                    ActivityJumper.startActivityAfterLogin(activity, intent);
                }
            });

            rankingLayout.addView(userItemLayout, params);
        }
    }
    /**************************************************** 高手排行 end ********************************************************/

    /**************************************************** 话题集合 start ********************************************************/
    /**
     * 加载话题集合数据
     */
    private void loadTopics() {
        Map<String, String> params = new HashMap<>();
        // Requests the first page of 10 recommended topics with role_type 0.
        params.put("page_num", "1");
        params.put("page_size", "10");
        params.put("role_type", "0");
        params.put("is_recommend", "1");
        HttpHelper.getParams("http://api.sugarcare.example/friend/topic/lists", params, new TipsHttpCallback() {
            @Override
            public void onSuc(Object mData) {
                handleTopicsResult((String) mData);
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.refreshComplete();
                }
            }
        });
    }

    private void handleTopicsResult(String mData) {
        // The whole body is parsed into TopicsListBean, so status and message come from its
        // getters; a null bean goes straight to ending the refresh.
        TopicsListBean resp = JsonUtils
                .fromJsonType(mData, new TypeToken<TopicsListBean>() {
                }.getType());
        if (resp != null) {
            if (1 != resp.getStatus()) {
                String message = resp.getMessage();
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.showToast(message);
                }
            } else {
                showTopics(resp.getResult());
            }
        }
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
    }

    /**
     * 显示话题集合
     */
    private void showTopics(List<TopicsListBean.ResultBean> topics) {
        // A null result keeps whatever topics the adapter already shows.
        if (topics == null) {
            return;
        }

        topicAdapter.setTopics(topics);
    }
    /**************************************************** 话题集合 end ********************************************************/


    @Override
    public void onClick(View v) {
        // Only the search icon registers this listener, so every click here opens the article
        // search.
        Intent intent = new Intent(getActivity(), SearchArticleActivity.class);
        startActivity(intent);
    }


    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a fragment that is being
        // torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The search icon shows only on page 0.
        searchIcon.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Turning restarts here when the fragment becomes visible again, under the same guard as
        // onVisible.
        if (viewCreated && banners.size() > 1) {
            banner.startTurning(5000L);//开始自动翻页
        }
    }

    @Override
    public void onStop() {
        // Stops the banner when the fragment stops, mirroring onHidden.
        if (viewCreated && banner != null) {
            banner.c();//停止翻页
        }
        super.onStop();
    }

}
