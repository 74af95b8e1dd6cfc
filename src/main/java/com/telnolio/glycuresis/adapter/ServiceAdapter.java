/*
 * Lists purchased services in a RecyclerView. Each card shows the plan name, price, service period
 * and the expert's photo, name and title, plus either a rating or a button to write an evaluation.
 * Tapping the card opens the service details. Tapping the chat area opens a chat with the
 * service's expert, and the button opens the evaluation screen. The expertMode flag picks which
 * analytics event id each of these taps reports.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.MyServiceBean;
import com.telnolio.glycuresis.bean.NutritionistBean;
import com.telnolio.glycuresis.customview.RatingBar;
import com.telnolio.glycuresis.ui.mian.part_glucose_service.EvaluationActivity;
import com.telnolio.glycuresis.ui.mian.part_glucose_service.MyChatBackupActivity;
import com.telnolio.glycuresis.ui.mian.part_glucose_service.MyServiceActivity;
import com.telnolio.glycuresis.ui.mian.part_glucose_service.ServiceDetailsActivity;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.GlucoseTimeUtil;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import org.xutils.image.ImageOptions;
import org.xutils.x;


public class ServiceAdapter extends RecyclerView.Adapter {
	private Context context;
	private ArrayList<MyServiceBean> services;

	private ImageOptions imageOptions = new ImageOptions.Builder()
			.setLoadingDrawableId(R.mipmap.ic_m_head2x)
			.setFailureDrawableId(R.mipmap.ic_m_head2x)
			.setFadeIn(true)
			.setUseMemCache(true)
			.setCircular(false)
			.setConfig(Bitmap.Config.RGB_565)
			.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
			.build();
	/**
	 * Set by the caller through setExpertMode. It only changes the analytics event ids sent on
	 * clicks, not what a card shows.
	 */
	private boolean expertMode;


	/**
	 * Keeps the caller's list by reference. It may be null, which getItemCount treats as an empty
	 * list.
	 */
	public ServiceAdapter(Context context, ArrayList<MyServiceBean> services) {
		this.context=context;
		this.services = services;

	}

	public void setExpertMode(boolean expertMode) {
		this.expertMode=expertMode;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	    View view = View.inflate(context, R.layout.item_service, null);
		ViewHolder viewHolder=new ViewHolder(view);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		/**点击跳转到服务详情*/
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (expertMode) {
					AnalyticsUtils.onEvent(context, "104_002022",null);
				}else {
					AnalyticsUtils.onEvent(context, "103_002002",null);
				}
				// The bean is read from services at click time using the bound position. The
				// details screen therefore gets the order_sn, service_status and order_id of
				// whatever item is at that index when the tap happens.
				MyServiceBean bean = services.get(position);
				Intent intent = new Intent(context, ServiceDetailsActivity.class);
				intent.putExtra("order_sn",bean.order_sn);
				intent.putExtra("service_status", bean.service_status);
				intent.putExtra("order_id",bean.order_id);
				context.startActivity(intent);
			}
		});
		ViewHolder serviceViewHolder= (ViewHolder) holder;
		serviceViewHolder.bind(position);

	}

	/**
	 * A null list counts as empty instead of throwing.
	 */
	@Override
	public int getItemCount() {
		if (services!=null) {
			return services.size();
		}
		return 0;
	}

	/**
	 * Holds one service card's views and fills them in bind. As an inner class it reads the
	 * adapter's services, context, expertMode and imageOptions.
	 */
	private class ViewHolder extends RecyclerView.ViewHolder {
		TextView nameView;
		TextView serviceView;
		TextView serviceTimeView;
		TextView serviceNameView;
		TextView priceView;
		ImageView pictureView;
		ImageView expertImageView;
		LinearLayout chatLayout;
		Button attentionButton;
		RatingBar ratingBar;
		TextView expertNameView;
		TextView expertTitleView;

		public ViewHolder(View convertView) {
			super(convertView);
			nameView = (TextView) convertView.findViewById(R.id.tv_name);
			serviceView = (TextView) convertView.findViewById(R.id.tv_service);
			serviceTimeView = (TextView) convertView.findViewById(R.id.tv_service_time);
			serviceNameView = (TextView) convertView.findViewById(R.id.tv_name_service);
			priceView = (TextView) convertView.findViewById(R.id.tv_price);
			pictureView = (ImageView) convertView.findViewById(R.id.iv_picture);
			expertImageView = (ImageView) convertView.findViewById(R.id.iv_expert_img);
			chatLayout = (LinearLayout) convertView.findViewById(R.id.ll_chat);
			attentionButton = (Button) convertView.findViewById(R.id.btn_attention);
			ratingBar = (RatingBar) convertView.findViewById(R.id.room_ratingbar);
			expertNameView = (TextView) convertView.findViewById(R.id.tv_expert_name);
			expertTitleView = (TextView) convertView.findViewById(R.id.tv_expert_title);
		}
		public void bind(final int position) {
			MyServiceBean bean = services.get(position);
			serviceView.setTextColor(Color.parseColor("#F38443"));
			// start_time and end_time are string timestamps that GlucoseTimeUtil.secondsToMillis
			// turns into milliseconds. They are shown to the minute and joined by the Chinese word
			// for "to".
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String start_time = bean.start_time;
			String end_time = bean.end_time;
			Date date = new Date(GlucoseTimeUtil.secondsToMillis(start_time));
			Date date1 = new Date(GlucoseTimeUtil.secondsToMillis(end_time));
			String time = sdf.format(date);
			String time1 = sdf.format(date1);
			serviceTimeView.setText(time + " 至 " + time1);
			serviceNameView.setText(bean.scheme_name);
			priceView.setText("￥" + bean.pay_money);
			// comment_score must be a numeric string, because null or other text makes
			// Float.parseFloat throw and ends the bind at this point. The bar is for display only.
			ratingBar.setStar(Float.parseFloat(bean.comment_score));
			ratingBar.setClickable(false);
			expertNameView.setText(bean.expert_name);
			expertTitleView.setText(bean.positional_titles);
			// Only type 2 sets the plan picture here. Other types keep whatever image the view
			// already holds.
			if (bean.type == 2) {
				pictureView.setImageResource(R.mipmap.ic_plan2x);
			}
			x.image().bind(expertImageView, bean.head_portrait, imageOptions);
			/**点击跳转到聊天界面*/
			chatLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyServiceBean bean = services.get(position);
					// The chat target must be a nutritionist found by the bean's IM expert name.
					// If none is found, only a toast appears, with no analytics event and no chat.
					NutritionistBean nutritionist = MyChatBackupActivity.findNutritionistByImName(bean.im_expertname);
					LogUtils.logDebug("im_expertname----------->" + bean.im_expertname + "---------->" + nutritionist);
					if (nutritionist == null) {
						ToastUtils.showToast("没有该专家");
					} else {
						if (expertMode) {
							AnalyticsUtils.onEvent(context, "104_002024",null);
						}else {
							AnalyticsUtils.onEvent(context, "103_002004",null);
						}
						// Only services with status 2 report a tracking event before the chat
						// opens, passing the customer group id, the expert name and a customer id.
						if (bean.service_status == 2) {
							String groupId;
							String expertId;
							String customerId;
							if (bean.service_status == 1) {
								groupId = bean.customer_group_id;
								expertId = bean.expert_name;
								customerId = bean.customer_graphic_id;
							}else {
								groupId = bean.customer_group_id;
								expertId = bean.expert_name;
								customerId = bean.customer_scheme_id;
							}
							MyServiceActivity.trackEvent(groupId, expertId, customerId);
						}
						Intent intent = new Intent(context, MyChatBackupActivity.class);
						intent.putExtra("expertName", bean.expert_name);
						intent.putExtra("order_id", bean.expert_id);
						// A non-empty IM group id is passed as userId together with chatType 2.
						// Otherwise userId is the expert's IM name and no chatType is set.
						if (!TextUtils.isEmpty(bean.im_groupid)) {
							intent.putExtra("userId", bean.im_groupid);
							intent.putExtra("chatType", 2);
							LogUtils.logDebug("服务id："+bean.im_groupid);
						} else {
							intent.putExtra("userId", bean.im_expertname);
							LogUtils.logDebug("服务id："+bean.im_expertname);
						}
						intent.putExtra("status", 2);
						context.startActivity(intent);
					}
				}
			});
			// An is_commented of 1 shows the stars and hides the button. Any other value shows the
			// button, whose listener opens EvaluationActivity with the order_id of the item at
			// this position.
			if (bean.is_commented == 1) {
				attentionButton.setVisibility(View.GONE);
				ratingBar.setVisibility(View.VISIBLE);
			} else {
				attentionButton.setVisibility(View.VISIBLE);
				ratingBar.setVisibility(View.GONE);
				/**点击跳转到评论页面*/
				attentionButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Intent intent = null;
						MyServiceBean bean = services.get(position);
						if (expertMode) {
							AnalyticsUtils.onEvent(context, "104_002023",null);
						}else {
							AnalyticsUtils.onEvent(context, "103_002003",null);
						}
						intent = new Intent(context, EvaluationActivity.class).putExtra("order_id", bean.order_id);
						context.startActivity(intent);
					}
				});
			}
		}
	}
}
