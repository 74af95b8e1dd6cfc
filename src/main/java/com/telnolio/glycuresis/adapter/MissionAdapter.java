/*
 * Shows a list of mission actions in one of two row layouts. The layout is fixed per adapter by
 * the view type given to the constructor, because every position reports that same type. Each
 * holder maps the action type to an icon, shows whether the task is completed, and sets padding by
 * the row's place in the list. A tap logs an analytics event and passes the action to
 * MissionActionLauncher, using the adapter's context as the Activity. The three spacing values are
 * converted from dp once and shared by both holders.
 */
package com.telnolio.glycuresis.adapter;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.MissionBean;
import com.telnolio.glycuresis.mission.MissionActionLauncher;
import com.telnolio.glycuresis.customview.RoundImageView;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.DensityUtils;

public class MissionAdapter extends RecyclerArrayAdapter<MissionBean.ActionBean> {

    /**
     * The type returned for every position. It is set only in the constructor, so one adapter
     * never mixes row kinds.
     */
    private int mViewType;
    /**
     * Used for resources and analytics, and cast to Activity when a task is launched, so the
     * adapter must be built with an Activity context.
     */
    private Context mContext;

    private int mSpacingSmall;
    private int mSpacingMedium;
    private int mSpacingLarge;

    public MissionAdapter(Context context, int viewType) {
        super(context);
        mContext = context;
        this.mViewType = viewType;
        // Pixel sizes for 5, 9 and 14 dp are computed once here so that binding does no
        // conversion. The small size separates daily rows, the medium size separates recommend
        // rows, and the large size pads the top of the first row and the bottom of the last row.
        mSpacingSmall = DensityUtils.dpToPx(context, 5f);
        mSpacingMedium = DensityUtils.dpToPx(context, 9f);
        mSpacingLarge = DensityUtils.dpToPx(context, 14f);
    }

    @Override
    public int getViewType(int position) {
        // Position is ignored, so the whole list uses the holder kind picked by mViewType.
        return mViewType;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 1 and 2 both give daily rows. Any other value, including 0, falls to the recommend
        // row.
        switch (viewType) {
            case 1:
            case 2:
                return new DailyTaskHolder(parent);
            default:
                return new RecommendTaskHolder(parent);
        }
    }

    /**
     * 日常任务ItemHolder
     */
    private class DailyTaskHolder extends BaseViewHolder<MissionBean.ActionBean> {
        private TextView nameView;//任务名称
        private TextView valueView;//任务值
        private TextView tipsView;//任务提示
        private ImageView iconView;//任务图标
        private Button operationView;//操作按钮

        public DailyTaskHolder(ViewGroup parent) {
            super(parent, R.layout.item_task_daily);
            nameView = (TextView) $(R.id.tv_name);
            valueView = (TextView) $(R.id.tv_value);
            tipsView = (TextView) $(R.id.tv_tips);
            iconView = (ImageView) $(R.id.iv_icon);
            operationView = (Button) $(R.id.btn_complete);
        }

