/*
 * Shows the mall recommendation screen: a list header with a banner carousel, up to five category
 * shortcuts and a sideways coupon strip, above a two-column grid of recommended goods that
 * supports pull-to-refresh and page-by-page loading. onCreate wires the views and listeners, then
 * starts four independent HTTP loads (banners, categories, coupons, goods), and each callback
 * fills a field list and its views. Pull-to-refresh repeats all four loads, while the load-more
 * callback fetches only the next goods page. The isRefreshing flag tells loadGoods whether to
 * restart at page 1 and clear the grid, or to append. The cart badge is re-fetched on every resume
 * and whenever an "add_cart" event arrives over EventBus.
 */
package com.telnolio.glycuresis.ui.mian.shopping_mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.CouponAdapter;
import com.telnolio.glycuresis.bean.BannerBean;
import com.telnolio.glycuresis.bean.CateBean;
import com.telnolio.glycuresis.bean.CouponInfo;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.GoodsInfo;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.customview.corner.RoundLayout;
import com.telnolio.glycuresis.holder.GoodsViewHolder;
import com.telnolio.glycuresis.helper.BannerViews;
import com.telnolio.glycuresis.mission.LinkRouter;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.ActivityJumper;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.AppConstants;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.ImageUtils;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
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

/**
 * 商城推荐
 */

