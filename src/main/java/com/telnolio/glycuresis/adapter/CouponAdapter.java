/*
 * Shows mall coupons in a RecyclerView and lets a logged-in user claim one. setCoupons swaps in
 * the list and refreshes it. onCreateViewHolder and onBindViewHolder forward to createHolder and
 * bindHolder, and bindHolder turns each coupon's description into a title, a body and validity
 * dates. A tap on an unclaimed coupon opens registration for a logged-out user, or otherwise calls
 * receiveCoupon. receiveCoupon posts a signed request and, on a success status, marks the coupon
 * received and redraws its row.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.CouponInfo;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.utils.AppConstants;
import com.telnolio.glycuresis.utils.ActivityJumper;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.TimeUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponAdapter extends RecyclerView.Adapter {
    private List<CouponInfo.Coupon> coupons;
    private Context context;


    public CouponAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is kept by reference. coupons stays null until the first call, and getItemCount
     * treats that as zero rows.
     */
    public void setCoupons(List<CouponInfo.Coupon> coupons) {
        this.coupons = coupons;
        notifyDataSetChanged();
    }

    public CouponHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_mall_coupon, parent, false);
        CouponHolder holder = new CouponHolder(view);
        return holder;
    }

    public void bindHolder(final CouponHolder holder, int position) {
        final CouponInfo.Coupon coupon = coupons.get(position);
        // The description is split on newlines. The first line is the body text, and an optional
        // second line encodes the coupon's value.
        String[] texts = coupon.getDescription().split("\\n");
        String description = texts[0];
        String suffix = "", value = "";
        if (texts.length > 1) {
            // '#50#' loses its first and last characters to give '50' with 元. '[8.5]' gives '8.5'
            // with 折, and '{3}' gives '3' with 单, each taking the text between the brackets. Any
            // other second line, or no second line, leaves the title empty.
            if (texts[1].startsWith("#")) {
                value = texts[1].substring(1, texts[1].length() - 1);
                suffix = "元";
            } else if (texts[1].startsWith("[")) {
                value = texts[1].substring(texts[1].indexOf("[") + 1, texts[1].indexOf("]"));
                suffix = "折";
            } else if (texts[1].startsWith("{")) {
                value = texts[1].substring(texts[1].indexOf("{") + 1, texts[1].indexOf("}"));
                suffix = "单";
            }
        }
        holder.titleView.setText(value + suffix);
        holder.contentView.setText(description);
        holder.dateView.setText(String.format(context.getResources().getString(R.string.coupon_date), TimeUtils.formatTimestamp(coupon.getFrom_time(), null), TimeUtils.formatTimestamp(coupon.getTo_time(), null)));
        // Only an is_received of exactly 1 counts as collected. That flag sets the icon, the
        // background and whether the row is enabled.
        boolean isCollected = 1 == coupon.getIs_received();
        holder.collectedIcon.setVisibility(isCollected ? View.VISIBLE : View.GONE);
        // The divider shows on the first row only.
        holder.divider.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        holder.layout.setBackground(context.getResources().getDrawable(isCollected ? R.mipmap.bg_coupon_collected : R.mipmap.bg_coupon_uncollected));
        // A collected coupon's row is disabled, so taps on it no longer reach the click listener.
        holder.layout.setEnabled(!isCollected);
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (User.getInstance().isLogout()) {
                    ActivityJumper.startRegisteredActivity(context);
                } else {
                    // getAdapterPosition is read at tap time, so the later refresh targets the row
                    // where the coupon sits now, not where it was first bound.
                    receiveCoupon(coupon, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return coupons != null ? coupons.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindHolder((CouponHolder) holder, position);
    }

    protected static class CouponHolder extends RecyclerView.ViewHolder {
        private LinearLayout layout;
        private TextView titleView;
        private TextView contentView;
        private TextView dateView;
        private ImageView collectedIcon;
        private View divider;


        public CouponHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.layout_bg);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            collectedIcon = (ImageView) itemView.findViewById(R.id.iv_collected);
            divider = itemView.findViewById(R.id.view);
        }
    }

    /**
     * The context must be an AppNotiBarActivityParent, because the progress indicator is shown and
     * dismissed through that cast.
     */
    private void receiveCoupon(final CouponInfo.Coupon coupon, final int position) {
        ((AppNotiBarActivityParent) context).showProgress();
        Map<String, String> params = new HashMap<>();

        params.put("member_id", User.getInstance().getMemberMallId());
        params.put("cpns_id", coupon.getCpns_id());
        // The request carries the member's mall id and the coupon's cpns_id.
        HttpHelper.postSigned(AppConstants.ApiUrls.RECEIVE_COUPON, params, new BaseHttpCallback() {
            @Override
            public void onSuc(Object result) {
                String resultJson = (String) result;
                try {
                    JSONObject jo = new JSONObject(resultJson);
                    int status = jo.optInt("status");
                    ToastUtils.showToast(jo.optString("message"));
                    // The server message is toasted whatever the status. Only status 1 marks the
                    // coupon received and rebinds its row, which then shows as collected and
                    // disabled.
                    if (status == 1) {
                        coupon.setIs_received(1);
                        notifyItemChanged(position);
                    }
                } catch (JSONException e) {
                    // An unparsable response is only logged, and the progress indicator is still
                    // dismissed below.
                    e.printStackTrace();
                }
                ((AppNotiBarActivityParent) context).dismissProgress();
            }

            // On a request error the progress indicator is dismissed and a generic failure toast
            // appears; the coupon is left unchanged.
            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                ((AppNotiBarActivityParent) context).dismissProgress();
                ToastUtils.showToast(context.getString(R.string.receive_coupon_fail));
            }
        });
    }
}
