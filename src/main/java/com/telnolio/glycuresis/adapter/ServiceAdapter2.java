/*
 * Binds MyServiceBean orders to RecyclerView cards showing status, service period, scheme name,
 * price, expert name, expert title and avatar. Tapping a card opens ServiceDetailsActivity for
 * that order; tapping the chat area first checks that the expert can be found and then opens
 * MyChatBackupActivity. Both taps log an analytics event whose id depends on expertMode, which is
 * read at click time, so setExpertMode affects later taps without a rebind. The services list is
 * held by reference, and getItemCount treats a null list as empty.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.MyServiceBean;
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


public class ServiceAdapter2 extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<MyServiceBean> services;
    /**
     * Chooses which analytics event ids are sent on taps; false until setExpertMode is called.
     */
    private boolean expertMode;
    /**
     * Shared by every avatar load: ic_m_head2x while loading and on failure, fade-in, memory
     * cache, RGB_565 bitmaps and center-crop scaling.
     */
    private ImageOptions imageOptions = new ImageOptions.Builder().setLoadingDrawableId(R.mipmap.ic_m_head2x).setFailureDrawableId(R.mipmap.ic_m_head2x).setFadeIn(true).setUseMemCache(true).setCircular(false).setConfig(Bitmap.Config.RGB_565).setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();

    public ServiceAdapter2(Context context, ArrayList<MyServiceBean> services) {
        this.context = context;
        this.services = services;
    }

    public void setExpertMode(boolean expertMode) {
        this.expertMode = expertMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_service, null);
        ServiceViewHolder serviceViewHolder = new ServiceViewHolder(view);
        return serviceViewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Each bind sets a new listener, replacing the one from the view's previous position; the
        // position used is the one captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyServiceBean service = services.get(position);
                if(expertMode) {
                    AnalyticsUtils.onEvent(context, "104_002022", null);
                }else{
                    AnalyticsUtils.onEvent(context, "103_002002", null);
                }
                // The details screen receives the order's order_sn and service_status as extras.
                context.startActivity(new Intent(context, ServiceDetailsActivity.class).putExtra("order_sn", service.order_sn).putExtra("service_status", service.service_status));

            }
        });
        ((ServiceViewHolder) holder).bindData(position);
    }

    @Override
    public int getItemCount() {
        return services != null ? services.size() : 0;
    }

    /**
     * Looks up the card's child views once, when the holder is created.
     */
    class ServiceViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView statusView;
        TextView timeView;
        TextView nameView;
        TextView schemeNameView;
        TextView priceView;
        TextView expertNameView;
        TextView expertTitleView;
        ImageView pictureView;
        ImageView expertAvatarView;
        LinearLayout chatLayout;
        FrameLayout evaluationLayout;

        public ServiceViewHolder(View itemView) {
            super(itemView);
            statusView = (TextView) itemView.findViewById(R.id.tv_service);
            timeView = (TextView) itemView.findViewById(R.id.tv_service_time);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            schemeNameView = (TextView) itemView.findViewById(R.id.tv_name_service);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            expertNameView = (TextView) itemView.findViewById(R.id.tv_expert_name);
            expertTitleView = (TextView) itemView.findViewById(R.id.tv_expert_title);
            pictureView = (ImageView) itemView.findViewById(R.id.iv_picture);
            expertAvatarView = (ImageView) itemView.findViewById(R.id.iv_expert_img);
            chatLayout = (LinearLayout) itemView.findViewById(R.id.ll_chat);
            evaluationLayout = (FrameLayout) itemView.findViewById(R.id.fl_evaluation);
            //屏蔽服务评价
            evaluationLayout.setVisibility(View.GONE);
            this.itemView = itemView;
        }

        public void bindData(final int position) {
            final MyServiceBean serviceBean = services.get(position);
            // Only status 1 counts as in service and gets the orange color; any other value shows
            // the ended text.
            if (serviceBean.service_status == 1) {
                statusView.setText("服务中");
                statusView.setTextColor(Color.parseColor("#F38443"));
            } else {
                statusView.setText("已结束");
            }
            String startTime = serviceBean.start_time;
            String endTime = serviceBean.end_time;
            // start_time and end_time are strings passed through GlucoseTimeUtil.secondsToMillis
            // before being turned into Dates.
            Date startDate = new Date(GlucoseTimeUtil.secondsToMillis(startTime));
            Date endDate = new Date(GlucoseTimeUtil.secondsToMillis(endTime));
            // SimpleDateFormat uses the device's default locale and time zone, so the same
            // timestamps can read differently across devices; a new formatter is made on each
            // bind.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String strStart = formatter.format(startDate);
            String strEnd = formatter.format(endDate);
            // Start and end appear on one line, joined by " 至 ".
            timeView.setText(strStart + " 至 " + strEnd);
            schemeNameView.setText(serviceBean.scheme_name);
            // pay_money is appended as it is after the yuan sign, with no decimal formatting.
            priceView.setText("￥" + serviceBean.pay_money);
            expertNameView.setText(serviceBean.expert_name);
            expertTitleView.setText(serviceBean.positional_titles);
            // Only type 2 sets a picture here; for other types pictureView is left unchanged.
            if (serviceBean.type == 2) {
                pictureView.setImageResource(R.mipmap.ic_plan2x);
            }
            x.image().bind(expertAvatarView, serviceBean.head_portrait, imageOptions);

            // The chat tap reads the service again at the captured position before acting.
            chatLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyServiceBean service = services.get(position);
                    // A null lookup means the expert cannot be found; the user sees a toast and no
                    // chat opens.
                    if (MyChatBackupActivity.findNutritionistByImName(service.im_expertname) == null) {
                        ToastUtils.showToast("没有该专家");
                    } else {
                        if (expertMode) {
                            AnalyticsUtils.onEvent(context, "104_002024", null);
                        } else {
                            AnalyticsUtils.onEvent(context, "103_002004", null);
                        }
                        // trackEvent runs only for services in progress, and inside this branch
                        // the conditional argument always resolves to customer_graphic_id.
                        if (service.service_status == 1) {
                            MyServiceActivity.trackEvent(service.customer_group_id, service.expert_name,
                                    service.service_status == 1 ? service.customer_graphic_id : service.customer_scheme_id);
                        }
                        Intent intent = new Intent(context, MyChatBackupActivity.class);
                        intent.putExtra("expertName", service.expert_name);
                        // The order_id extra carries expert_id.
                        intent.putExtra("order_id", service.expert_id);
                        // With a non-empty im_groupid the chat is keyed by that id and gets
                        // chatType 2; otherwise it is keyed by im_expertname and no chatType extra
                        // is set.
                        if (!TextUtils.isEmpty(service.im_groupid)) {
                            intent.putExtra("userId", service.im_groupid);
                            intent.putExtra("chatType", 2);
                            LogUtils.logDebug("服务id：" + service.im_groupid);
                        } else {
                            intent.putExtra("userId", service.im_expertname);//传im_expertname
                            LogUtils.logDebug("服务id：" + service.im_expertname);
                        }
                        // status is 1 for every chat opened from this card.
                        intent.putExtra("status", 1);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }
}
