/*
 * Binds one coupon row by parsing the coupon's multi-line description into a face value, unit and
 * background, then setting the validity dates, the action button's label and the expired badge
 * from the list type passed at construction. Because type is fixed per holder, every row a holder
 * binds takes the same type branch. Tapping the button opens registration or the mall, returns the
 * chosen coupon through EventBus, or posts a receive request through EventBus.
 */
package com.telnolio.glycuresis.holder;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.CouponInfo;
import com.telnolio.glycuresis.bean.MessageBean;
import com.telnolio.glycuresis.bean.SelCouponBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.ui.mian.shopping_mall.MallRecommendActivity;
import com.telnolio.glycuresis.utils.ActivityJumper;
import com.telnolio.glycuresis.utils.TimeUtils;

import org.greenrobot.eventbus.EventBus;

public class CouponHolder2 extends BaseViewHolder<CouponInfo.Coupon> {
    private Activity activity;
    private String type;
    private TextView titleView, contentView, timeView, takeButton,descView;
    private RelativeLayout couponLayout;
    private ImageView expiredIcon;

    public CouponHolder2(ViewGroup itemView, Activity activity, String type) {
        super(itemView, R.layout.item_conpou);
        this.activity = activity;
        this.type = type;
        titleView = $(R.id.tv_title);
        contentView = $(R.id.tv_content);
        timeView = $(R.id.tv_time);
        takeButton = $(R.id.tv_take);
        couponLayout = $(R.id.rl_coupon);
        expiredIcon = $(R.id.iv_expired);
        descView=$(R.id.tv_coupon_desc);

    }

    @Override
    public void setData(final CouponInfo.Coupon data) {
        super.setData(data);
        String desc = data.getDescription();
        // The first line of the description becomes the small description text; the optional
        // second line encodes the face value by its first character.
        String[] strings = desc.split("\\n");
        String title = strings[0];
        String value = "";
        String valueUnit = "";
        if (strings.length > 1) {
            if (strings[1].startsWith("#")) {//满减
                // Drops the first and last characters: "#20#" gives "20", shown as "20元".
                value = strings[1].substring(1, strings[1].length() - 1);
                valueUnit ="元";
                couponLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.mipmap.bg_fullcoupon));
            } else if (strings[1].startsWith("[")) {//折扣
                // Takes the text between the brackets: "[8.5]" gives "8.5", shown as "8.5折".
                value = strings[1].substring(strings[1].indexOf("[") + 1, strings[1].indexOf("]"));
                valueUnit = "折";
                couponLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.mipmap.bg_discountcoupon));
            } else if (strings[1].startsWith("{")) {//免单
                value = strings[1].substring(strings[1].indexOf("{") + 1, strings[1].indexOf("}"));
                valueUnit = "单";
                couponLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.mipmap.bg_freecoupon));
            }
        }
        // With no second line or an unrecognised first character, value and unit stay empty so the
        // title is blank, and the layout keeps whatever background it had before.
        titleView.setText(value + valueUnit);
        contentView.setText(data.getName());
        descView.setText(title);
        // The coupon_time format receives the start and end timestamps, both formatted by
        // TimeUtils.
        timeView.setText(String.format(activity.getResources().getString(R.string.coupon_time),
                TimeUtils.formatTimestamp(data.getFrom_time(), null),
                TimeUtils.formatTimestamp(data.getTo_time(), null)));

        takeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user is sent to registration whatever the list type.
                if (User.getInstance().isLogout()) {
                    ActivityJumper.startRegisteredActivity(activity);
                } else if (type.equals("usable")) {
                    MallRecommendActivity.start(activity);
                } else if (type.equals("useable_order_coupon")) {//选择要使用的优惠券
                    // The selected coupon goes back to its subscriber as a SelCouponBean, then
                    // this screen closes.
                    SelCouponBean bean=new SelCouponBean(data);
                    EventBus.getDefault().post(bean);
                    activity.finish();//关闭
                } else {
                    EventBus.getDefault().post(new MessageBean("receive", data.getCpns_id()));//领取优惠券
                }
            }
        });
        // Runs after the description parsing so the used and expired backgrounds override the
        // value-type background.
        if (type.equals("usable")) {
            takeButton.setText("立即使用");
            expiredIcon.setVisibility(View.GONE);
        } else if (type.equals("unreceived")) {
            takeButton.setText("立即领取");
            expiredIcon.setVisibility(View.GONE);
        } else if (type.equals("used")) {
            takeButton.setText("已使用");
            expiredIcon.setVisibility(View.GONE);
            couponLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.mipmap.bg_usedcoupon));
        }else if (type.equals("useable_order_coupon")) {
            takeButton.setText("立即使用");
            expiredIcon.setVisibility(View.GONE);
        }else if (type.equals("un_useable_order_coupon")) {
            takeButton.setVisibility(View.GONE);
            expiredIcon.setVisibility(View.GONE);
        }else {
            takeButton.setVisibility(View.GONE);
            expiredIcon.setVisibility(View.VISIBLE);
            couponLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.mipmap.bg_expiredlcoupon));
        }
    }
}