public class MallRecommendActivity extends AppNotiBarActivityParent implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        RecyclerArrayAdapter.b_2,RecyclerArrayAdapter.d_2,RecyclerArrayAdapter.f {
    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.iv_left)
    private ImageView backButton;
    @ViewInject(R.id.iv_cart)
    private ImageView cartButton;
    @ViewInject(R.id.red_rot_cart_num)
    private TextView cartBadge;
    @ViewInject(R.id.recyclerview_good)
    private EasyRecyclerView goodsRecyclerView;
    /**
     * Lives inside headerView rather than the activity layout, so it is looked up in onLoad
     * instead of being injected.
     */
    private RecyclerView couponRecyclerView;

    /**
     * Inflated once in onLoad and returned by this activity's a(ViewGroup) override, so the same
     * header instance and its widgets persist across adapter rebinds.
     */
    private View headerView;
    /**
     * Container that showBanners empties and refills with a freshly built banner view on each
     * banner response.
     */
    private RoundLayout bannerLayout;
    /**
     * Reassigned on every showBanners call and null until the first banner response arrives.
     */
    private ConvenientBanner banner;
    /**
     * The five slots map to categories indices 0 to 4 in order, both in bindIconItem and in
     * onClick.
     */
    private LinearLayout iconLayout1, iconLayout2, iconLayout3, iconLayout4, iconLayout5;
    private ImageView iconImage1, iconImage2, iconImage3, iconImage4, iconImage5;
    private TextView iconText1, iconText2, iconText3, iconText4, iconText5;

    //adapter
    private CouponAdapter couponAdapter;
    private RecyclerArrayAdapter<GoodsInfo.ResultBean.GoodsBean> goodsAdapter;

    /**
     * Rebuilt from scratch by showBanners; the banner click listener indexes it by position, and
     * onStart reads its size to decide whether to restart auto-turning.
     */
    private List<BannerBean> banners = new ArrayList<>();
    /**
     * Replaced only when a category response parses with a non-null result; otherwise the previous
     * entries stay.
     */
    private List<CateBean.Cate> categories = new ArrayList<>();
    /**
     * Copy of the goods shown in the grid: cleared on refresh and appended page by page alongside
     * the adapter.
     */
    private List<GoodsInfo.ResultBean.GoodsBean> goodsList = new ArrayList<>();

    /**
     * 1-based page index sent as page_num; reset to 1 on refresh and incremented before each
     * load-more request.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    /**
     * Lets loadGoods show the progress indicator only for the first goods request, not for later
     * pages.
     */
    private boolean firstLoad = true;
    /**
     * Starts true so the first loadGoods call from onCreate requests page 1 rather than page 2.
     */
    private boolean isRefreshing = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_recommend);
        x.view().inject(this);

        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, 0xffffffff, false);

        // Must run before initListeners, because goodsAdapter and the icon layouts that
        // initListeners uses are created in onLoad.
        onLoad();
        initListeners();

        // Needed for onEventMainThread to receive FirstEvent posts; paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);

        // The four requests run independently, so none of them waits for another and their
        // callbacks can arrive in any order.
        loadBanners();
        loadCategories();
        loadCoupons();
        loadGoods();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cart count is re-fetched each time the screen returns to the foreground, not only
        // once at creation.
        loadCartCount();
    }

    private void onLoad() {
        //设置刷新控件颜色
        goodsRecyclerView.setRefreshingColorResources(R.color.green_topbar, R.color.green, R.color.red);
        // Every view type gets a GoodsViewHolder, which receives this activity along with the
        // parent.
        goodsRecyclerView.setAdapterWithProgress(goodsAdapter = new RecyclerArrayAdapter<GoodsInfo.ResultBean.GoodsBean>(this) {
            @Override
            public com.jude.easyrecyclerview.adapter.BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new GoodsViewHolder(parent, MallRecommendActivity.this);
            }
        });
        GridLayoutManager gridManager = new GridLayoutManager(this, 2);
        // The 2 passed here matches the grid's span count.
        gridManager.setSpanSizeLookup(goodsAdapter.a(2));
        goodsRecyclerView.setLayoutManager(gridManager);
        // Layout shown in place of the grid when it holds no goods.
        goodsRecyclerView.setEmptyView(R.layout.no_good);
        goodsRecyclerView.c();
        // 设置加载更多和没有更多的布局
        goodsAdapter.a(R.layout.view_more, this);
        goodsAdapter.d(R.layout.view_nomore_good);
        goodsAdapter.a(R.layout.view_error, new RecyclerArrayAdapter.c_2() {
            @Override
            public void a() {
                goodsAdapter.c();
            }

            @Override
            public void b() {
                goodsAdapter.c();
            }
        });


        // Inflated without a parent; the goods adapter later obtains it through this activity's
        // a(ViewGroup) override.
        headerView = LayoutInflater.from(this).inflate(R.layout.include_mall_header, null);
        bannerLayout = (RoundLayout) headerView.findViewById(R.id.layout_banner);
        iconLayout1 = (LinearLayout) headerView.findViewById(R.id.layout_icon1);
        iconLayout2 = (LinearLayout) headerView.findViewById(R.id.layout_icon2);
        iconLayout3 = (LinearLayout) headerView.findViewById(R.id.layout_icon3);
        iconLayout4 = (LinearLayout) headerView.findViewById(R.id.layout_icon4);
        iconLayout5 = (LinearLayout) headerView.findViewById(R.id.layout_icon5);
        iconImage1 = (ImageView) headerView.findViewById(R.id.iv_icon1);
        iconImage2 = (ImageView) headerView.findViewById(R.id.iv_icon2);
        iconImage3 = (ImageView) headerView.findViewById(R.id.iv_icon3);
        iconImage4 = (ImageView) headerView.findViewById(R.id.iv_icon4);
        iconImage5 = (ImageView) headerView.findViewById(R.id.iv_icon5);
        iconText1 = (TextView) headerView.findViewById(R.id.tv_icon1);
        iconText2 = (TextView) headerView.findViewById(R.id.tv_icon2);
        iconText3 = (TextView) headerView.findViewById(R.id.tv_icon3);
        iconText4 = (TextView) headerView.findViewById(R.id.tv_icon4);
        iconText5 = (TextView) headerView.findViewById(R.id.tv_icon5);
        couponRecyclerView = (RecyclerView) headerView.findViewById(R.id.recyclerview_coupon);

        // The cast picks the b_2 overload, because the activity implements several of the
        // adapter's listener interfaces.
        goodsAdapter.a((RecyclerArrayAdapter.b_2) this);

        // Horizontal orientation lets the coupons scroll sideways inside the header.
        LinearLayoutManager couponManager = new LinearLayoutManager(this);
        couponManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        couponRecyclerView.setLayoutManager(couponManager);
        couponAdapter = new CouponAdapter(this);
        couponRecyclerView.setAdapter(couponAdapter);
    }

    private void initListeners() {
        // Both buttons and the five icon slots share onClick, which dispatches by view id.
        backButton.setOnClickListener(this);
        cartButton.setOnClickListener(this);

        // A pull gesture on the grid calls onRefresh.
        goodsRecyclerView.setRefreshListener(this);
        // The cast selects the d_2 overload of the same method used just above.
        goodsAdapter.a((RecyclerArrayAdapter.d_2) this);

        iconLayout1.setOnClickListener(this);
        iconLayout2.setOnClickListener(this);
        iconLayout3.setOnClickListener(this);
        iconLayout4.setOnClickListener(this);
        iconLayout5.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // With an empty banner list, as before the first banner response, the banner field is
        // never touched here. This uses the same more-than-one rule as showBanners.
        if (banners.size() > 1) {
            this.banner.startTurning(5000L);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The banner can still be null if no banner response has arrived before the screen stops.
        if(null!=banner){
            banner.c();
        }
    }


    @Override
    public View a(ViewGroup parent) {
        return headerView;
    }

    @Override
    public void onBindView(View headerView) {
    }


    /**
     * SwipeRefreshLayout下拉刷新数据
     */
    @Override
    public void onRefresh() {
        // Set before loadGoods so that it requests page 1 and its callback clears the old goods
        // before adding new ones.
        isRefreshing = true;
        loadBanners();
        loadCategories();
        loadCoupons();
        loadGoods();
    }


    @Override
    public void c() {
        // Cleared so loadGoods increments pageNum and appends. For example, after the initial page
        // 1, the first call here requests page 2.
        isRefreshing = false;
        loadGoods();
    }


    @Override
    public void a(int position) {
        AnalyticsUtils.onEvent(this, "101_002032", null);

        GoodsInfo.ResultBean.GoodsBean goodsBean = goodsAdapter.h(position);
        // Tracking key is the prefix followed by the product id; for example, a product id of 57
        // gives "009-01-02:57".
        String str = "009-01-02:" + goodsBean.getDefault_product_id();
        EventTracker.markClick(this, str);
        // The detail screen receives both the default product id and the goods id.
        GoodInfoActivity.start(this, goodsBean.getDefault_product_id(), goodsBean.getGoods_id());

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_cart:
                AnalyticsUtils.onEvent(this, "101_002031", null);
                EventTracker.markClick(this, "009-01-01");
                ActivityJumper.startActivityAfterLogin(this, new Intent(this, ShoppingCartActivity.class));
                break;
            case R.id.layout_icon1:
                // Each slot checks that the list is long enough for its index, so a tap before
                // categories load, or on a slot past the returned count, does nothing.
                if (categories.size() > 0)
                    ShoppingMallActivity.start(this, categories.get(0).getCat_id());
                break;
            case R.id.layout_icon2:
                if (categories.size() > 1)
                    ShoppingMallActivity.start(this, categories.get(1).getCat_id());
                break;
            case R.id.layout_icon3:
                if (categories.size() > 2)
                    ShoppingMallActivity.start(this, categories.get(2).getCat_id());
                break;
            case R.id.layout_icon4:
                if (categories.size() > 3)
                    ShoppingMallActivity.start(this, categories.get(3).getCat_id());
                break;
            case R.id.layout_icon5:
                if (categories.size() > 4)
                    ShoppingMallActivity.start(this, categories.get(4).getCat_id());
                break;
        }
    }

    /**
     * 加载商城banner数据
     */
    private void loadBanners() {
        // Each of the four loaders calls showProgress and then dismissProgress on both success and
        // error, so keep that pairing when adding a loader.
        showProgress();
        Map<String, String> map = new HashMap<>();
        // The banner list request sends an empty body.
        HttpHelper.postBody("https://api.shop.example/webapp/Bannerindex/lists_mall", map, new BaseHttpCallback() {
            @Override
            public void onSuc(Object result) {
                String json = (String) result;
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // optJSONArray yields null when "result" is missing or not an array;
                    // showBanners then leaves the carousel empty.
                    JSONArray array = jsonObject.optJSONArray("result");
                    showBanners(array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sits after the try/catch, so a malformed response still dismisses the progress
                // indicator.
                dismissProgress();
            }

            @Override
            public void onErr(Throwable throwable, boolean b) {

                dismissProgress();
            }
        });
    }

    private void showBanners(JSONArray array) {
        // Both the list and the container are cleared before the null check, so a null array
        // leaves no stale banner on screen.
        banners.clear();
        bannerLayout.removeAllViews();
        if (array == null)
            return;
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            // Missing keys become empty strings or 0 through the opt getters.
            BannerBean bannerBean = new BannerBean(obj.optString("name"),
                    obj.optString("brief"),
                    obj.optString("image_url"),
                    obj.optInt("type"),
                    obj.optString("info"));
            bannerBean.setLogin_limit(obj.optInt("login_limit"));
            // The numeric id is kept as a string; for example, 12 becomes "12".
            bannerBean.setId("" + obj.optInt("id"));
            banners.add(bannerBean);
        }

        View bannerView = BannerViews.createAutoBannerView(this, banners,0);
        banner = (ConvenientBanner) bannerView.findViewById(R.id.convenient_banner1);
        bannerLayout.addView(bannerView, 0);
        // The caption row of the banner view is hidden on this screen.
        bannerView.findViewById(R.id.linear_text).setVisibility(View.GONE);
        // With two or more banners, indicator dots are added and the banner turns every 5 seconds.
        // With zero or one, the banner is disabled and looping is switched off.
        if (banners.size() > 1) {
            banner.a(new int[]{R.mipmap.point_normal_white, R.mipmap.point_selected_yellow})
                    .a(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
            banner.startTurning(5000L);
        } else {
            banner.c();
            banner.setEnabled(false);
            banner.setCanLoop(false);
        }
        banner.a(new com.bigkoo.convenientbanner.c.b_2() {
            @Override
            public void a(int position) {
                // The position indexes banners, the same list passed to createAutoBannerView.
                BannerBean bannerBean = banners.get(position);
                if (bannerBean == null)
                    return;

                // A login_limit of 1 is passed to the router as true; any other value is passed as
                // false.
                LinkRouter.openByCode(MallRecommendActivity.this, bannerBean.getLogin_limit() == 1,
                        bannerBean.getType(), bannerBean.getLinkUrl(), bannerBean.getImgUrl(), bannerBean.getTitle());
            }
        });
    }

    /**
     * 加载分类数据
     */
    private void loadCategories() {
        showProgress();
        Map<String, String> map = new HashMap<>();
        // Categories are requested for platform "ts" through the signed post helper.
        map.put("platform", "ts");
        HttpHelper.postSigned(AppConstants.ApiUrls.mallCateList, map, new TipsHttpCallback() {
            @Override
            public void onSuc(Object result) {
                String json = (String) result;
                CateBean cateBean = JsonUtils.fromJsonType(json, new TypeToken<CateBean>() {
                }.getType());
                // On a parse failure or a missing result, the previous categories stay, and the
                // icons below are rebound from them.
                if (cateBean != null && cateBean.getResult() != null) {
                    categories.clear();
                    categories.addAll(cateBean.getResult());
                }
                // All five slots are rebound on every response. For example, with 3 categories,
                // slots 4 and 5 become invisible.
                bindIconItem(iconLayout1, iconImage1, iconText1, 0);
                bindIconItem(iconLayout2, iconImage2, iconText2, 1);
                bindIconItem(iconLayout3, iconImage3, iconText3, 2);
                bindIconItem(iconLayout4, iconImage4, iconText4, 3);
                bindIconItem(iconLayout5, iconImage5, iconText5, 4);
                dismissProgress();
            }

            @Override
            public void onErr(Throwable throwable, boolean b) {
                dismissProgress();
            }
        });
    }

    private void bindIconItem(LinearLayout layout, ImageView image, TextView text, int index) {
        if (categories.size() <= index) {
            // INVISIBLE rather than GONE keeps the empty slot's space, so the remaining icons stay
            // in their positions.
            layout.setVisibility(View.INVISIBLE);
            return;
        }
        CateBean.Cate cate = categories.get(index);
        ImageUtils.loadImage(this, image, cate.getImage());
        text.setText(cate.getCat_name());
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * 加载优惠券数据
     */
    private void loadCoupons() {
        showProgress();
        Map<String, String> map = new HashMap<>();
        // Coupons are requested for the current user's mall member id, with the "home" status.
        map.put("member_id", User.getInstance().getMemberMallId());
        map.put("source", "ts");
        map.put("status", "home");
        HttpHelper.postSigned(AppConstants.ApiUrls.mallCouponList, map, new BaseHttpCallback() {
            @Override
            public void onSuc(Object result) {
                String json = (String) result;
                try {
                    // Any exception while parsing or binding is caught, so dismissProgress below
                    // still runs.
                    CouponInfo couponInfo = JsonUtils.fromJsonType(json, new TypeToken<CouponInfo>() {
                    }.getType());
                    List<CouponInfo.Coupon> coupons = couponInfo.getResult();
                    couponAdapter.setCoupons(coupons);
                    // The strip is hidden when the list is null or empty.
                    couponRecyclerView.setVisibility(coupons == null || coupons.size() == 0 ? View.GONE : View.VISIBLE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                dismissProgress();
            }

            @Override
            public void onErr(Throwable throwable, boolean b) {
                dismissProgress();
            }
        });
    }

    /**
     * 加载商品数据
     */
    private void loadGoods() {
        if (firstLoad) {
            showProgress();
            firstLoad = false;
        }

        // For example, the first load requests page 1, each load-more then requests 2, 3 and so
        // on, and a refresh goes back to 1.
        if (isRefreshing)
            pageNum = 1;
        else
            pageNum++;
        Map<String, String> map = new HashMap<>();
        // Twenty goods per page, with type, orderBy_id and is_recommend all fixed to "1".
        map.put("page_num", pageNum + "");
        map.put("page_size", pageSize + "");
        map.put("type", "1");
        map.put("orderBy_id", "1");
        map.put("is_recommend", "1");
        HttpHelper.postSigned(AppConstants.ApiUrls.mallGoodsList, map, new BaseHttpCallback() {
            @Override
            public void onSuc(Object result) {
                String json = (String) result;
                try {
                    // Clearing happens in the callback, so the old goods stay visible until the
                    // new page arrives.
                    if (isRefreshing) {
                        goodsAdapter.clear();
                        goodsList.clear();
                    }
                    // Stops the pull-to-refresh spinner once a response is in.
                    goodsRecyclerView.setRefreshing(false);
                    GoodsInfo gInfo = JsonUtils.fromJsonType(json, new TypeToken<GoodsInfo>() {
                    }.getType());
                    // The page is added to both the adapter and goodsList so that the two stay in
                    // step.
                    goodsAdapter.a(gInfo.getResult().getGoods());
                    goodsList.addAll(gInfo.getResult().getGoods());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                dismissProgress();
            }

            @Override
            public void onErr(Throwable throwable, boolean b) {
                dismissProgress();
                // For an HTTP error, the body is parsed as JSON and its "message" is shown as a
                // toast using the application context. A non-JSON body is only logged.
                if (throwable instanceof HttpException) {
                    HttpException httpThrowable = (HttpException) throwable;
                    try {
                        String errorBody = httpThrowable.getResult();
                        JSONObject jobj = new JSONObject(errorBody);
                        if (jobj.has("message")) {
                            String message = jobj.getString("message");
                            ToastUtils.showToast(x.app(), message);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
                goodsAdapter.a(new ArrayList<GoodsInfo.ResultBean.GoodsBean>());
                // The spinner is also stopped on failure, so a failed pull does not keep spinning.
                goodsRecyclerView.setRefreshing(false);

            }
        });
    }

    /**
     * 加载购物车商品数量
     */
    private void loadCartCount() {
        // When logged out, no request is made, and the badge keeps whatever state it had.
        if (User.getInstance().isLogout())
            return;
        Map<String, String> map = new HashMap<String, String>();
        map.put("member_id", User.getInstance().getMemberMallId());
        map.put("source", "ts");
        HttpHelper.postSigned(AppConstants.ApiUrls.cartTotalNum, map, new BaseHttpCallback() {
            @Override
            public void onSuc(Object result) {
                String json = (String) result;
                try {
                    JSONObject object = new JSONObject(json);
                    JSONObject resultObj = object.getJSONObject("result");
                    // optInt yields 0 when total_num is absent, which hides the badge.
                    int total = resultObj.optInt("total_num");
                    if (total == 0) {
                        cartBadge.setVisibility(View.INVISIBLE);
                    } else {
                        // Counts above 99 are capped for display. For example, 150 shows "99+" and
                        // 42 shows "42".
                        cartBadge.setText(total > 99 ? "99+" : ("" + total));
                        cartBadge.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // If the result object cannot be read, the badge is hidden rather than left
                    // showing an old count.
                    cartBadge.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onErr(Throwable throwable, boolean b) {
                // Any error hides the badge, then shows the same message toast as loadGoods for
                // HTTP errors.
                cartBadge.setVisibility(View.INVISIBLE);
                if (throwable instanceof HttpException) {
                    HttpException httpThrowable = (HttpException) throwable;
                    try {
                        String errorBody = httpThrowable.getResult();
                        JSONObject jobj = new JSONObject(errorBody);
                        if (jobj.has("message")) {
                            String message = jobj.getString("message");
                            ToastUtils.showToast(x.app(), message);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }


    @Subscribe
    public void onEventMainThread(FirstEvent event) {
        String msg = event.getMsg();
        // Only "add_cart" triggers a reload; any other message is ignored.
        switch (msg) {
            case "add_cart":
                loadCartCount();
                break;
        }
    }

    /**
     * Launches the screen with no extras, since the activity reads none.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MallRecommendActivity.class);
        context.startActivity(intent);
    }
}