        @Override
        public void setData(final MissionBean.ActionBean action) {
            super.setData(action);
            // Each listed action type sets both the icon and the frequency tip. An unlisted type
            // leaves both views as this switch found them.
            switch (action.getAction_type()) {
                case 1:
                    iconView.setImageResource(R.mipmap.new5_img_tdtask_check);
                    tipsView.setText("(每日1次)");
                    break;
                case 4:
                    iconView.setImageResource(R.mipmap.new5_img_tdtask_xeutangyi);
                    tipsView.setText("(首次)");
                    break;
                case 5:
                    iconView.setImageResource(R.mipmap.new5_img_tdtask_xuetang);
                    tipsView.setText("(每日2次)");
                    break;
                case 6:
                    iconView.setImageResource(R.mipmap.new5_img_tdtask_shoudong);
                    tipsView.setText("(每日2次)");
                    break;
                case 7:
                    iconView.setImageResource(R.mipmap.new5_img_tdtask_diet);
                    tipsView.setText("(每日2次)");
                    break;
                case 8:
                    iconView.setImageResource(R.mipmap.new5_img_tdtask_sport);
                    tipsView.setText("(每日2次)");
                    break;
                case 9:
                    iconView.setImageResource(R.mipmap.new5_img_tdtask_bloodpressure);
                    tipsView.setText("(每日2次)");
                    break;
                case 10:
                    iconView.setImageResource(R.mipmap.new5_img_tdtask_tanghuadanbai);
                    tipsView.setText("(每月1次)");
                    break;
                case 11:
                    iconView.setImageResource(R.mipmap.new5_img_tdtask_upload);
                    tipsView.setText("(每周1次)");
                    break;
                case 12:
                    iconView.setImageResource(R.mipmap.new5_img_tdtask_read);
                    tipsView.setText("(每日5次)");
                    break;
                case 13:
                    iconView.setImageResource(R.mipmap.new5_img_tdtask_share);
                    tipsView.setText("(每日2次)");
                    break;
                case 14:
                    iconView.setImageResource(R.mipmap.new5_img_tdtask_add);
                    tipsView.setText("(首3次)");
                    break;
                case 16:
                    iconView.setImageResource(R.mipmap.new5_img_tdtask_release);
                    tipsView.setText("(每日3次)");
                    break;
                case 18:
                    iconView.setImageResource(R.mipmap.new5_img_tdtask_view);
                    tipsView.setText("(每日5次)");
                    break;
                case 23:
                    iconView.setImageResource(R.mipmap.new5_img_tdtask_recommend);
                    tipsView.setText("(不限)");
                    break;
                case 25:
                    iconView.setImageResource(R.mipmap.new5_img_tdtask_good);
                    tipsView.setText("(每日2次)");
                    break;
                case 26:
                    iconView.setImageResource(R.mipmap.new7_ic_task_share_dongtai);
                    tipsView.setText("(每日3次)");
                    break;
            }
            nameView.setText(action.getAction_name());
            // Joining with an empty string turns the points into text; an int passed to setText
            // would be read as a string resource id.
            valueView.setText("" + action.getUse_points());
            // Status 1 means the task is done. It gets a grey done label here, and the button is
            // disabled below.
            if (1 == action.getStatus()) {
                operationView.setTextColor(mContext.getResources().getColor(R.color.value_bdbdbd));
                operationView.setText("已完成");
            } else {
                // With no clicks yet the start label is shown. Otherwise progress such as click 1
                // of sum 2 renders "1/2", and the span from 0 to 1 tints its first character.
                if (action.getClick_num() == 0) {
                    operationView.setTextColor(mContext.getResources().getColor(R.color.value_05d380));
                    operationView.setText("去做任务");
                } else {
                    operationView.setTextColor(mContext.getResources().getColor(R.color.value_05d380));
                    SpannableString holeNum = new SpannableString(action.getClick_num() + "" + "/" + action.getSum_num());
                    ForegroundColorSpan updateNum = new ForegroundColorSpan(mContext.getResources().getColor(R.color.value_f8a342));
                    holeNum.setSpan(updateNum, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    operationView.setText(holeNum);
                }
            }
            // A disabled button keeps the listener below from firing for finished tasks.
            operationView.setEnabled(1 != action.getStatus());
            // A new listener is set on each bind, so a click launches the action bound now and not
            // the one from a recycled row.
            operationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.onEvent(mContext, "104_002006", null);
                    MissionActionLauncher.launchAction((Activity)mContext, action);
                }
            });
            // 设置间距调整
            if (getAdapterPosition() == 0) {
                // Position 0 always takes this branch, even in a one-row list, so that lone row
                // gets large top padding and small bottom padding.
                itemView.setPadding(0, mSpacingLarge, 0, mSpacingSmall);
            } else {
                // For three rows, positions 0, 1 and 2 get top 14 dp with bottom 5 dp, then bottom
                // 5 dp, then bottom 14 dp.
                if (MissionAdapter.this.getAllData().size() - 1 == getAdapterPosition()) {
                    itemView.setPadding(0, 0, 0, mSpacingLarge);
                } else {
                    itemView.setPadding(0, 0, 0, mSpacingSmall);
                }
            }

        }
    }

    /**
     * 推荐任务ItemHolder
     */
    private class RecommendTaskHolder extends BaseViewHolder<MissionBean.ActionBean> {
        /**
         * Shows the action's image, which is chosen by the switch in setData.
         */
        private RoundImageView contentView;
        /**
         * A finished badge drawn over the row.
         */
        private ImageView finishView;

        public RecommendTaskHolder(ViewGroup parent) {
            super(parent, R.layout.item_task_recommend);
            contentView = (RoundImageView) $(R.id.iv_content);
            finishView = (ImageView) $(R.id.iv_finish);
        }

        @Override
        public void setData(final MissionBean.ActionBean action) {
            super.setData(action);
            // Only the image depends on the action type here. An unlisted type leaves the image
            // unchanged.
            switch (action.getAction_type()) {
                case 2:
                    contentView.setImageResource(R.mipmap.new5_img_tdtask_message);
                    break;
                case 24:
                    contentView.setImageResource(R.mipmap.new5_img_tdtask_name);
                    break;
                case 15:
                    contentView.setImageResource(R.mipmap.new5_img_tdtask_opinion);
                    break;
                case 17:
                    contentView.setImageResource(R.mipmap.new5_img_tdtask_tdtask);
                    break;
                case 19:
                    contentView.setImageResource(R.mipmap.new5_img_tdtask_invite);
                    break;
                case 3:
                    contentView.setImageResource(R.mipmap.new5_img_tdtask_product);
                    break;
            }
            // The badge is removed from layout for any status other than 1, so a recycled row
            // never keeps a stale badge.
            finishView.setVisibility(1 == action.getStatus() ? View.VISIBLE : View.GONE);
            // 设置间距调整
            if (getAdapterPosition() == 0) {
                // This follows the same first, middle and last rule as the daily rows, but uses
                // the 9 dp gap between rows.
                itemView.setPadding(0, mSpacingLarge, 0, mSpacingMedium);
            } else {
                if (MissionAdapter.this.getAllData().size() - 1 == getAdapterPosition()) {
                    itemView.setPadding(0, 0, 0, mSpacingLarge);
                } else {
                    itemView.setPadding(0, 0, 0, mSpacingMedium);
                }
            }
            // The whole row is the tap target. Nothing here disables it, so a completed task still
            // launches and logs the same event as a daily row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.onEvent(mContext, "104_002006", null);
                    MissionActionLauncher.launchAction((Activity)mContext, action);
                }
            });

        }
    }
}
