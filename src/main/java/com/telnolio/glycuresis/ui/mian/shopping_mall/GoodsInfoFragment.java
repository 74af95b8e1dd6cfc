/*
 * Shows one product's detail page inside a pager-hosted GoodInfoActivity. It fetches the product
 * by id, then fills the title, prices, label chips, flash-sale countdown, sales and stock,
 * promotion and spec rows, and a square image banner. Tapping the parameter or spec rows opens
 * popups. In the spec popup the user can switch combinations, which may re-fetch another product
 * id and re-render both page and popup, and can add to cart or buy at once. goodsDetail holds the
 * fetches made by loadGoodsDetail, selectedGoodsDetail holds any fetch made from the popup, and
 * most readers prefer the latter once it exists. EventBus carries FirstEvent messages both into
 * and out of this fragment.
 */
package com.telnolio.glycuresis.ui.mian.shopping_mall;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.gxz.PagerSlidingTabStrip;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.GoodParameterAdapter;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.GoodsDetailBean;
import com.telnolio.glycuresis.bean.ShoppingCartBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.customview.AnimatedPopupWindow;
import com.telnolio.glycuresis.customview.ChangeNumDialog;
import com.telnolio.glycuresis.customview.ListViewInScrollView;
import com.telnolio.glycuresis.customview.ShoppingSelectView;
import com.telnolio.glycuresis.customview.SlideDetailsLayout;
import com.telnolio.glycuresis.listener.MessageListener;
import com.telnolio.glycuresis.holder.BannerImageLoader;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.ActivityJumper;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.AppConstants;
import com.telnolio.glycuresis.utils.DateUtils;
import com.telnolio.glycuresis.utils.DensityUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.GlucoseTimeUtil;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.ToastUtils;
import com.youth.banner.Banner;
import com.youth.banner.e_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.x;

/**
 * @desc: 商品详情碎片
 */
public class GoodsInfoFragment extends Fragment implements View.OnClickListener, SlideDetailsLayout.OnSlideDetailsListener {
    public Banner banner;// 商品轮播
    public Banner secondBanner;
    public TextView titleText;// 标题
    public TextView newPriceText;// 现价
    public TextView oldPriceText;// 原价
    private LinearLayout layoutPrice;// 价格布局
    private LinearLayout layoutLabel;// 标签布局
    private LinearLayout layoutCountDown;// 抢购布局
    private LinearLayout layoutSalesStore;// 销量库存布局
    private LinearLayout layoutSales;// 销量布局
    private LinearLayout layoutStore;// 库存布局
    private LinearLayout layoutPromotion;// 促销布局
    private LinearLayout layoutSpecs;// 规格布局
    private TextView dayText;// 倒计时/天
    private TextView hourText;// 倒计时/时
    private TextView minText;// 倒计时/分
    private TextView secondText;// 倒计时/秒
    private TextView salesText;// 销量
    private TextView storeText;// 库存
    private TextView promotionText;// 促销
    private TextView specsText;// 规格
    private PagerSlidingTabStrip tabStrip;
    private SlideDetailsLayout slideLayout;// 上拉下滑控件
    private ScrollView infoScrollView;// 商品信息
    private FloatingActionButton upSlideButton;// 回到顶部
    /**
     * Pixel sizes for the label chips, converted from dp once in onCreate.
     */
    private int labelHeight;
    private int labelMarginRight;
    private int labelPadding;
    /**
     * Raised by showLoading and lowered by hideLoading.
     */
    public int loadingCount;
    /**
     * Comes from the "goods_id" argument; when that is empty, renderGoodsDetail fills it from the
     * response. It is sent with add-cart and fast-buy requests.
     */
    private String goodsId;
    /**
     * The product currently shown. The spec popup replaces it when a chosen combination maps to
     * another product, so later reloads, add-cart and fast-buy requests use the new id.
     */
    private String productId;
    /**
     * Holds one slot per spec group, in the same order as specList. renderGoodsDetail reallocates
     * it and refills it from the is_select flags. A null or empty slot means that group has no
     * choice, which blocks add-cart and buy-now.
     */
    private String[] selectedSpecs;
    /**
     * The purchase quantity, kept across popup openings. It starts at 1 and goes back to 1 only
     * after a successful fast buy.
     */
    private int buyCount = 1;
    /**
     * Result of loadGoodsDetail, used whenever selectedGoodsDetail is still null.
     */
    private GoodsDetailBean goodsDetail;
    /**
     * Result of reloadGoodsDetail, set only after the user picks a spec combination with its own
     * product id.
     */
    private GoodsDetailBean selectedGoodsDetail;// 选择后的商品详情
    /**
     * At most one timer lives here; startCountDown cancels the old one first and onDestroy cancels
     * it too.
     */
    private CountDownTimer countDownTimer;
    private Fragment currentFragment;
    private FragmentManager fragmentManager;
    /**
     * Set in onAttach by casting the host, so the host must be a GoodInfoActivity.
     */
    public GoodInfoActivity activity;
    private FragmentTransaction fragmentTransaction;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private List<TextView> tabTitles;
    public ProgressDialog loadingDialog;
    private Context appContext;
    private LayoutInflater layoutInflater;
    private View extraView;
    private List<GoodsDetailBean.ResultBean.PageProductBasicBean.SpecBean> specList;
    private List<GoodsDetailBean.ResultBean.PageProductBasicBean.ParamsBean> paramList;
    private RelativeLayout parameterLayout;// 参数布局
    private RelativeLayout sizeLayout;// 规格选择布局
    public LinearLayout pullUpLayout;
    private LinearLayout popupAnchorLayout;// 弹出框的定位布局
    private LinearLayout extraLayout2;
    public LinearLayout extraLayout3;
    public LinearLayout extraLayout4;
    public LinearLayout extraLayout5;
    public LinearLayout extraLayout6;
    private LinearLayout extraLayout7;
    private TextView extraText;
    public TextView extraText2;
    public TextView extraText3;
    public TextView extraText4;
    private FrameLayout extraFrame;
    public FrameLayout extraFrame2;
    private LinearLayout bottomAnchor;
    private ImageView extraImage;
    private TextView tabTextFirst;
    private TextView tabTextSecond;
    private TextView colorText;// 已选规格
    private TextView rightText;
    private TextView sizeText;
    private TextView up2seeText;
    /**
     * Seeded from the "red_dot" argument and changed by the "get_red_dot" and "add_cart" events.
     */
    private int cartCount;// 购物车商品数
    /**
     * Assigned only when the spec popup is built, so it is null until the first opening; the event
     * handler checks it before use.
     */
    private TextView cartBadgeText;// 购物车数字
    /**
     * The popup header views are reassigned on each opening, so the "get_data_again" event updates
     * whichever popup was built last.
     */
    private TextView popupNameText;// 商品名称
    private TextView popupPriceText;// 商品现价
    private TextView popupSaleText;// 商品原价
    private ImageView popupIcon;// 商品图片
    private TranslateAnimation slideInAnim;
    private TranslateAnimation slideOutAnim;
    private TranslateAnimation fadeInAnim;
    private TranslateAnimation fadeOutAnim;

