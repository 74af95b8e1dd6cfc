/*
 * Shows a user's services in one RecyclerView built from two lists. Positions below
 * currentList.size() map to currentList, and the rest map to historyList shifted by that size.
 * Entries whose service_status is 0 are drawn as section headers carrying a title instead of
 * service data; other entries become current or history rows that share one layout and the same
 * binding logic. Tapping a row opens ServiceDetailsActivity with the order's order_sn and
 * service_status, and an uncommented service offers a button that opens EvaluationActivity for its
 * order_id. Both lists are held by reference, so the owner must notify the adapter after changing
 * them.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.MyServiceBean;
import com.telnolio.glycuresis.customview.RatingBar;
import com.telnolio.glycuresis.ui.mian.part_glucose_service.EvaluationActivity;
import com.telnolio.glycuresis.ui.mian.part_glucose_service.ServiceDetailsActivity;
import com.telnolio.glycuresis.utils.GlucoseTimeUtil;
import com.telnolio.glycuresis.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import org.xutils.image.ImageOptions;

public class ServiceListAdapter extends RecyclerView.Adapter {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int TYPE_CURRENT = 0;
    private static final int TYPE_HISTORY = 1;
    private static final int TYPE_HEADER = 2;
    private ArrayList<MyServiceBean> currentList;
    private ArrayList<MyServiceBean> historyList;
    private Context context;
    private int lastPosition;
    /**
     * Minute-precision pattern used by both row holders to format the start and end time of a
     * service.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    //图片展示,设置选项
    private ImageOptions imageOptions = new ImageOptions.Builder().setLoadingDrawableId(R.mipmap.fangan348_nor).setFailureDrawableId(R.mipmap.fangan348_nor)
            .setFadeIn(true).setUseMemCache(false).setCircular(false)
            .setConfig(Bitmap.Config.RGB_565).setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();

    /**
     * The two lists are stored as given, not copied, and getItemCount, getItemViewType and binding
     * all read them live.
     */
    public ServiceListAdapter(Context context, ArrayList<MyServiceBean> mNowList, ArrayList<MyServiceBean> mHistoryList) {
        this.context = context;
        currentList = mNowList;
        historyList = mHistoryList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LogUtils.logDebug("mNowList.size()=" + currentList.size() + "+++++mHistoryList.size()=" + historyList.size());

        View view = null;
        RecyclerView.ViewHolder viewHolder = null;
        // No default branch is needed because getItemViewType only ever returns the three codes
        // handled here, so viewHolder is never left null.
        switch (viewType) {
            // Current and history rows inflate the same item_service layout and differ only in
            // holder class.
            case TYPE_CURRENT:
                view = View.inflate(context, R.layout.item_service, null);
                viewHolder = new CurrentViewHolder(view);
                break;
            case TYPE_HISTORY:
                view = View.inflate(context, R.layout.item_service, null);
                viewHolder = new HistoryViewHolder(view);
                break;
            case TYPE_HEADER:
                view = View.inflate(context, R.layout.item_service_now, null);
                viewHolder = new HeaderViewHolder(view);
                break;
        }

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case TYPE_HISTORY:
                // History entries sit after all current entries, so the list index is the adapter
                // position minus currentList.size(). With 3 current and 2 history items, position
                // 4 reads historyList.get(1).
                final MyServiceBean bean1 = historyList.get(position - currentList.size());
                HistoryViewHolder historyViewHolder = ((HistoryViewHolder) holder);
                // The click listener is replaced on every bind, so a recycled holder always opens
                // details for the entry it now shows.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.startActivity(new Intent(context, ServiceDetailsActivity.class).putExtra("order_sn", bean1.order_sn).putExtra("service_status", bean1.service_status));
                    }
                });
                historyViewHolder.bind(bean1);
                break;
            case TYPE_CURRENT:
                // Current entries use the adapter position directly as their index.
                final MyServiceBean bean = currentList.get(position);
                CurrentViewHolder currentViewHolder = ((CurrentViewHolder) holder);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.startActivity(new Intent(context, ServiceDetailsActivity.class).putExtra("order_sn", bean.order_sn).putExtra("service_status", bean.service_status));
                    }
                });
                currentViewHolder.bind(bean);
                break;
            case TYPE_HEADER:
                HeaderViewHolder headerViewHolder = ((HeaderViewHolder) holder);
                // Position 0 gets the current-services title unless currentList is empty, in which
                // case the first header belongs to history. Every header further down uses the
                // history title.
                if (position == 0) {
                    if (currentList.size() == 0)
                        headerViewHolder.titleView.setText("服务历史");
                    else
                        headerViewHolder.titleView.setText("当前服务");
                } else {
                    headerViewHolder.titleView.setText("服务历史");
                }
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on which list the position falls in and on service_status: a status of
        // 0 marks a header in either list, and anything else is a data row of that list's kind.
        // For example, with currentList statuses [0, 1] and historyList statuses [0, 2], positions
        // 0 to 3 give HEADER, CURRENT, HEADER, HISTORY.
        if (position < currentList.size()) {
            LogUtils.logInfo("----nowtype" + position + "=====" + currentList.get(position).service_status);
            if (currentList.get(position).service_status == 0) {
                return TYPE_HEADER;
            }
            return TYPE_CURRENT;
        } else {
            if (historyList.get(position - currentList.size()).service_status == 0) {
                LogUtils.logInfo("----histtype" + position + "=====" + historyList.get(position - currentList.size()).service_status);
                return TYPE_HEADER;
            }
            return TYPE_HISTORY;
        }
    }

    @Override
    public int getItemCount() {
        LogUtils.logInfo("------" + currentList.size() + "===========" + historyList.size());
        // Headers are entries of the lists themselves, so the count is just the sum of both sizes
        // with no extra rows added.
        return currentList.size() + historyList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holder for rows of currentList; it finds all child views once and keeps them for rebinding.
     */
    class CurrentViewHolder extends RecyclerView.ViewHolder {
        TextView serviceView, timeView, nameView, schemeView, priceView;
        ImageView pictureView;
        LinearLayout chatLayout;
        Button attentionButton;
        View rootView;
        RatingBar ratingBar;
        FrameLayout evaluationLayout;

        public CurrentViewHolder(View rootView) {
            super(rootView);
            serviceView = (TextView) rootView.findViewById(R.id.tv_service);
            timeView = (TextView) rootView.findViewById(R.id.tv_service_time);
            nameView = (TextView) rootView.findViewById(R.id.tv_name);
            schemeView = (TextView) rootView.findViewById(R.id.tv_name_service);
            priceView = (TextView) rootView.findViewById(R.id.tv_price);
            pictureView = (ImageView) rootView.findViewById(R.id.iv_picture);
            chatLayout = (LinearLayout) rootView.findViewById(R.id.ll_chat);
            // The chat area is hidden once when the holder is created and is not touched during
            // binding.
            chatLayout.setVisibility(View.GONE);
            attentionButton = (Button) rootView.findViewById(R.id.btn_attention);
            ratingBar = (RatingBar) rootView.findViewById(R.id.room_ratingbar);
            evaluationLayout = (FrameLayout) rootView.findViewById(R.id.fl_evaluation);
            this.rootView = rootView;
        }

        public void bind(final MyServiceBean service) {
            // Only type 2 swaps in the plan picture; other types keep whatever image the view
            // already has.
            if (service.type == 2)
                pictureView.setImageResource(R.mipmap.ic_plan2x);
            schemeView.setText(service.scheme_name);
            priceView.setText("￥" + service.pay_money);
            String start_time = service.start_time;
            String end_time = service.end_time;
            // Start and end times are kept as strings. Each is converted to milliseconds by
            // GlucoseTimeUtil.secondsToMillis, then formatted and joined into one range text.
            Date startDate = new Date(GlucoseTimeUtil.secondsToMillis(start_time));
            Date endDate = new Date(GlucoseTimeUtil.secondsToMillis(end_time));
            String start = dateFormat.format(startDate);
            String end = dateFormat.format(endDate);
            timeView.setText(start + " 至 " + end);
            // A service with status 1 has its evaluation area hidden.
            if (service.service_status == 1) {
                evaluationLayout.setVisibility(View.GONE);
            }
            // A commented service (is_commented 1) shows its score as a non-clickable rating and
            // hides the evaluation button. Otherwise the rating is hidden and the button opens
            // EvaluationActivity for this order_id. Float.parseFloat throws if comment_score is
            // null or not a number, so that field must hold a numeric string whenever is_commented
            // is 1.
            if (service.is_commented == 1) {
                attentionButton.setVisibility(View.GONE);
                ratingBar.setVisibility(View.VISIBLE);
                ratingBar.setStar(Float.parseFloat(service.comment_score));
                ratingBar.setClickable(false);
            } else {
                ratingBar.setVisibility(View.GONE);
                attentionButton.setVisibility(View.VISIBLE);
                attentionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.startActivity(new Intent(context, EvaluationActivity.class).putExtra("order_id", service.order_id));
                    }
                });
            }


        }
    }


    /**
     * Holder for rows of historyList; it finds the same views and binds them exactly as
     * CurrentViewHolder does, so a change to row content must be made in both holders.
     */
    class HistoryViewHolder extends RecyclerView.ViewHolder {
        TextView serviceView, timeView, nameView, schemeView, priceView;
        ImageView pictureView;
        LinearLayout chatLayout;
        Button attentionButton;
        View rootView;
        RatingBar ratingBar;
        FrameLayout evaluationLayout;

        public HistoryViewHolder(View rootView) {
            super(rootView);
            serviceView = (TextView) rootView.findViewById(R.id.tv_service);
            timeView = (TextView) rootView.findViewById(R.id.tv_service_time);
            nameView = (TextView) rootView.findViewById(R.id.tv_name);
            schemeView = (TextView) rootView.findViewById(R.id.tv_name_service);
            priceView = (TextView) rootView.findViewById(R.id.tv_price);
            pictureView = (ImageView) rootView.findViewById(R.id.iv_picture);
            chatLayout = (LinearLayout) rootView.findViewById(R.id.ll_chat);
            chatLayout.setVisibility(View.GONE);
            attentionButton = (Button) rootView.findViewById(R.id.btn_attention);
            ratingBar = (RatingBar) rootView.findViewById(R.id.room_ratingbar);
            evaluationLayout = (FrameLayout) rootView.findViewById(R.id.fl_evaluation);
            this.rootView = rootView;
        }

        public void bind(final MyServiceBean service) {
            if (service.type == 2)
                pictureView.setImageResource(R.mipmap.ic_plan2x);
            schemeView.setText(service.scheme_name);
            priceView.setText("￥" + service.pay_money);
            String start_time = service.start_time;
            String end_time = service.end_time;
            Date startDate = new Date(GlucoseTimeUtil.secondsToMillis(start_time));
            Date endDate = new Date(GlucoseTimeUtil.secondsToMillis(end_time));
            String start = dateFormat.format(startDate);
            String end = dateFormat.format(endDate);
            timeView.setText(start + " 至 " + end);
            // As for current rows, status 1 hides the evaluation area.
            if (service.service_status == 1) {
                evaluationLayout.setVisibility(View.GONE);
            }
            if (service.is_commented == 1) {
                attentionButton.setVisibility(View.GONE);
                ratingBar.setVisibility(View.VISIBLE);
                ratingBar.setStar(Float.parseFloat(service.comment_score));
                ratingBar.setClickable(false);
            } else {
                ratingBar.setVisibility(View.GONE);
                attentionButton.setVisibility(View.VISIBLE);
                attentionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.startActivity(new Intent(context, EvaluationActivity.class).putExtra("order_id", service.order_id));
                    }
                });
            }


        }
    }

    /**
     * Holder for section header rows from the item_service_now layout, holding only the title text
     * set in onBindViewHolder.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public HeaderViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_service_type);
        }
    }


}
