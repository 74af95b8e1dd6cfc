/*
 * Binds one user row in a follow list and sends follow requests from it. setData fills the avatar,
 * nickname, type, an optional time and a sex icon. It then picks the follow button background from
 * the item's focus status and attaches a click listener for that same item. A click builds form
 * parameters from the item and posts them through HttpHelper. On success the item's focus status
 * is changed in place and the button redrawn; on both success and error a FirstEvent "attention"
 * is posted on the default EventBus.
 */
package com.telnolio.glycuresis.holder;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.MoreFriendBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MoreFriendViewHolder extends BaseViewHolder<MoreFriendBean.ResultBean> {
    public static final String TAG = "MoreFriedHolder";
    /**
     * Compared with the id from User.getInstance() in both setData and focusUser. A match switches
     * the button to a two-state display and makes the request send focus "2".
     */
    int currentUserId;
    ImageView headIcon;
    TextView nickName;
    View attentionButton;
    TextView typeText;
    ImageView sexIcon;
    TextView timeText;
    View divider;
    /**
     * Kept between clicks. A focus status outside 0 to 2 sends the value left from the previous
     * request, which starts at 0.
     */
    private int focusType;

    public MoreFriendViewHolder(ViewGroup parent, Context con) {
        super(parent, R.layout.item_layout_attention);
        headIcon = (ImageView) $(R.id.iv_icon);
        nickName = (TextView) $(R.id.tv_name);
        attentionButton = $(R.id.tv_attention);
        typeText = (TextView) $(R.id.tv_type);
        sexIcon = (ImageView) $(R.id.iv_sex);
        timeText = (TextView) $(R.id.tv_time);
        divider = $(R.id.view_divide);

    }

    @Override
    public void setData(final MoreFriendBean.ResultBean bean) {
        super.setData(bean);
        // Built on every bind. Loading and failure both fall back to the default head drawable,
        // and the avatar is center-cropped.
        ImageOptions options = new ImageOptions.Builder()
                .setLoadingDrawableId(R.mipmap.ic_m_head_156)
                .setFailureDrawableId(R.mipmap.ic_m_head_156)
                .setFadeIn(true)
                .setUseMemCache(true)
                .setConfig(Bitmap.Config.ARGB_8888)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();
        String icon = bean.getHead_url();
        String userName = bean.getNick_name();
        String type = bean.getDiabetes_type();
        String time = bean.getDiagnosis_time();
        int sex = bean.getSex();
        x.image().bind(headIcon, icon, options);
        nickName.setText(userName);
        typeText.setText(type);
        // The time is shown only when the type is non-empty and is not one of the three fixed
        // strings listed here.
        if (TextUtils.isEmpty(type) || type.equals("未知") || type.equals("其他" )|| type.equals("正常" )) {
            timeText.setVisibility(View.GONE);
        } else {
            timeText.setVisibility(View.VISIBLE);
            timeText.setText(time);
        }
        // Any sex value other than 1, including 0, shows the second icon.
        if (sex == 1) {
            sexIcon.setImageResource(R.mipmap.ic_m_male_alph2x);
        } else {
            sexIcon.setImageResource(R.mipmap.ic_m_famale_alph2x);
        }
        // In this branch, status 1 shows each_attention and every other status shows attention.
        if (currentUserId == User.getInstance().getId()) {
            int status = bean.getFocus_status();
            if (status == 1) {
                attentionButton.setBackgroundResource(R.mipmap.each_attention2x);
            } else {
                attentionButton.setBackgroundResource(R.mipmap.attention2x);
            }
        } else if (bean.getIs_self() == 1) {
            attentionButton.setVisibility(View.GONE);
        } else {
            // Made visible again because a recycled holder may have hidden the button for an
            // earlier self row.
            attentionButton.setVisibility(View.VISIBLE);
            int status = bean.getFocus_status();
            switch (status) {
                case 0:
                    attentionButton.setBackgroundResource(R.mipmap
                            .add_attention2x);
                    break;
                case 1:
                    attentionButton.setBackgroundResource(R.mipmap
                            .attention2x);
                    break;

                case 2:
                    attentionButton.setBackgroundResource(R.mipmap
                            .each_attention2x);
                    break;
                // Any other status value leaves the background the view already had.
                default:
                    break;
            }

        }

        // The listener is replaced on every bind, so a click always acts on the item currently
        // shown.
        attentionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                focusUser(bean);
            }
        });
    }

    private void focusUser(final MoreFriendBean.ResultBean bean) {
        final String url = "https://api.sugar-app.example/friend/dynamics/focus";

        Map<String, String> params = new HashMap<>();
        // The followed user's id and role type come from the item and are turned into strings by
        // concatenation. role_type itself is always sent as "0".
        params.put("followed_user_id", bean.getUser_id() + "");
        params.put("role_type", "0");
        params.put("role_type_ed", bean.getRole_type() + "");

        if (currentUserId == User.getInstance().getId()) {
            params.put("focus", "2");
        } else {
            // Status 0 sends focus "1", and status 1 or 2 sends focus "2".
            switch (bean.getFocus_status()) {
                case 0:
                    focusType = 1;
                    break;
                case 1:
                    focusType = 2;
                    break;
                case 2:
                    focusType = 2;
                    break;
                default:
                    break;
            }

            params.put("focus", focusType + "");
        }
        HttpHelper.postParams(url, params, new TipsHttpCallback() {
            @Override
            public void onSuc(Object o) {
                onFocusSuccess((String) o);
            }

            public void onFocusSuccess(String result) {
                // Status 0 becomes 1, and any other value, including 2, becomes 0. The switch then
                // redraws the button from that new value.
                bean.setFocus_status(bean.getFocus_status() == 0 ? 1 : 0);
                switch (bean.getFocus_status()) {
                    case 0:
                        attentionButton.setBackgroundResource(R.mipmap
                                .add_attention2x);
                        break;
                    case 1:
                        attentionButton.setBackgroundResource(R.mipmap
                                .attention2x);
                        break;

                    case 2:
                        attentionButton.setBackgroundResource(R.mipmap
                                .each_attention2x);
                        break;
                    default:
                        break;
                }
                EventBus.getDefault().post(new FirstEvent("attention"));
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                // The error path posts the same event but leaves the item's status and the button
                // unchanged.
                EventBus.getDefault().post(new FirstEvent("attention"));
            }
        });
    }

}
