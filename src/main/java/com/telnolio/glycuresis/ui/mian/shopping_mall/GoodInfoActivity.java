/*
 * Shows one mall product page: it reads product and goods ids from the launching Intent, fetches
 * the product detail, and builds three tab pages (intro, comments, detail) in a pager under a tab
 * strip. The bottom-bar actions (favorite, cart, add to cart, buy now, service call) check login
 * and post to the mall API. Buy now chains a fast-buy POST, then a cart-list GET, then opens order
 * confirmation. Shared fields carry state between steps: selectedSizes holds one chosen value per
 * spec and must have no empty slot before a cart or buy request, and redDotCount drives the cart
 * badge. EventBus events from this and other screens update spec choices, the badge, the current
 * page and the loaded detail.
 */
package com.telnolio.glycuresis.ui.mian.shopping_mall;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.gxz.PagerSlidingTabStrip;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.TabFragmentAdapter;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.GoodsDetailBean;
import com.telnolio.glycuresis.bean.ShoppingCartBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.customviewgroup.NoSrcollViewPager;
import com.telnolio.glycuresis.customview.ShoppingSelectView;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.ActivityJumper;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.AppConstants;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;
import com.telnolio.glycuresis.widget.dialog.ShareDialog2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Acts as its own pager listener and click listener, so onPageSelected and onClick below serve
 * every page change and every registered view.
 */