    private int selectedSizeListIndex;
    private float slideOffset;
    private List<String> selectedSizeList = new ArrayList<>();// 选择的尺码

    /**
     * Registers for EventBus before anything posts, so onEventMainThread receives FirstEvent
     * messages; onDestroy unregisters.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Uses getActivity(), which is already attached when onCreate runs; setupBanner later
        // reads the stored width.
        updateScreenSize();
        // Chip height 17dp, right margin 4dp and side padding 3dp are turned into pixels with the
        // attached activity, as used by renderGoodsDetail.
        labelHeight = DensityUtils.dp2px(activity, 17.0f);
        labelMarginRight = DensityUtils.dp2px(activity, 4.0f);
        labelPadding = DensityUtils.dp2px(activity, 3.0f);
    }

    /**
     * Cancelling the timer stops further ticks from writing to the countdown views and stops
     * onFinish from starting a network reload after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (GoodInfoActivity) context;
    }

    /**
     * banner is bound in onCreateView, which always runs before onResume, so it is non-null here.
     */
    @Override
    public void onResume() {
        super.onResume();
        banner.b();
    }

    @Override
    public void onPause() {
        super.onPause();
        banner.c();
    }

    /**
     * The order matters. The dialog must exist before readArguments, because readArguments starts
     * loadGoodsDetail, which calls showLoading. The views must be bound before the response can be
     * rendered, and before bindListeners attaches to them.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept for later use; the popups themselves inflate with View.inflate.
        layoutInflater = inflater;
        appContext = getContext();
        loadingDialog = new ProgressDialog(appContext);
        loadingDialog.setMessage(getString(R.string.loading));
        View view = inflater.inflate(R.layout.fragment_goods_info, null);
        bindViews(view);
        readArguments();// 获取数据
        bindListeners();// 设置监听
        return view;
    }

    /**
     * Clicks on the four views all go to this fragment's onClick, which tells them apart by id.
     * Slide events go to onStatusChanged. This needs activity.viewPager to exist already.
     */
    private void bindListeners() {
        upSlideButton.setOnClickListener(this);
        pullUpLayout.setOnClickListener(this);
        slideLayout.setOnSlideDetailsListener(this);
        parameterLayout.setOnClickListener(this);
        sizeLayout.setOnClickListener(this);
        /**
         * 监听ViewPager改变
         */
        activity.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Returning to the first page resets the info page: it scrolls to the top and
                // closes the slide-up details. Any other page records analytics events.
                if (position == 0) {
                    infoScrollView.smoothScrollTo(0, 0);
                    slideLayout.smoothClose(true);
                } else {
                    // 统计
                    AnalyticsUtils.onEvent(GoodsInfoFragment.this.activity, "101_003030", null);
                    EventTracker.markClick(GoodsInfoFragment.this.activity, "009-02-01");
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 读取传递过来的参数
     */
    private void readArguments() {
        fragments = new ArrayList<>();
        // The list holds the two tab text views, first then second.
        tabTitles = new ArrayList<>();
        tabTitles.add(tabTextFirst);
        tabTitles.add(tabTextSecond);
        productId = getArguments().getString("product_id");
        goodsId = getArguments().getString("goods_id");
        cartCount = getArguments().getInt("red_dot");
        loadGoodsDetail(productId);// 根据id获取商品详情
    }

    /**
     * 设置所有view
     *
     * @param view
     */
    private void bindViews(View view) {
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.psts_tabs);
        upSlideButton = (FloatingActionButton) view.findViewById(R.id.fab_up_slide);
        slideLayout = (SlideDetailsLayout) view.findViewById(R.id.sv_switch);
        infoScrollView = (ScrollView) view.findViewById(R.id.sv_goods_info);
        banner = (Banner) view.findViewById(R.id.banner);
        pullUpLayout = (LinearLayout) view.findViewById(R.id.ll_pull_up);
        titleText = (TextView) view.findViewById(R.id.tv_goods_title);
        newPriceText = (TextView) view.findViewById(R.id.tv_new_price);
        oldPriceText = (TextView) view.findViewById(R.id.tv_old_price);
        layoutPrice = (LinearLayout) view.findViewById(R.id.layout_price);
        layoutCountDown = (LinearLayout) view.findViewById(R.id.layout_count_down);
        layoutLabel = (LinearLayout) view.findViewById(R.id.layout_label);
        layoutSalesStore = (LinearLayout) view.findViewById(R.id.layout_sales_store);
        layoutSales = (LinearLayout) view.findViewById(R.id.layout_sales);
        layoutStore = (LinearLayout) view.findViewById(R.id.layout_store);
        layoutPromotion = (LinearLayout) view.findViewById(R.id.layout_promotion);
        layoutSpecs = (LinearLayout) view.findViewById(R.id.layout_specs);
        dayText = (TextView) view.findViewById(R.id.tv_day);
        hourText = (TextView) view.findViewById(R.id.tv_hour);
        minText = (TextView) view.findViewById(R.id.tv_min);
        secondText = (TextView) view.findViewById(R.id.tv_second);
        salesText = (TextView) view.findViewById(R.id.tv_sales);
        storeText = (TextView) view.findViewById(R.id.tv_store);
        promotionText = (TextView) view.findViewById(R.id.tv_promotion);
        specsText = (TextView) view.findViewById(R.id.tv_specs);
        parameterLayout = (RelativeLayout) view.findViewById(R.id.ll_goods_parameter);
        sizeLayout = (RelativeLayout) view.findViewById(R.id.ll_goods_size);
        colorText = (TextView) view.findViewById(R.id.tv_goods_color);
        rightText = (TextView) view.findViewById(R.id.tv_right);
        sizeText = (TextView) view.findViewById(R.id.tv_goods_size);
        popupAnchorLayout = (LinearLayout) view.findViewById(R.id.ll_layout);
        up2seeText = (TextView) view.findViewById(R.id.tv_up2see);
        upSlideButton.hide();
    }

    /**
     * 获取屏幕大小，把获取的值都赋给图片，等比例缩放
     */
    public void updateScreenSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The screen width goes into AppConstants.screenWidth and the height into
        // screenHeight. setupBanner reads the width back.
        AppConstants.screenWidth = metrics.widthPixels;
        AppConstants.screenHeight = metrics.heightPixels;
    }

