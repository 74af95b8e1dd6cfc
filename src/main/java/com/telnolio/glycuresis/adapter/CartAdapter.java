/*
 * Shows each goods line on the order confirmation screen and lets the user change its quantity
 * with minus and plus buttons. A tap calls changeQuantity, which posts a signed request. When
 * fastBuy is true it goes to the fast-buy quantity endpoint; otherwise it goes to the cart
 * quantity endpoint. On a status of 1, the item's quantity is written back into the shared goods
 * list, the rows are redrawn, and the activity's coupon is cleared before the order is reloaded.
 * The adapter also keeps one DeliveryBean per goods line, which buildDeliveryJson turns into a
 * JSON map for the activity.
 */
package com.telnolio.glycuresis.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.AddressBean;
import com.telnolio.glycuresis.bean.DeliveryBean;
import com.telnolio.glycuresis.bean.ShoppingCartBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.ui.mian.shopping_mall.ConfirmOrderActivity;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.AppConstants;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HealthCalc;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.ImageUtils;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.x;

public class CartAdapter extends BaseAdapter {
	/**
	 * The caller's list is held by reference, and successful quantity changes are written into its
	 * items, so the caller sees them too.
	 */
	private List<ShoppingCartBean.ResultBean.GoodsBean> goods;
	private ConfirmOrderActivity activity;
	/**
	 * Chooses both the endpoint and the parameter set used in changeQuantity.
	 */
	private boolean fastBuy;//是否是快速购买
	private AddressBean.ResultBean.AddrListBean address;
	/**
	 * Filled with one empty DeliveryBean per goods line in the constructor, so index i matches
	 * goods index i only as of construction; it is not resized if goods later changes.
	 */
	private List<DeliveryBean> deliveries = new ArrayList<>();

	/**
	 * Stores the address and redraws every row.
	 */
	public void setAddress(AddressBean.ResultBean.AddrListBean address) {
		this.address = address;
		notifyDataSetChanged();
	}

	/**
	 * Walks deliveries in index order and returns null as soon as any entry has an empty delivery
	 * string. Otherwise it maps each getSplite() key to its getDeliveryDetail(), e.g. keys "a" and
	 * "b" give a two-key object. Entries sharing a key overwrite earlier ones, and an empty list
	 * yields the JSON of an empty map.
	 */
	public String buildDeliveryJson() {
		Map<String, Object> theMap = new HashMap<>();
		for (int i = 0; i < deliveries.size(); i++) {
			DeliveryBean deliveryBean = deliveries.get(i);
			if (TextUtils.isEmpty(deliveryBean.getDeliveryStr()))
				return null;
			theMap.put(deliveryBean.getSplite(), deliveryBean.getDeliveryDetail());
		}
		return JsonUtils.toJson(theMap);
	}

	/**
	 * Needs a non-null goods list, since its size is read right away to create the matching
	 * delivery entries.
	 */
	public CartAdapter(ConfirmOrderActivity activity, List<ShoppingCartBean.ResultBean.GoodsBean> goods, boolean fastBuy) {
		this.goods = goods;
		this.activity = activity;
		this.fastBuy = fastBuy;

		for (int i = 0; i < goods.size(); i++) {
			deliveries.add(new DeliveryBean());
		}
	}

	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CartViewHolder cartViewHolder;
		// The checkbox, edit icon and second price view are hidden only on inflation, because a
		// recycled view keeps that visibility.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_shopping_cart, null);
			cartViewHolder = new CartViewHolder();
			cartViewHolder.cbSelect = (CheckBox) convertView.findViewById(R.id.cb_select);
			cartViewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			cartViewHolder.tvDescribe = (TextView) convertView.findViewById(R.id.tv_describe);
			cartViewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			cartViewHolder.tvPriceMk = (TextView) convertView.findViewById(R.id.tv_price_mk);
			cartViewHolder.tvNumber = (TextView) convertView.findViewById(R.id.tv_number);
			cartViewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			cartViewHolder.ivEdit = (ImageView) convertView.findViewById(R.id.iv_edit);
			cartViewHolder.ivLeft = (ImageView) convertView.findViewById(R.id.iv_left);
			cartViewHolder.ivRight = (ImageView) convertView.findViewById(R.id.iv_right);
			convertView.setTag(cartViewHolder);

