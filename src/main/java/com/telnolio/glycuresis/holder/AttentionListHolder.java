/*
 * Binds one user row of a follow list (AttentionBean.ResultBean) and drives that row's follow
 * button. ownerId is compared with User.getInstance().getId() to tell whether the list belongs to
 * the current user, and listType selects the button images, analytics events and request
 * parameters. A button tap calls updateFollow, which works out a focus value, posts it, and on
 * response edits the shared adapter's data. For listType 2, and for other lists that belong to
 * someone else, it writes the returned focus_status into every row with the same user_id. On the
 * current user's own non-2 lists, it passes those rows' indexes to adapter.f. In every path, the
 * whole adapter is then refreshed.
 */
package com.telnolio.glycuresis.holder;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.AttentionBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class AttentionListHolder extends com.jude.easyrecyclerview.adapter.BaseViewHolder<AttentionBean.ResultBean> {

    /**
     * These field initialisers run right after the super constructor call and before the
     * constructor body, so they can look up views in the row created by super.
     */
    ImageView avatarImage = (ImageView) $(R.id.iv_icon);
    TextView nameText = (TextView) $(R.id.tv_name);
    TextView jobText = (TextView) $(R.id.item_tv_job);
    View attentionButton = $(R.id.tv_attention);
    TextView typeText = (TextView) $(R.id.tv_type);
    ImageView sexImage = (ImageView) $(R.id.iv_sex);
    TextView timeText = (TextView) $(R.id.tv_time);

    private com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter<AttentionBean.ResultBean> adapter;
    private int ownerId;
    private int listType; // selects the analytics events and the follow request parameters
    /**
     * The value sent as "focus"; updateFollow sets it to 1 or 2 before the request.
     */
    private int focusStatus;
    /**
     * A copy of is_follow_tog from the most recent bind; the button images and updateFollow on
     * other users' lists read it.
     */
    private int followStatus;

    public AttentionListHolder(ViewGroup root, com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter<AttentionBean.ResultBean> adapter, int ownerId, int listType) {
        super(root, R.layout.item_layout_attention);
        this.listType = listType;
        this.adapter = adapter;
        this.ownerId = ownerId;
    }

    @Override
    public void setData(AttentionBean.ResultBean data) {
        super.setData(data);
        // Built anew on each bind. Unlike the avatars elsewhere, these are not circular; they are
        // center-cropped and decoded as ARGB_8888.
        ImageOptions avatarOptions = new ImageOptions.Builder().setLoadingDrawableId(R.mipmap.ic_m_head_156)
                .setFailureDrawableId(R.mipmap.ic_m_head_156)
                .setFadeIn(true)
                .setUseMemCache(true).setConfig(Bitmap.Config.ARGB_8888).setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
        String avatar = data.getHead_url();
        String name = data.getNick_name();
        String type = data.getDiabetes_type();
        String time = data.getDiagnosis_time();
        int sex = data.getSex();
        followStatus = data.getIs_follow_tog();
        x.image().bind(avatarImage, avatar, avatarOptions);

        nameText.setText(name);
        typeText.setText(type);

        // The diagnosis time is shown only for a real diabetes type; empty, "未知", "其他" and "正常"
        // hide it.
        if (!TextUtils.isEmpty(type) && !type.equals("未知")&&!type.equals("其他")&&!type.equals("正常")) {
            timeText.setVisibility(View.VISIBLE);
            timeText.setText(time);
        } else {
            timeText.setVisibility(View.GONE);
        }

        // getLabel must be non-null, since equals is called on it; an empty label hides the view.
        if (data.getLabel().equals("")) {
            jobText.setVisibility(View.GONE);
        } else {
            jobText.setVisibility(View.VISIBLE);
            jobText.setText(data.getLabel());
        }

        // Only 1 picks the male icon; 0 or any other value shows the female icon.
        if (sex == 1) {
            sexImage.setImageResource(R.mipmap.ic_m_male_alph2x);
        } else {
            sexImage.setImageResource(R.mipmap.ic_m_famale_alph2x);
        }

        // On the current user's own list, listType 2 shows "add" for status 0 and "each"
        // otherwise; other list types show "each" for 1 and "attention" otherwise. On another
        // user's list, a row for the current user hides the button. Statuses 0, 1 and 2 map to
        // add, attention and each, and any other status keeps the previous background.
        if (ownerId == User.getInstance().getId()) {
            if (listType == 2)
            {
                if (followStatus == 0) {
                    attentionButton.setBackgroundResource(R.mipmap.add_attention2x);
                } else {
                    attentionButton.setBackgroundResource(R.mipmap.each_attention2x);
                }

            } else {
                if (followStatus == 1) {
                    attentionButton.setBackgroundResource(R.mipmap.each_attention2x);
                } else {
                    attentionButton.setBackgroundResource(R.mipmap.attention2x);
                }
            }
        } else {
            // rows for the current user themselves get no follow button
            if (data.getIs_self() == 1) {
                attentionButton.setVisibility(View.GONE);
            } else {
                attentionButton.setVisibility(View.VISIBLE);
                switch (followStatus) {
                    case 0:
                        attentionButton.setBackgroundResource(R.mipmap.add_attention2x);
                        break;
                    case 1:
                        attentionButton.setBackgroundResource(R.mipmap.attention2x);
                        break;
                    case 2:
                        attentionButton.setBackgroundResource(R.mipmap.each_attention2x);
                        break;
                    default:
                        break;
                }

            }
        }

        attentionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listType values 1, 2 and 3 log their own event ids; any other value logs nothing
                // but still sends the follow update.
                switch (listType) {
                    case 1:
                        AnalyticsUtils.onEvent(getContext(), "105_003001", null);
                        EventTracker.markClick(getContext(), "008-08-01");
                        break;
                    case 2:
                        AnalyticsUtils.onEvent(getContext(), "105_003003", null);
                        EventTracker.markClick(getContext(), "008-09-01");
                        break;
                    case 3:
                        AnalyticsUtils.onEvent(getContext(), "105_003005", null);
                        EventTracker.markClick(getContext(), "008-10-01");
                        break;
                }
                updateFollow(data);

            }
        });

    }

    /**
     * Example: on the current user's own listType 2 list, is_follow_tog 0 sends focus 1 and any
     * other value sends 2. On the current user's own other lists, the value is always 2. On
     * another user's list, followStatus 0 sends 1 and 1 or 2 sends 2; any other value reuses
     * whatever focusStatus was last sent from this holder.
     */
    private void updateFollow(final AttentionBean.ResultBean data) {
        Map<String, String> map = new HashMap<>();
        if (listType == 2)
        {
            if (ownerId == User.getInstance().getId()) {
                if (data.getIs_follow_tog() == 0)
                {
                    focusStatus = 1;
                } else {
                    focusStatus = 2;
                }
            } else {
                switch (followStatus) {
                    case 0:
                        focusStatus = 1;
                        break;
                    case 1:
                    case 2:
                        focusStatus = 2;
                        break;
                }
            }
            map.put("focus", "" + focusStatus);
            map.put("role_type", "0");
            map.put("role_type_ed", "" + data.getRole_type());
            // listType 2 rows identify the target user by follow_user_id, while the other branch
            // uses followed_user_id.
            map.put("followed_user_id", "" + data.getFollow_user_id());
        } else {

            if (ownerId == User.getInstance().getId()) {
                focusStatus = 2;
            } else {
                switch (followStatus) {
                    case 0:
                        focusStatus = 1;
                        break;
                    case 1:
                    case 2:
                        focusStatus = 2;
                        break;
                }
            }
            map.put("focus", "" + focusStatus);
            map.put("role_type", "0");
            // Outside listType 2, role_type_ed is taken from the row's role_type_ed field.
            map.put("followed_user_id", "" + data.getFollowed_user_id());
            if (listType == 2)
            {
                map.put("role_type_ed", "" + data.getRole_type());
            } else {
                map.put("role_type_ed", "" + data.getRole_type_ed());
            }
        }

        HttpHelper.postJson("https://api.glucoapp.example/friend/dynamics/focus", map, new TipsHttpCallback() {
            @Override
            public void onSuc(Object result) {
                String str = (String) result;
                handleResponseStatus(str);
            }

            @Override
            public void onErr(Throwable throwable, boolean b) {
            }

            // listType 2 and another user's lists read result.focus_status and store it on every
            // row whose user_id matches. A JSONException only prints its stack trace and leaves
            // the rows unchanged, but for the current user's own non-2 list the adapter is still
            // refreshed.
            public void handleResponseStatus(String result) {
                if (listType == 2)
                {
                    LogUtils.logDebug("result:" + result);
                    try {
                        // This local variable shadows the focusStatus field, so the field keeps
                        // the value that was sent.
                        int focusStatus = new JSONObject(result).getJSONObject("result").getInt("focus_status");
                        String statusDesc = new JSONObject(result).getJSONObject("result").getString("focus_status_desc");
                        LogUtils.logDebug("focus_status--->" + focusStatus);
                        LogUtils.logDebug("focus_status_desc--->" + statusDesc);
                        for (int i = 0; i < adapter.getAllData().size(); i++) {
                            AttentionBean.ResultBean listData = adapter.getAllData().get(i);
                            if (listData.getUser_id() == data.getUser_id()) {
                                listData.setIs_follow_tog(focusStatus);
                                adapter.getAllData().set(i, listData);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    if (ownerId == User.getInstance().getId()) {
                        for (int i = 0; i < adapter.getAllData().size(); i++) {
                            AttentionBean.ResultBean resultBean = adapter.getAllData().get(i);
                            // Matching is by user_id, so every row for the same user is passed to
                            // adapter.f, not only the tapped one.
                            if (resultBean.getUser_id() == data.getUser_id()) {
                                adapter.f(i);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        try {
                            int focusStatus = new JSONObject(result).getJSONObject("result").getInt("focus_status");
                            LogUtils.logDebug("focus_status--->" + focusStatus);
                            for (int i = 0; i < adapter.getAllData().size(); i++) {
                                AttentionBean.ResultBean listData = adapter.getAllData().get(i);
                                if (listData.getUser_id() == data.getUser_id()) {
                                    listData.setIs_follow_tog(focusStatus);
                                    adapter.getAllData().set(i, listData);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        });
    }

}