    /**
     * 显示商品详情
     *
     * @param goodsDetail
     */
    private void renderGoodsDetail(GoodsDetailBean goodsDetail) {
        // An existing goodsId is kept; only an empty one is taken from the response.
        if (TextUtils.isEmpty(goodsId)) {
            goodsId = goodsDetail.getResult().getPage_product_basic().getGoods_id();
        }
        specList = goodsDetail.getResult().getPage_product_basic().getSpec();
        // Reallocating drops earlier choices; the loop near the end rebuilds them from the
        // server's is_select flags.
        selectedSpecs = new String[specList.size()];

        titleText.setText(goodsDetail.getResult().getPage_product_basic().getTitle());
        // 现价样式优化
        SpannableString spanNewPrice = new SpannableString("¥" + goodsDetail.getResult().getPage_product_basic().getPrice());
        // The 17dp span covers index 0 to 1, the currency sign only. For "¥128" the sign is drawn
        // at 17dp and the digits keep the TextView's own size.
        spanNewPrice.setSpan(new AbsoluteSizeSpan(17, true), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        newPriceText.setText(spanNewPrice);
        // 原价样式优化
        if (TextUtils.isEmpty(goodsDetail.getResult().getPage_product_basic().getMktprice())) {
            // INVISIBLE rather than GONE, so the row keeps its space when there is no market
            // price.
            oldPriceText.setVisibility(View.INVISIBLE);
        } else {
            SpannableString spanOldPrice = new SpannableString("¥" + goodsDetail.getResult().getPage_product_basic().getMktprice());
            spanOldPrice.setSpan(new AbsoluteSizeSpan(11, true), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            oldPriceText.setVisibility(View.VISIBLE);
            oldPriceText.setText(spanOldPrice);
            // Draws the old price with a line through it.
            oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
        // 商品标签
        layoutLabel.removeAllViews();
        String otherLabel = goodsDetail.getResult().getPage_product_basic().getOther_label();
        if (!TextUtils.isEmpty(otherLabel)) {
            // Empty pieces are skipped. For "a,,b" the split gives "a", "" and "b", so two chips
            // are added. Each chip is a centred TextView inside a LinearLayout that is labelHeight
            // tall.
            String[] labels = otherLabel.split(",");
            for (String label : labels) {
                if (!TextUtils.isEmpty(label)) {
                    TextView text = new TextView(getActivity());
                    text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    text.setTextColor(getResources().getColor(R.color.value_ff1e32));
                    text.setTextSize(12);
                    text.setText(label);
                    LinearLayout layout = new LinearLayout(getActivity());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, labelHeight);
                    layoutParams.setMargins(0, 0, labelMarginRight, 0);
                    layout.setLayoutParams(layoutParams);
                    layout.setPadding(labelPadding, 0, labelPadding, 0);
                    layout.setBackgroundResource(R.drawable.bg_fff2f2_corner8);
                    layout.setOrientation(LinearLayout.VERTICAL);
                    layout.setGravity(Gravity.CENTER);
                    layout.addView(text);
                    layoutLabel.addView(layout);
                }
            }
        }
        // 抢购
        boolean rushAble = goodsDetail.getResult().getPage_product_basic().isRushable();
        // The end time is treated as seconds, hence the multiplication by 1000 before comparing
        // with the clock in milliseconds. If endTimeStamp*1000 is 90,000 ms after now,
        // remainingTime is 90,000 and the countdown shows 1 minute 30 seconds.
        long endTimeStamp = DateUtils.toTimestamp(goodsDetail.getResult().getPage_product_basic().getRush_time());
        long remainingTime = endTimeStamp * 1000 - System.currentTimeMillis();// 抢购剩余时间
        // The flash-sale look needs both the rushable flag and a future end time; an ended sale
        // gets the plain white and red price styling.
        if (rushAble && remainingTime > 0) {
            layoutPrice.setBackgroundResource(R.mipmap.bg_count_down);
            newPriceText.setTextColor(getResources().getColor(R.color.white));
            layoutCountDown.setVisibility(View.VISIBLE);
            // Filled once at once, so the digits appear before the timer's first tick a second
            // later.
            updateCountDownView(endTimeStamp);
            startCountDown(remainingTime, endTimeStamp);// 开启倒计时
        } else {
            layoutPrice.setBackgroundColor(getResources().getColor(R.color.white));
            newPriceText.setTextColor(getResources().getColor(R.color.value_f2302f));
            layoutCountDown.setVisibility(View.GONE);
        }
        // 销量库存
        if (TextUtils.isEmpty(goodsDetail.getResult().getPage_product_basic().getSale())
                && TextUtils.isEmpty(goodsDetail.getResult().getPage_product_basic().getStore())) {
            layoutSalesStore.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(goodsDetail.getResult().getPage_product_basic().getSale())) {
                layoutSales.setVisibility(View.GONE);
            } else {
                layoutSales.setVisibility(View.VISIBLE);
                salesText.setText(goodsDetail.getResult().getPage_product_basic().getSale());
            }
            if (TextUtils.isEmpty(goodsDetail.getResult().getPage_product_basic().getStore())) {
                layoutStore.setVisibility(View.GONE);
            } else {
                layoutStore.setVisibility(View.VISIBLE);
                storeText.setText(goodsDetail.getResult().getPage_product_basic().getStore());
            }
        }
        // 促销
        if (TextUtils.isEmpty(goodsDetail.getResult().getPage_product_basic().getPromotion_label())) {
            layoutPromotion.setVisibility(View.GONE);
        } else {
            layoutPromotion.setVisibility(View.VISIBLE);
            promotionText.setText(goodsDetail.getResult().getPage_product_basic().getPromotion_label());
        }
        // 规格
        if (TextUtils.isEmpty(goodsDetail.getResult().getPage_product_basic().getSpecs_label())) {
            layoutSpecs.setVisibility(View.GONE);
        } else {
            layoutSpecs.setVisibility(View.VISIBLE);
            specsText.setText(goodsDetail.getResult().getPage_product_basic().getSpecs_label());
        }
        // 参数
        paramList = goodsDetail.getResult().getPage_product_basic().getParams();
        // The parameter row is offered only when there is at least one parameter for
        // showParameterPopup's list.
        if (paramList.size() == 0) {
            parameterLayout.setVisibility(View.GONE);
        } else {
            parameterLayout.setVisibility(View.VISIBLE);
        }
        // 规格选择
        if (goodsDetail.getResult().getPage_product_basic().getSpec().size() == 0) {
            sizeLayout.setVisibility(View.GONE);
        } else {
            sizeLayout.setVisibility(View.VISIBLE);
        }
        // 轮播图
        setupBanner();
        // 已选规格
        StringBuilder specText = new StringBuilder();
        // Shadows the field of the same name but reads the same response list, so index i matches
        // selectedSpecs.
        List<GoodsDetailBean.ResultBean.PageProductBasicBean.SpecBean> specList = goodsDetail.getResult().getPage_product_basic().getSpec();
        for (int i = 0; i < specList.size(); i++) {
            List<GoodsDetailBean.ResultBean.PageProductBasicBean.SpecBean.TypeInfoBeanX> typeInfo = specList.get(i).getType_info();
            for (GoodsDetailBean.ResultBean.PageProductBasicBean.SpecBean.TypeInfoBeanX type : typeInfo) {
                // Every type with is_select 1 in group i is appended, and the last one wins the
                // slot. Groups red and L give "red/L/".
                if (type.getIs_select() == 1) {
                    specText.append(type.getSpec_value());
                    specText.append("/");
                    selectedSpecs[i] = type.getSpec_value();
                }
            }
        }
        // The trailing slash is dropped, so "red/L/" becomes "red/L". Text over 20 characters is
        // shown as its first 20 plus "...". When nothing is selected, colorText keeps its previous
        // text.
        if (specText.toString().endsWith("/")) {
            selectedSpecText = specText.substring(0, specText.length() - 1);
            if (selectedSpecText.length() > 20) {
                String subSpecs = selectedSpecText.substring(0, 20);
                colorText.setText(subSpecs + "...");
            } else {
                colorText.setText(selectedSpecText);
            }
        }
    }

    /**
     * The full selected-spec text, kept untruncated.
     */
    private String selectedSpecText;// 已选择的商品规格

    /**
     * 开启倒计时
     *
     * @param remainingTime
     * @param endTimeStamp
     */
    private void startCountDown(long remainingTime, final long endTimeStamp) {
        // Cancelled first so a re-render never leaves two timers writing the same views.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(remainingTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateCountDownView(endTimeStamp);
            }

            @Override
            public void onFinish() {
                loadGoodsDetail(productId);
            }
        };
        countDownTimer.start();
    }

    /**
     * 更新倒计时
     *
     * @param endTimeStamp
     */
    private void updateCountDownView(long endTimeStamp) {
        long[] countDownTimeValues = GlucoseTimeUtil.splitRemainingTime(endTimeStamp);
        if (countDownTimeValues != null) {
            long day = countDownTimeValues[0];
            long hour = countDownTimeValues[1];
            long minute = countDownTimeValues[2];
            long second = countDownTimeValues[3];

            if (day == 0) {
                dayText.setVisibility(View.GONE);
            } else {
                dayText.setVisibility(View.VISIBLE);
                dayText.setText(day + "天");
            }
            if (hour >= 10) {
                hourText.setText("" + hour);
            } else {
                hourText.setText("0" + hour);
            }
            if (minute >= 10) {
                minText.setText("" + minute);
            } else {
                minText.setText("0" + minute);
            }
            if (second >= 10) {
                secondText.setText("" + second);
            } else {
                secondText.setText("0" + second);
            }
        }
    }

    /**
     * 加载商品详情
     */
    private void loadGoodsDetail(String productId) {
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("product_id", productId);
        params.put("member_id", User.getInstance().getMemberMallId());
        params.put("platform", "ts");
        HttpHelper.postSigned(AppConstants.ApiUrls.goodsDetailUrl, params, new BaseHttpCallback() {
            @Override
            public void onSuc(Object result) {
                String json = (String) result;
                try {
                    // Any exception thrown while parsing or rendering is caught and printed, so a
                    // malformed response leaves the page as it was before.
                    goodsDetail = JsonUtils.fromJsonType(json, new TypeToken<GoodsDetailBean>() {
                    }.getType());
                    renderGoodsDetail(goodsDetail);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hideLoading();
            }

            // Errors that are not HttpException close the dialog without any message.
            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                hideLoading();
                // Only an HttpException error is read. Its getResult() text must be a JSON object, and its "message"
                // field becomes a toast. Other errors, or text without "message", show nothing.
                if (ex instanceof HttpException) {
                    HttpException httpEx = (HttpException) ex;
                    try {
                        String errorString = httpEx.getResult();
                        JSONObject jsonObject = new JSONObject(errorString);
                        if (jsonObject.has("message")) {
                            String message = jsonObject.getString("message");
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
     * 重新加载商品详情
     *
     * @param productId
     */
    private void reloadGoodsDetail(String productId, final ShoppingSelectView shopView, final List<String> selectedSpecs) {
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("product_id", productId);
        params.put("member_id", User.getInstance().getMemberMallId());
        params.put("platform", "ts");
        HttpHelper.postSigned(AppConstants.ApiUrls.goodsDetailUrl, params, new BaseHttpCallback() {
            @Override
            public void onSuc(Object result) {
                String json = (String) result;
                Log.d("", "good_detail_2: " + json);
                try {
                    selectedGoodsDetail = JsonUtils.fromJsonType(json, new TypeToken<GoodsDetailBean>() {
                    }.getType());
                    renderGoodsDetail(selectedGoodsDetail);
                    shopView.setGoodsDetail(selectedGoodsDetail, selectedSpecs);
                    // After the page and the select view are refreshed, "get_data_again" is handed
                    // to EventBus. The case of that name in onEventMainThread refreshes the popup
                    // header.
                    EventBus.getDefault().post(new FirstEvent("get_data_again"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hideLoading();
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                hideLoading();
            }
        });
    }

    /**
     * 统一显示loading
     */
    public void showLoading() {
        if (isActivityDestroyed()) {
            return;
        }
        loadingCount++;
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 统一隐藏loading
     */
    public void hideLoading() {
        loadingCount--;
        loadingDialog.dismiss();
    }

    /**
     * 判断activity是否被销毁
     *
     * @return
     */
    private boolean isActivityDestroyed() {
        if (getActivity() == null) {
            return true;
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return getActivity().isDestroyed();
        }
        return false;
    }

    /**
     * 初始化轮播图
     */
    public void setupBanner() {
        List<String> images = new ArrayList<>();
        List<Integer> localDrawables = new ArrayList<>();
        for (GoodsDetailBean.ResultBean.PageProductBasicBean.ImagesBean bean : (selectedGoodsDetail == null ? goodsDetail : selectedGoodsDetail).getResult().getPage_product_basic().getImages()) {
            images.add(bean.getUrl());
        }
        localDrawables.add(R.mipmap.pd_img_norma);
        // The banner is square, screen width by screen width; on a 1080-pixel-wide screen it is
        // 1080 by 1080.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(AppConstants.screenWidth, AppConstants.screenWidth);
        banner.setLayoutParams(params);
        //设置图片加载器
        banner.a(new BannerImageLoader());
        //设置图片集合，没有图片时显示默认图
        if (images.size() == 0) {
            banner.b(localDrawables);
            banner.d(0);
        } else {
            banner.b(images);
            banner.d(2);
        }
        //设置banner动画效果
        banner.a(e_2.a);
        //设置自动轮播
        banner.a(true);
        //设置轮播时间
        banner.a(4000);
        banner.b(6);
        //banner设置方法全部调用完毕时最后调用
        banner.a();
    }

    /**
     * 参数弹出提示框
     */
    private void showParameterPopup() {
        View parameterView = View.inflate(getContext(), R.layout.popup_see_parameter, null);
        final PopupWindow popup = new PopupWindow(parameterView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setAnimationStyle(R.style.pop_anim_style);
        popup.setOnDismissListener(new PopupDismissListener());
        popup.showAtLocation(popupAnchorLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        setWindowAlpha(0.5f);
        ListViewInScrollView parameterListView = (ListViewInScrollView) parameterView.findViewById(R.id.lv_parameter);
        TextView finishButton = (TextView) parameterView.findViewById(R.id.tv_finish);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        parameterListView.setAdapter(new GoodParameterAdapter(paramList, getContext()));
    }

    /**
     * 选择规格弹出提示框
     */
    private void showSizePopup() {
        View sizeView = View.inflate(getContext(), R.layout.popup_choose_size, null);
        final AnimatedPopupWindow popup = new AnimatedPopupWindow(getContext(), sizeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        // 这里监听键盘的弹出与隐藏，键盘弹出时PupupWindow根据软键盘位置自适应显示，避免顶掉布局
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popup.showAtLocation(popupAnchorLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        setWindowAlpha(0.5f);
        sizeView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        final ImageView downButton = (ImageView) sizeView.findViewById(R.id.iv_down);
        final ImageView upButton = (ImageView) sizeView.findViewById(R.id.iv_up);
        final TextView numberText = (TextView) sizeView.findViewById(R.id.tv_num);
        RelativeLayout serviceLayout = (RelativeLayout) sizeView.findViewById(R.id.rl_service);
        RelativeLayout cartLayout = (RelativeLayout) sizeView.findViewById(R.id.rl_shopping_cart);
        // Stored in fields so onEventMainThread can update the badge and header of the popup built
        // last.
        cartBadgeText = (TextView) sizeView.findViewById(R.id.tv_rot);
        TextView addCartButton = (TextView) sizeView.findViewById(R.id.tv_add_cart);
        TextView buyNowButton = (TextView) sizeView.findViewById(R.id.tv_buy_now);
        popupNameText = (TextView) sizeView.findViewById(R.id.tv_name);
        popupPriceText = (TextView) sizeView.findViewById(R.id.tv_price);
        popupSaleText = (TextView) sizeView.findViewById(R.id.tv_sale);
        popupIcon = (ImageView) sizeView.findViewById(R.id.iv_icon);
        RelativeLayout shoppingLayout = (RelativeLayout) sizeView.findViewById(R.id.layout_content);
        GoodsDetailBean popupDetail = selectedGoodsDetail == null ? goodsDetail : selectedGoodsDetail;
        Glide.with(getContext()).load(popupDetail.getResult().getPage_product_basic().getImage_default().getM_url()).error(R.mipmap.pd_img_itme_nor).into(popupIcon);
        popupNameText.setText(popupDetail.getResult().getPage_product_basic().getTitle());
        SpannableString spanNewPrice = new SpannableString("¥" + popupDetail.getResult().getPage_product_basic().getPrice());
        spanNewPrice.setSpan(new AbsoluteSizeSpan(17, true), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        popupPriceText.setText(spanNewPrice);
        if (TextUtils.isEmpty(popupDetail.getResult().getPage_product_basic().getMktprice())) {
            popupSaleText.setVisibility(View.INVISIBLE);
        } else {
            popupSaleText.setVisibility(View.VISIBLE);
            SpannableString spanOldPrice = new SpannableString("¥" + popupDetail.getResult().getPage_product_basic().getMktprice());
            spanOldPrice.setSpan(new AbsoluteSizeSpan(14, true), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            popupSaleText.setText(spanOldPrice);
            popupSaleText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
        // This listener carries the quantity text, so closing the popup by any route also runs
        // onSizesChosen with the current choices.
        popup.setOnDismissListener(new PopupDismissListener(numberText));
        // 选择规格初始化
        final ShoppingSelectView shopView = (ShoppingSelectView) sizeView.findViewById(R.id.shop_view);
        // A local list that shadows the field array, with null slots turned into "" and one entry
        // per spec group. This list goes to the select view and to reloadGoodsDetail; the field
        // array is what add-cart and buy-now check.
        final List<String> selectedSpecs = new ArrayList<>();
        for (int i = 0; i < specList.size(); i++) {
            if (this.selectedSpecs[i] != null) {
                selectedSpecs.add(this.selectedSpecs[i]);
            } else {
                selectedSpecs.add("");
            }
        }
        // 选择规格
        shopView.setOnSelectedListener(new MessageListener() {
            @Override
            public void onEvent(int position, String choiceSizes, String productId) {
                // The choice is written into the field array at the group's position. A non-empty
                // productId means the combination is another product, so the id is switched and
                // the detail re-fetched. That re-render then rebuilds the array from the server's
                // flags.
                GoodsInfoFragment.this.selectedSpecs[position] = choiceSizes;
                if (!TextUtils.isEmpty(productId)) {
                    GoodsInfoFragment.this.productId = productId;
                    reloadGoodsDetail(productId, shopView, selectedSpecs);
                }
            }
        });
        shopView.setGoodsDetail(selectedGoodsDetail == null ? goodsDetail : selectedGoodsDetail, selectedSpecs);
        // 商品数量减少
        downButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 统计
                AnalyticsUtils.onEvent(activity, "101_003031", null);
                EventTracker.markClick(activity, "009-02-02");
                // The quantity never drops below 1; tapping minus at 1 just shows 1 again.
                if (buyCount <= 1) {
                    buyCount = 1;
                    numberText.setText("" + buyCount);
                } else {
                    buyCount--;
                    numberText.setText("" + buyCount);
                }
            }
        });
        // 商品数量增加
        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 统计
                AnalyticsUtils.onEvent(activity, "101_003031", null);
                EventTracker.markClick(activity, "009-02-02");
                try {
                    // The cap is the stock parsed from the preferred bean. With stock 3 and
                    // buyCount 3, the text shows 3 and the count does not grow. Stock text that is
                    // not a number is caught, and the count stays as it is.
                    int stock = Integer.parseInt((selectedGoodsDetail == null ? goodsDetail : selectedGoodsDetail).getResult().getPage_product_basic().getStore());
                    if (buyCount >= stock) {
                        numberText.setText("" + stock);
                    } else {
                        buyCount++;
                        numberText.setText("" + buyCount);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
        // 选择数量变化
        numberText.addTextChangedListener(new TextWatcher() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    String shoppingCount = numberText.getText().toString();
                    if (!TextUtils.isEmpty(shoppingCount)) {
                        int num = Integer.parseInt(shoppingCount);
                        buyCount = num;
                    }
                    if ("0".equals(shoppingCount) || "".equals(shoppingCount)) {
                        numberText.setText("1");
                    }

                    int stock = Integer.parseInt((selectedGoodsDetail == null ? goodsDetail : selectedGoodsDetail).getResult().getPage_product_basic().getStore());
                    if (buyCount >= stock) {
                        ToastUtils.showToast(getContext(), "商品库存不足");
                        upButton.setEnabled(false);
                    } else {
                        upButton.setEnabled(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 选择数量弹出窗口
        numberText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a number dialog seeded with the current quantity. A confirm below 1 or
                // above the stock shows a toast and leaves the dialog open. A valid number updates
                // the text and buyCount, closes the dialog and hides the keyboard.
                final ChangeNumDialog numDialog = new ChangeNumDialog(appContext);
                numDialog.setCount(Integer.parseInt(numberText.getText().toString()));
                numDialog.setNoButton(appContext.getString(R.string.cancel), new ChangeNumDialog.OnNoClickListener() {
                    @Override
                    public void onNoClick(ChangeNumDialog numDialog) {
                        numDialog.dismiss();
                        hideKeyboard();
                    }
                });
                numDialog.setYesButton(appContext.getString(R.string.sure), new ChangeNumDialog.OnYesClickListener() {
                    @Override
                    public void onConfirm(ChangeNumDialog numDialog, int num) {
                        if (num < 1) {
                            ToastUtils.showToast(getContext(), "商品数量不能小于1");
                            return;
                        }
                        try {
                            int stock = Integer.parseInt((selectedGoodsDetail == null ? goodsDetail : selectedGoodsDetail).getResult().getPage_product_basic().getStore());
                            if (num > stock) {
                                ToastUtils.showToast(getContext(), "商品库存不足");
                                return;
                            }
                            numberText.setText("" + num);
                            buyCount = num;
                            numDialog.dismiss();
                            hideKeyboard();
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                });
                numDialog.show();
            }
        });
        // Set after the watcher is attached, so the stock check runs once as the popup opens,
        // using the buyCount kept from last time.
        numberText.setText("" + buyCount);
        // 客服
        serviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.onEvent(appContext, "101_003032", null);
                EventTracker.markClick(appContext, "009-02-03");
                // Posts "call_phone" for other subscribers; the handler in this class has no case
                // for it.
                EventBus.getDefault().post(new FirstEvent("call_phone"));
            }
        });
        // 购物车
        if (cartCount == 0) {
            cartBadgeText.setVisibility(View.INVISIBLE);
        } else {
            cartBadgeText.setText(cartCount > 99 ? "99+" : "" + cartCount);
            cartBadgeText.setVisibility(View.VISIBLE);
        }
        cartLayout.setOnClickListener(new View.OnClickListener() {// 购物车
            @Override
            public void onClick(View v) {
                AnalyticsUtils.onEvent(appContext, "101_003033", null);
                EventTracker.markClick(appContext, "009-02-04");
                Intent cartIntent = new Intent(getActivity(), ShoppingCartActivity.class);
                ActivityJumper.startActivityAfterLogin(getActivity(), cartIntent);
            }
        });
        // 加入购物车
        addCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user is sent to registration and the popup closes. The dismiss
                // listener then still runs onSizesChosen.
                if (User.getInstance().isLogout()) {
                    ActivityJumper.startRegisteredActivity(appContext);
                    popup.dismiss();
                    return;
                }
                // Every slot of the field array must hold a value; TextUtils.isEmpty treats null
                // as empty, so a group never chosen blocks the request.
                for (String choiceSize : GoodsInfoFragment.this.selectedSpecs) {
                    if (TextUtils.isEmpty(choiceSize)) {
                        ToastUtils.showToast(getContext(), getString(R.string.choose_goods_sizes));
                        return;
                    }
                }
                if ("0".equals(numberText.getText().toString())
                        || TextUtils.isEmpty(numberText.getText().toString())) {
                    ToastUtils.showToast(getContext(), "商品数量不能小于1");
                    return;
                }
                try {
                    int selectNum = Integer.parseInt(numberText.getText().toString());
                    int stock = Integer.parseInt((selectedGoodsDetail == null ? goodsDetail : selectedGoodsDetail).getResult().getPage_product_basic().getStore());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Sends the current productId, which a spec change may have replaced, together
                // with goodsId and buyCount rather than a fresh parse of the text.
                Map<String, String> params = new HashMap<>();
                params.put("product_id", productId);
                params.put("member_id", User.getInstance().getMemberMallId());
                params.put("goods_id", goodsId);
                params.put("num", "" + buyCount);
                params.put("source", "ts");
                HttpHelper.postSigned(AppConstants.ApiUrls.addCartUrl, params, new BaseHttpCallback() {
                    @Override
                    public void onSuc(Object result) {
                        String json = (String) result;
                        Log.d("", "add_cart: " + json);
                        try {
                            JSONObject object = new JSONObject(json);
                            String message = object.optString("message");
                            ToastUtils.showSuccess(getContext(), getString(R.string.add_cart_success));
                            // The "add_cart" event carries buyCount, and this fragment's own
                            // handler adds it to cartCount and refreshes the badge. Dismissing
                            // afterwards also triggers onSizesChosen through the dismiss listener.
                            EventBus.getDefault().post(new FirstEvent("add_cart", null, buyCount));
                            popup.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErr(Throwable ex, boolean isOnCallback) {
                        // Same error handling as loadGoodsDetail: only an HttpException whose body
                        // has a "message" field produces a toast.
                        if (ex instanceof HttpException) {
                            HttpException httpEx = (HttpException) ex;
                            try {
                                String errorString = httpEx.getResult();
                                JSONObject jsonObject = new JSONObject(errorString);
                                if (jsonObject.has("message")) {
                                    String message = jsonObject.getString("message");
                                    ToastUtils.showToast(x.app(), message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
        // 直接购买
        buyNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same login, spec and quantity checks as add-to-cart come before the request.
                if (User.getInstance().isLogout()) {
                    ActivityJumper.startRegisteredActivity(appContext);
                    popup.dismiss();
                    return;
                }
                for (String choiceSize : GoodsInfoFragment.this.selectedSpecs) {
                    if (TextUtils.isEmpty(choiceSize)) {
                        ToastUtils.showToast(getContext(), getString(R.string.choose_goods_sizes));
                        return;
                    }
                }
                if ("0".equals(numberText.getText().toString())
                        || TextUtils.isEmpty(numberText.getText().toString())) {
                    ToastUtils.showToast(getContext(), "商品数量不能小于1");
                    return;
                }
                try {
                    int selectNum = Integer.parseInt(numberText.getText().toString());
                    int stock = Integer.parseInt((selectedGoodsDetail == null ? goodsDetail : selectedGoodsDetail).getResult().getPage_product_basic().getStore());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // The fast-buy request is marked with btype "is_fastbuy". On success the quantity
                // goes back to 1 and the popup closes before fastBuy fetches the order data. On
                // failure the dialog is closed and the server message is toasted.
                showLoading();
                Map<String, String> params = new HashMap<>();
                params.put("product_id", productId);
                params.put("member_id", User.getInstance().getMemberMallId());
                params.put("goods_id", goodsId);
                params.put("btype", "is_fastbuy");
                params.put("num", "" + buyCount);
                params.put("source", "ts");
                HttpHelper.postSigned(AppConstants.ApiUrls.fastBuyUrl, params, new BaseHttpCallback() {
                    @Override
                    public void onSuc(Object result) {
                        String json = (String) result;
                        buyCount = 1;// 购买完毕重置为1
                        popup.dismiss();
                        fastBuy();
                    }

                    @Override
                    public void onErr(Throwable ex, boolean isOnCallback) {
                        hideLoading();
                        if (ex instanceof HttpException) {
                            HttpException httpEx = (HttpException) ex;
                            try {
                                String errorString = httpEx.getResult();
                                JSONObject jsonObject = new JSONObject(errorString);
                                if (jsonObject.has("message")) {
                                    String message = jsonObject.getString("message");
                                    ToastUtils.showToast(x.app(), message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取消息
     *
     * @param firstEvent
     */
    @Subscribe
    public void onEventMainThread(FirstEvent firstEvent) {
        switch (firstEvent.getMsg()) {
            case "update_info":
                // The event value is turned into text and used as the product id to load.
                loadGoodsDetail(firstEvent.getValue() + "");
                break;
            case "info_to_top":
                infoScrollView.smoothScrollTo(0, 0);
                slideLayout.smoothClose(true);
                break;
            case "close":// 关闭商品详情
                infoScrollView.smoothScrollTo(0, 0);
                slideLayout.smoothClose(true);
                break;
            case "get_data_again":// 重新获取商品数据
                // Reached through reloadGoodsDetail, which only starts from the spec popup's
                // listener, so the header fields are already set. The header is refilled from
                // selectedGoodsDetail with the same price styling used when the popup was built.
                popupNameText.setText(selectedGoodsDetail.getResult().getPage_product_basic().getTitle());
                SpannableString spanNewPrice = new SpannableString("¥" + selectedGoodsDetail.getResult().getPage_product_basic().getPrice());
                spanNewPrice.setSpan(new AbsoluteSizeSpan(17, true), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                popupPriceText.setText(spanNewPrice);
                if (TextUtils.isEmpty(selectedGoodsDetail.getResult().getPage_product_basic().getMktprice())) {
                    popupSaleText.setVisibility(View.INVISIBLE);
                } else {
                    popupSaleText.setVisibility(View.VISIBLE);
                    SpannableString spanOldPrice = new SpannableString("¥" + selectedGoodsDetail.getResult().getPage_product_basic().getMktprice());
                    spanOldPrice.setSpan(new AbsoluteSizeSpan(14, true), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    popupSaleText.setText(spanOldPrice);
                }
                Glide.with(getContext()).load(selectedGoodsDetail.getResult().getPage_product_basic().getImage_default().getM_url()).error(R.mipmap.pd_img_itme_nor).into(popupIcon);
                break;
            case "get_red_dot":// 小红点
                // The count is always stored, but the badge is updated only once a spec popup has
                // created it. The 0 and over-99 rules match showSizePopup.
                cartCount = firstEvent.getCount();
                if (cartBadgeText != null) {
                    if (cartCount == 0) {
                        cartBadgeText.setVisibility(View.INVISIBLE);
                    } else {
                        cartBadgeText.setText(cartCount > 99 ? "99+" : "" + cartCount);
                        cartBadgeText.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case "add_cart":
                // Adds to the stored count and shows the raw number with no 99+ cap, so 98 plus 3
                // reads "101".
                int count = firstEvent.getCount();
                cartCount += count;
                if (cartBadgeText != null) {
                    cartBadgeText.setVisibility(View.VISIBLE);
                    cartBadgeText.setText("" + cartCount);
                }
                break;
        }
    }

    /**
     * Shared click handler for the views wired in bindListeners; the pull-up layout is registered
     * but has no action here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_pull_up:
                break;
            case R.id.fab_up_slide:// 图文详情回到顶部
                infoScrollView.smoothScrollTo(0, 0);
                slideLayout.smoothClose(true);
                break;
            case R.id.ll_goods_parameter:// 商品参数
                showParameterPopup();
                break;
            case R.id.ll_goods_size:// 选择规格
                showSizePopup();
                break;
        }
    }

    /**
     * 图片详情上滑监听
     *
     * @param status
     */
    @Override
    public void onStatusChanged(SlideDetailsLayout.SlideState status) {
        if (status == SlideDetailsLayout.SlideState.OPEN) {
            AnalyticsUtils.onEvent(activity, "101_003030", null);
            EventTracker.markClick(activity, "009-02-01");
            EventBus.getDefault().post(new FirstEvent("jumpNext"));
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        View view = getActivity().getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 设置弹出来之后透明度
     *
     * @param alpha
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // 0.0-1.0
        lp.alpha = alpha;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Posts "no_choose_size" when any group is empty and "finish_choose_size" otherwise, each with
     * the choices and the quantity parsed from the text. For ["red", null] the first event is
     * posted. Arrays.asList gives a fixed-size list backed by the same array, so later writes to
     * the array show through it.
     */
    public void onSizesChosen(String[] choiceSizes, TextView numberText) {
        selectedSizeList = Arrays.asList(choiceSizes);
        for (String choiceSize : choiceSizes) {
            if (TextUtils.isEmpty(choiceSize)) {
                EventBus.getDefault().post(new FirstEvent("no_choose_size", selectedSizeList, Integer.parseInt(numberText.getText().toString())));
                return;
            }
        }
        EventBus.getDefault().post(new FirstEvent("finish_choose_size", selectedSizeList, Integer.parseInt(numberText.getText().toString())));

    }

    /**
     * 立即购买
     */
    public void fastBuy() {
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("member_id", User.getInstance().getMemberMallId());
        params.put("is_fastbuy", "1");
        params.put("source", "ts");
        HttpHelper.getSigned(AppConstants.ApiUrls.cartListUrl, params, new TipsHttpCallback() {
            @Override
            public void onSuc(Object result) {
                String json = (String) result;
                ShoppingCartBean cartBean = JsonUtils.fromJson(json, ShoppingCartBean.class);
                if (cartBean != null) {
                    if (cartBean.getResult() != null && cartBean.getResult().getGoods() != null
                            && cartBean.getResult().getShipping() != null) {
                        Intent intent = new Intent(activity, ConfirmOrderActivity.class);
                        // The cast needs the goods list to be an ArrayList at run time, which is
                        // what Gson creates for List fields, so it can be passed as a Serializable
                        // extra.
                        intent.putExtra("goods", (ArrayList) cartBean.getResult().getGoods());
                        intent.putExtra("shipping", cartBean.getResult().getShipping());
                        intent.putExtra("isfastbuy", true);
                        startActivity(intent);
                    }
                }
                hideLoading();
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                hideLoading();
            }
        });
    }

    /**
     * Restores the window alpha when a popup closes. Built with the quantity text view, as the
     * spec popup does, it also reports the spec choices through onSizesChosen; built without one,
     * as the parameter popup does, it only restores the alpha.
     */
    private class PopupDismissListener implements PopupWindow.OnDismissListener {
        TextView text;

        private PopupDismissListener() {
        }

        private PopupDismissListener(TextView textView) {
            this.text = textView;
        }

        @Override
        public void onDismiss() {
            setWindowAlpha(1.0f);
            if (text != null) {
                onSizesChosen(selectedSpecs, text);
            }
        }
    }
}