			cartViewHolder.cbSelect.setVisibility(View.GONE);
			cartViewHolder.ivEdit.setVisibility(View.GONE);
			cartViewHolder.tvPriceMk.setVisibility(View.GONE);
		} else {
			cartViewHolder = (CartViewHolder) convertView.getTag();
		}


		final ShoppingCartBean.ResultBean.GoodsBean goods = (ShoppingCartBean.ResultBean.GoodsBean) getItem(position);

		ImageUtils.loadImageWithPlaceholder(activity, cartViewHolder.ivIcon, goods.getUrl(), R.mipmap.pd_img_itme_nor);
		cartViewHolder.tvName.setText(goods.getName());
		cartViewHolder.tvDescribe.setText(goods.getSpec_info());
		// The price float is formatted with 2 as the decimals argument and inserted into the
		// x_money string resource.
		cartViewHolder.tvPrice.setText(activity.getString(R.string.x_money, HealthCalc.formatDecimals(goods.getPriceFloat(), 2)));
		cartViewHolder.tvNumber.setText(goods.getQuantity());
		//根据数量判断减少按钮的颜色
		if (Integer.parseInt(goods.getQuantity()) > 1) {
			cartViewHolder.ivLeft.setEnabled(true);
			cartViewHolder.ivLeft.setImageResource(R.mipmap.pd_ic_num_minus2x);
		} else {
			cartViewHolder.ivLeft.setEnabled(false);
			cartViewHolder.ivLeft.setImageResource(R.mipmap.pd_ic_num_minus_un2x);
		}
		//设置按钮的点击事件
		cartViewHolder.ivLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Sends the current quantity minus one; changeQuantity discards anything below
					// 1.
					changeQuantity(goods, Integer.parseInt(goods.getQuantity()) - 1, position);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		});
		//设置按钮的点击事件
		cartViewHolder.ivRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					changeQuantity(goods, Integer.parseInt(goods.getQuantity()) + 1, position);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		});
		return convertView;
	}

	/**
	 * 修改购物车
	 */
	private void changeQuantity(final ShoppingCartBean.ResultBean.GoodsBean goods, final int quantity, final int position) {
		// For example, quantity 1 minus one gives 0, which returns before any progress is shown or
		// a request is sent.
		if (quantity < 1) return;
		// Failure paths dismiss this progress; the success path calls clearCoupon and onLoad
		// instead of dismissing it here.
		activity.showProgress();

		AnalyticsUtils.onEvent(activity, "101_004002", null);
		EventTracker.markClick(activity, "009-04-02");

		// Fast buy takes the member id from the User singleton and sends btype "is_fastbuy". The
		// cart branch takes the member id from the goods item and sends type "goods".
		if (fastBuy) {
			Map<String, String> userInfo = new HashMap<>();
			userInfo.put("member_id", User.getInstance().getMemberMallId());
			userInfo.put("product_id", goods.getProduct_id());
			userInfo.put("goods_id", goods.getGoods_id());
			userInfo.put("num", quantity + "");
			userInfo.put("btype", "is_fastbuy");
			userInfo.put("source", "ts");
			HttpHelper.postSigned(AppConstants.ApiUrls.FAST_BUY_UPDATE_NUM, userInfo, new TipsHttpCallback() {
				@Override
				public void onSuc(Object d) {
					// The response is cast to String, so any other type throws ClassCastException.
					handleResponseStatus((String) d);
				}

				@Override
				public void onErr(Throwable e, boolean isOnCallback) {
					// Only errors of type HttpException have their body read, and only its "message" is
					// shown as a toast.
					if (e instanceof HttpException) {
						HttpException httpEx = ((HttpException) e);
						try {
							String result = httpEx.getResult();
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.has("message")) {
								String msg = jsonObject.getString("message");
								ToastUtils.showToast(x.app(), msg);
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
							activity.dismissProgress();
						}
					}
					// Runs for every error type, whether or not a message was toasted.
					activity.dismissProgress();
				}

				public void handleResponseStatus(String d) {
					try {
						JSONObject jsonObject = new JSONObject(d);
						int status = jsonObject.optInt("status");
						// optInt yields 0 when status is absent, so a missing status takes the
						// failure branch.
						if (status == 1) {
							//成功
							goods.setQuantity(quantity + "");
							// The list is redrawn first, then the coupon is cleared, then the
							// activity reloads the order.
							notifyDataSetChanged();
							activity.clearCoupon();
							activity.onLoad();
						} else {
							if (jsonObject.has("message")) {
								ToastUtils.showToast(x.app(), jsonObject.optString("message"));
							}
							activity.dismissProgress();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						activity.dismissProgress();
					}
				}
			});
		} else {
			Map<String, String> userInfo = new HashMap<>();
			userInfo.put("member_id", goods.getMember_id());
			userInfo.put("product_id", goods.getProduct_id());
			userInfo.put("goods_id", goods.getGoods_id());
			userInfo.put("num", quantity + "");
			userInfo.put("type", "goods");
			userInfo.put("source", "ts");
			HttpHelper.postSigned(AppConstants.ApiUrls.CART_UPDATE_NUM, userInfo, new TipsHttpCallback() {
				@Override
				public void onSuc(Object d) {
					handleResponseStatus((String) d);
				}

				@Override
				public void onErr(Throwable e, boolean isOnCallback) {
					// Cart-update errors only dismiss the progress and show no message.
					activity.dismissProgress();
				}

				public void handleResponseStatus(String d) {
					try {
						JSONObject jsonObject = new JSONObject(d);
						int status = jsonObject.optInt("status");
						if (status == 1) {
							//成功
							JSONObject result = jsonObject.getJSONObject("result");
							// This local shadows the requested quantity parameter, so the server's
							// value wins.
							String quantity = result.optString("quantity");
							goods.setQuantity(quantity);
							notifyDataSetChanged();
							activity.clearCoupon();
							activity.onLoad();
						} else {
							if (jsonObject.has("message")) {
								ToastUtils.showToast(x.app(), jsonObject.optString("message"));
							}
							activity.dismissProgress();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						activity.dismissProgress();
					}
				}
			});
		}
	}

	/**
	 * Caches the row's child views after the first inflation so rebinding skips findViewById.
	 */
	class CartViewHolder {
		CheckBox cbSelect;
		TextView tvName;
		TextView tvDescribe;
		TextView tvPrice;
		TextView tvPriceMk;
		TextView tvNumber;
		ImageView ivIcon;
		ImageView ivEdit;
		ImageView ivLeft;
		ImageView ivRight;
	}
}