public class GoodInfoActivity extends AppNotiBarActivityParent implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	/**
	 * Request code for the CALL_PHONE permission; onRequestPermissionsResult only handles results
	 * carrying this code.
	 */
	private static final int REQUEST_CALL_PHONE = 0;
	/**
	 * Fields tagged ViewInject are filled by x.view().inject in onCreate and stay null until then.
	 */
	@ViewInject(R.id.status_view)
	private View statusView;
	@ViewInject(R.id.iv_back)
	ImageView ivBack;
	@ViewInject(R.id.ll_back)
	LinearLayout llBack;
	@ViewInject(R.id.iv_share)
	ImageView ivShare;
	@ViewInject(R.id.iv_collection)
	ImageView ivCollection;
	@ViewInject(R.id.ll_collection)
	LinearLayout llCollection;
	@ViewInject(R.id.ll_title_root)
	LinearLayout llTitleRoot;
	@ViewInject(R.id.rl_service)
	RelativeLayout rlService;
	@ViewInject(R.id.tv_rot)
	TextView tvRedDot;
	@ViewInject(R.id.rl_shopping_cart)
	RelativeLayout rlShoppingCart;
	@ViewInject(R.id.tv_add_cart)
	TextView tvAddCart;
	@ViewInject(R.id.tv_buy_now)
	TextView tvBuyNow;

	/**
	 * Not injected: initView looks these up with findViewById.
	 */
	PagerSlidingTabStrip tabStrip;
	@ViewInject(R.id.ll_layout)
	LinearLayout llLayout;
	TextView tvTitle;
	/**
	 * Alias of the activity, so anonymous callbacks can pass it where their own this would be the
	 * callback object.
	 */
	private Context context = this;
	NoSrcollViewPager viewPager;
	private boolean sizeChosen;
	/**
	 * One slot per spec, allocated in showGoodsDetail. A slot is filled from the spec value marked
	 * is_select 1 or copied from a size event; addToCart and buyNow refuse while any slot is null
	 * or empty.
	 */
	private String[] selectedSizes;
	private String productId;
	private GoodsDetailBean goodsDetail;
	private List<GoodsDetailBean.ResultBean.PageProductBasicBean.SpecBean> specList;
	private String goodsId;
	private GoodsInfoFragment infoFragment;
	private GoodsCommentFragment commentFragment;
	private ProductDetailFragment detailFragment;
	/**
	 * Selected spec values joined with "/", e.g. "Red/XL".
	 */
	private String selectedSpecText = "";
	private int pendingCount = 1;
	private List<String> sizeList;
	/**
	 * Item count sent as num; starts at 1, replaced by size events, and reset to 1 after a
	 * successful fast buy.
	 */
	private int quantity = 1;
	private List<Fragment> fragments = new ArrayList<>();
	private ShareDialog2 shareDialog;
	private String shareImageUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_info);
		// Registered before the views exist, so the subscriber is active for the whole lifetime up
		// to onDestroy.
		EventBus.getDefault().register(this);
		// Injection must precede the status bar setup and initListener, which use injected views.
		x.view().inject(this);
		StatusBarUtils.setTranslucent(this);
		StatusBarUtils.setStatusView(this, statusView, true, Color.WHITE, false);
		// initView must run before initData, because the detail callback uses viewPager and
		// tabStrip.
		initView();
		initData();
		initListener();
	}
	/**
	 * Mirrors the pager index in the range 0 to 2; kept by onPageSelected and the jump events.
	 */
	private int currentPage = 0;

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the badge on every return to the foreground, so cart changes made on other
		// screens show up here; logged-out users get no request.
		if (!User.getInstance().isLogout()) {
			loadCartCount();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Cart badge count: set from the server in loadCartCount, raised by add_cart events, and
	 * handed to the intro fragment when it is built.
	 */
	private int redDotCount;

	@Subscribe
	public void onEventMainThread(FirstEvent event) {
		switch (event.getMsg()) {
			// Copies the event list into selectedSizes slot by slot, so the list must not be
			// longer than the current spec array.
			case "finish_choose_size":
				sizeChosen = true;
				quantity = event.getCount();
				sizeList = event.getList();
				for (int i = 0; i < sizeList.size(); i++) {
					selectedSizes[i] = sizeList.get(i);
				}
				break;
			// Same copy, but the choice is marked incomplete; any empty slot keeps addToCart and
			// buyNow blocked.
			case "no_choose_size":
				sizeChosen = false;
				quantity = event.getCount();
				sizeList = event.getList();
				for (int i = 0; i < sizeList.size(); i++) {
					selectedSizes[i] = sizeList.get(i);
				}
				break;
			// Also receives the event that addToCart posts, so a successful add of 2 moves a badge
			// of 3 to 5. Unlike loadCartCount, there is no "99+" cap here.
			case "add_cart":
				int count = event.getCount();
				redDotCount += count;
				tvRedDot.setVisibility(View.VISIBLE);
				tvRedDot.setText(redDotCount + "");
				break;
			// The service button posts this event instead of calling callPhone directly, so the
			// permission flow runs from this handler.
			case "call_phone":
				callPhone();
				break;
			case "update_act_info":
				// Rebuilds the page for the event's id; the productId field is unchanged, so the
				// new fragment bundles still carry the id from the Intent.
				loadGoodDetail(event.getValueId());
				break;
			case "jumpPre":
				// Paging is clamped to the three pages built in showGoodsDetail.
				if (currentPage > 0) {
					currentPage--;
					viewPager.setCurrentItem(currentPage, true);
				}
				break;
			case "jumpNext":
				if (currentPage < 2) {
					currentPage++;
					viewPager.setCurrentItem(currentPage, true);
				}
				break;
		}
	}

	private void initView() {
		viewPager = (NoSrcollViewPager) findViewById(R.id.vp_content);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.psts_tabs);
	}

	private void initData() {
		// Both extras come from start(); an empty goods_id is filled later from the detail
		// response.
		productId = getIntent().getStringExtra("product_id");
		goodsId = getIntent().getStringExtra("goods_id");
		loadGoodDetail(productId);
	}

	private void initListener() {
		ivBack.setOnClickListener(this);
		ivShare.setOnClickListener(this);
		ivCollection.setOnClickListener(this);
		rlService.setOnClickListener(this);
		rlShoppingCart.setOnClickListener(this);
		tvAddCart.setOnClickListener(this);
		tvBuyNow.setOnClickListener(this);
		viewPager.addOnPageChangeListener(this);
	}

	/**
	 * 加载红点数量
	 */
	private void loadCartCount() {
		Map<String, String> params = new HashMap<>();
		params.put("member_id", User.getInstance().getMemberMallId());
		params.put("source", "ts");
		HttpHelper.post(AppConstants.ApiUrls.CART_LIST, params, new BaseHttpCallback() {
			@Override
			public void onSuc(Object result) {
				handleResult((String) result);
			}

			public void handleResult(String result) {
				Log.d("", "red_rot: " + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONObject resultObject = jsonObject.optJSONObject("result");
					redDotCount = resultObject.optInt("total_num");
					if (redDotCount == 0) {
						tvRedDot.setVisibility(View.INVISIBLE);
					} else {
						tvRedDot.setText(redDotCount > 99 ? "99+" : redDotCount + "");
						tvRedDot.setVisibility(View.VISIBLE);
					}
					EventBus.getDefault().post(new FirstEvent("get_red_dot", null, redDotCount));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onErr(Throwable ex, boolean isOnCallback) {
				// Only HttpException bodies are parsed; a server "message" field is toasted with
				// the application context, and other errors stay silent.
				if (ex instanceof HttpException) {
					HttpException httpException = (HttpException) ex;
					try {
						String failure = httpException.getResult();
						JSONObject jsonObject = new JSONObject(failure);
						if (jsonObject.has("message")) {
							String message = jsonObject.getString("message");
							ToastUtils.show(x.app(), message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Shows progress, then POSTs the detail with platform "ts". Any exception while parsing or
	 * building the page toasts an error and closes the activity.
	 */
	private void loadGoodDetail(String productId) {
		showProgress();
		Map<String, String> params = new HashMap<>();
		params.put("product_id", productId);
		params.put("member_id", User.getInstance().getMemberMallId());
		params.put("platform", "ts");
		HttpHelper.post(AppConstants.ApiUrls.GOODS_DETAIL, params, new TipsHttpCallback(this) {
			@Override
			public void onSuc(Object result) {
				handleResult((String) result);
			}

			public void handleResult(String result) {
				Log.d("", "good_detail: " + result);
				try {
					goodsDetail = JsonUtils.fromJsonType(result, new TypeToken<GoodsDetailBean>() {
					}.getType());
					showGoodsDetail(goodsDetail);
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.show(context, getString(R.string.error_tips));
					dismissProgress();
					finish();
				}
				dismissProgress();
			}

			@Override
			public void onErr(Throwable ex, boolean isOnCallback) {
				dismissProgress();
				ivCollection.setImageResource(R.mipmap.ic_top_collect_un_gray);
				// Three empty slots make addToCart and buyNow stop at the choose-size toast rather
				// than run with no spec array.
				selectedSizes = new String[3];
				if (ex instanceof HttpException) {
					HttpException httpException = (HttpException) ex;
					try {
						String failure = httpException.getResult();
						JSONObject jsonObject = new JSONObject(failure);
						if (jsonObject.has("message")) {
							String message = jsonObject.getString("message");
							ToastUtils.show(x.app(), message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		});
	}

	/**
	 * Same detail request without the platform field; on success it rebuilds the page and hands
	 * the bean and the given size list to the select view before storing the bean.
	 */
	private void loadGoodDetailForSelect(String productId, ShoppingSelectView selectView, List<String> sizeList) {
		showProgress();
		Map<String, String> params = new HashMap<>();
		params.put("product_id", productId);
		params.put("member_id", User.getInstance().getMemberMallId());
		HttpHelper.post(AppConstants.ApiUrls.GOODS_DETAIL, params, new BaseHttpCallback() {
			@Override
			public void onSuc(Object result) {
				handleResult((String) result);
			}

			public void handleResult(String result) {
				Log.d("", "good_detail_2: " + result);
				try {
					final GoodsDetailBean detail = JsonUtils.fromJsonType(result, new TypeToken<GoodsDetailBean>() {
					}.getType());
					showGoodsDetail(detail);
					selectView.setGoodsDetail(detail, sizeList);
					goodsDetail = detail;
				} catch (Exception e) {
					e.printStackTrace();
				}
				dismissProgress();
			}

			@Override
			public void onErr(Throwable ex, boolean isOnCallback) {
				dismissProgress();
			}
		});
	}

	/**
	 * Rebuilding resets selectedSizes to a fresh array of specList length, which discards earlier
	 * choices, and replaces all three fragments.
	 */
	private void showGoodsDetail(GoodsDetailBean detail) {
		Log.d("", "setData2View: " + goodsId);
		// goodsId from the Intent takes priority; the detail's goods_id only fills it when empty.
		if (TextUtils.isEmpty(goodsId)) {
			goodsId = detail.getResult().getPage_product_basic().getGoods_id();
		}
		Log.d("", "setData2View: " + goodsId);
		specList = detail.getResult().getPage_product_basic().getSpec();
		selectedSizes = new String[specList.size()];
		shareImageUrl = detail.getResult().getPage_product_basic().getImage_share();
		if (detail.getResult().getPage_product_basic().getIs_favorite() == 1) {
			ivCollection.setImageResource(R.mipmap.ic_top_collect_on_green);
		} else {
			ivCollection.setImageResource(R.mipmap.ic_top_collect_un_gray);
		}
		String url = detail.getResult().getPage_product_basic().getIntro();
		infoFragment = new GoodsInfoFragment();
		Bundle bundle = new Bundle();
		bundle.putString("product_id", productId);
		bundle.putString("goods_id", goodsId);
		bundle.putString("url", url);
		// The badge count is copied at build time; later badge changes do not reach the fragment.
		bundle.putInt("red_dot", redDotCount);
		infoFragment.setArguments(bundle);
		fragments = new ArrayList<>();
		fragments.add(infoFragment);
		commentFragment = new GoodsCommentFragment();
		bundle = new Bundle();
		bundle.putString("product_id", productId);
		commentFragment.setArguments(bundle);
		fragments.add(commentFragment);
		detailFragment = new ProductDetailFragment();
		bundle = new Bundle();
		bundle.putString("url", url);
		detailFragment.setArguments(bundle);
		fragments.add(detailFragment);
		viewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), fragments,
				new String[]{"简介", "评价", "详情"}));
		// A limit of 3 keeps all three pages alive, so switching tabs does not recreate them.
		viewPager.setOffscreenPageLimit(3);
		tabStrip.setViewPager(viewPager);
		StringBuilder specP = new StringBuilder();
		List<GoodsDetailBean.ResultBean.PageProductBasicBean.SpecBean> specList = detail.getResult().getPage_product_basic().getSpec();
		// For spec i, every type_info entry with is_select 1 is appended and stored in slot i; if
		// several are marked, the last one stays in the slot. Example: Red and XL marked gives
		// "Red/XL/" and slots ["Red","XL"].
		for (int i = 0; i < specList.size(); i++) {
			List<GoodsDetailBean.ResultBean.PageProductBasicBean.SpecBean.TypeInfoBeanX> typeInfoBeanList = specList.get(i).getType_info();
			for (GoodsDetailBean.ResultBean.PageProductBasicBean.SpecBean.TypeInfoBeanX bean : typeInfoBeanList) {
				if (bean.getIs_select() == 1) {
					specP.append(bean.getSpec_value());
					specP.append("/");
					selectedSizes[i] = bean.getSpec_value();
				}
			}
		}
		// Trims the trailing slash, "Red/XL/" to "Red/XL"; with nothing marked, the previous text
		// is kept.
		if (specP.toString().endsWith("/")) {
			selectedSpecText = specP.substring(0, specP.length() - 1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				onBackPressed();
				break;
			case R.id.iv_share:
				// The dialog is created once and reused; the image URL is set after show, on every
				// open.
				if (shareDialog == null) {
					shareDialog = new ShareDialog2(this);
				}
				if (!shareDialog.isShowing()) {
					shareDialog.show();
					shareDialog.setShareImage(shareImageUrl);
				}
				break;
			case R.id.iv_collection:
				// Logged-out users go to registration instead of sending the favorite request.
				if (User.getInstance().isLogout()) {
					ActivityJumper.startRegisteredActivity(context);
				} else {
					toggleCollection();
				}
				break;
			case R.id.rl_service:
				AnalyticsUtils.onEvent(context, "101_003032", null);
				EventTracker.track(context, "009-02-03");
				EventBus.getDefault().post(new FirstEvent("call_phone"));
				break;
			case R.id.rl_shopping_cart:
				AnalyticsUtils.onEvent(context, "101_003033", null);
				EventTracker.track(context, "009-02-04");
				Intent intent = new Intent(context, ShoppingCartActivity.class);
				// The launcher gets the Intent and handles login before the cart screen opens.
				ActivityJumper.startActivityAfterLogin(context, intent);
				break;
			case R.id.tv_add_cart:
				AnalyticsUtils.onEvent(context, "101_003034", null);
				EventTracker.track(context, "009-02-05");
				if (!User.getInstance().isLogout()) {
					addToCart();
				} else {
					ActivityJumper.startRegisteredActivity(context);
				}
				break;
			case R.id.tv_buy_now:
				AnalyticsUtils.onEvent(context, "101_003035", null);
				EventTracker.track(context, "009-02-06");
				if (!User.getInstance().isLogout()) {
					buyNow();
				} else {
					ActivityJumper.startRegisteredActivity(context);
				}
				break;
		}
	}

	/**
	 * Blocks the request with a toast while any spec slot is null or empty. On success it posts
	 * add_cart with the current quantity, which this activity's handler adds to the badge.
	 */
	private void addToCart() {
		for (String size : selectedSizes) {
			if (TextUtils.isEmpty(size)) {
				ToastUtils.show(context, getString(R.string.choose_goods_sizes));
				return;
			}
		}
		Map<String, String> params = new HashMap<>();
		params.put("product_id", productId);
		params.put("member_id", User.getInstance().getMemberMallId());
		params.put("goods_id", goodsId);
		params.put("num", "" + quantity);
		params.put("source", "ts");
		HttpHelper.post(AppConstants.ApiUrls.ADD_CART, params, new BaseHttpCallback() {
			@Override
			public void onSuc(Object result) {
				handleResult((String) result);
			}

			public void handleResult(String result) {
				Log.d("", "add_cart: " + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					String message = jsonObject.optString("message");
					ToastUtils.showSuccess(context, getString(R.string.add_cart_success));
					EventBus.getDefault().post(new FirstEvent("add_cart", null, quantity));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onErr(Throwable ex, boolean isOnCallback) {
				if (ex instanceof HttpException) {
					HttpException httpException = (HttpException) ex;
					try {
						String failure = httpException.getResult();
						JSONObject jsonObject = new JSONObject(failure);
						if (jsonObject.has("message")) {
							String message = jsonObject.getString("message");
							ToastUtils.show(x.app(), message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Same spec guard as addToCart. Progress stays visible across the fast-buy POST and the cart
	 * GET in onLoad; onLoad's callback hides it on success.
	 */
	private void buyNow() {
		for (String size : selectedSizes) {
			if (TextUtils.isEmpty(size)) {
				ToastUtils.show(context, getString(R.string.choose_goods_sizes));
				return;
			}
		}
		showProgress();
		Map<String, String> params = new HashMap<>();
		params.put("product_id", productId);
		params.put("member_id", User.getInstance().getMemberMallId());
		params.put("goods_id", goodsId);
		params.put("btype", "is_fastbuy");
		params.put("num", "" + quantity);
		params.put("source", "ts");
		HttpHelper.post(AppConstants.ApiUrls.BUY_NOW, params, new BaseHttpCallback() {
			@Override
			public void onSuc(Object result) {
				handleResult((String) result);
			}

			public void handleResult(String result) {
				// Resets the count before fetching the fast-buy cart, so the next purchase starts
				// at 1.
				quantity = 1;
				onLoad();
			}

			@Override
			public void onErr(Throwable ex, boolean isOnCallback) {
				dismissProgress();
				if (ex instanceof HttpException) {
					HttpException httpException = (HttpException) ex;
					try {
						String failure = httpException.getResult();
						JSONObject jsonObject = new JSONObject(failure);
						if (jsonObject.has("message")) {
							String message = jsonObject.getString("message");
							ToastUtils.show(x.app(), message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * GETs the cart with is_fastbuy=1 to fetch the items just placed by buyNow. Order confirmation
	 * opens only when the parsed bean, its result, goods and shipping are all non-null; otherwise
	 * only the progress is hidden.
	 */
	public void onLoad() {
		Map<String, String> params = new HashMap<>();
		params.put("member_id", User.getInstance().getMemberMallId());
		params.put("is_fastbuy", "1");
		params.put("source", "ts");

		HttpHelper.get(AppConstants.ApiUrls.CART_LIST, params, new TipsHttpCallback() {
			@Override
			public void onSuc(Object result) {
				handleResult((String) result);
			}

			public void handleResult(String result) {
				dismissProgress();
				ShoppingCartBean bean = JsonUtils.fromJson(result, ShoppingCartBean.class);
				if (bean != null) {
					if (bean.getResult() != null) {
						if (bean.getResult().getGoods() != null && bean.getResult().getShipping() != null) {
							Intent intent = new Intent(context, ConfirmOrderActivity.class);
							// The cast to ArrayList selects the Serializable overload of putExtra.
							intent.putExtra("goods", (ArrayList) bean.getResult().getGoods());
							intent.putExtra("shipping", bean.getResult().getShipping());
							intent.putExtra("isfastbuy", true);
							startActivity(intent);
						}
					}
				}
			}

			@Override
			public void onErr(Throwable ex, boolean isOnCallback) {
				dismissProgress();
			}
		});
	}

	/**
	 * The server toggles the favorite state; the icon follows is_favorite from the response, not a
	 * local flag. Turning it on also posts a "collection" event, and the server message is toasted
	 * either way.
	 */
	private void toggleCollection() {
		Map<String, String> params = new HashMap<>();
		params.put("member_id", User.getInstance().getMemberMallId());
		params.put("goods_id", goodsId);
		params.put("platform", "ts");
		HttpHelper.post(AppConstants.ApiUrls.COLLECT_GOODS, params, new BaseHttpCallback() {
			@Override
			public void onSuc(Object result) {
				handleResult((String) result);
			}

			public void handleResult(String result) {
				try {
					int isFavorite = new JSONObject(result).optInt("is_favorite");
					String msg = new JSONObject(result).optString("message");
					if (isFavorite == 1) {
						ivCollection.setImageResource(R.mipmap.ic_top_collect_on_green);
						EventBus.getDefault().post(new FirstEvent("collection"));
					} else {
						ivCollection.setImageResource(R.mipmap.ic_top_collect_un_gray);
					}
					ToastUtils.show(context, msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onErr(Throwable ex, boolean isOnCallback) {
				if (ex instanceof HttpException) {
					HttpException httpException = (HttpException) ex;
					try {
						String failure = httpException.getResult();
						JSONObject jsonObject = new JSONObject(failure);
						if (jsonObject.has("message")) {
							String message = jsonObject.getString("message");
							ToastUtils.show(x.app(), message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Standard entry point: records a tracking event and puts the two extras that initData reads.
	 */
	public static void start(Context context, String productId, String goodsId) {
		EventTracker.track(context, "009-02");
		Intent starter = new Intent(context, GoodInfoActivity.class);
		starter.putExtra("product_id", productId);
		starter.putExtra("goods_id", goodsId);
		context.startActivity(starter);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Only the intro and comment pages get a scroll-to-top event; page 2 gets none. Storing the
	 * position lets jumpPre and jumpNext continue from a page the user swiped to.
	 */
	@Override
	public void onPageSelected(int position) {
		if (0 == position) {
			EventBus.getDefault().post(new FirstEvent("info_to_top"));
		} else if (1 == position) {
			EventBus.getDefault().post(new FirstEvent("comment_to_top"));
		}
		currentPage = position;

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	private void callPhone() {
		// Without the permission, both branches request it the same way; once it is granted, the
		// dial Intent opens the dialer with the number filled in.
		if (ContextCompat.checkSelfPermission(GoodInfoActivity.this,
				android.Manifest.permission.CALL_PHONE)
				!= PackageManager.PERMISSION_GRANTED) {

			if (ActivityCompat.shouldShowRequestPermissionRationale(
					GoodInfoActivity.this,
					android.Manifest.permission.CALL_PHONE)) {
				ActivityCompat.requestPermissions(GoodInfoActivity.this,
						new String[]{android.Manifest.permission.CALL_PHONE},
						REQUEST_CALL_PHONE);
			} else {
				ActivityCompat.requestPermissions(GoodInfoActivity.this,
						new String[]{android.Manifest.permission.CALL_PHONE},
						REQUEST_CALL_PHONE);
			}
		} else {
			String telphone = "400-000-0000";
			EventTracker.track(this, "003-10-07");
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telphone)));
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == REQUEST_CALL_PHONE) {
			// An empty results array, as from a cancelled request, counts as a denial; on a grant,
			// callPhone runs again and now takes the dial branch.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				callPhone();
			} else {
				Toast.makeText(GoodInfoActivity.this, "授权被取消", Toast.LENGTH_SHORT).show();
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}
	}
}
