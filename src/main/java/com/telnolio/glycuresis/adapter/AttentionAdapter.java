/*
 * Adapter for a list of users who can be followed, built on EasyRecyclerView's
 * RecyclerArrayAdapter. Position 0 gets an empty-header row and every other position gets a user
 * row that shows avatar, name, diabetes type, diagnosis time, label and sex from a
 * ControlGlucoseRankingBean.ResultBean. The follow button posts a focus change to the server. On a
 * parsable reply, the bean's focus_status and its description are overwritten from the response
 * and the whole adapter is redrawn, so the button image follows the server's state. Tapping a user
 * row opens that user's homepage through ActivityJumper.startActivityAfterLogin.
 */
package com.telnolio.glycuresis.adapter;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.ControlGlucoseRankingBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.HomepageActivity;
import com.telnolio.glycuresis.utils.ActivityJumper;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class AttentionAdapter extends RecyclerArrayAdapter<ControlGlucoseRankingBean.ResultBean> {
    /**
     * Instantiates a new Easy Adapter
     *
     * @param context The context where it resides
     */
    public AttentionAdapter(Context context) {
        super(context);
    }

    @Override
    public com.jude.easyrecyclerview.adapter.BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 comes from getViewType only for position 0; any other type gets a user row.
        if (viewType == 1) {
            return new EmptyHeaderViewHolder(parent);
        } else {
            return new AttentionViewHolder(parent, this);
        }
    }

    @Override
    public int getViewType(int position) {
        // Position 0 maps to type 1 (empty header); every other position, e.g. 3, maps to type 2
        // (user row).
        if (position == 0) return 1;
        return 2;
    }

    /**
     * Binds one ResultBean to item_layout_attention and sends follow toggles; it keeps the adapter
     * so that a server reply can trigger a full redraw.
     */
    private class AttentionViewHolder extends BaseViewHolder<ControlGlucoseRankingBean.ResultBean> {

        /**
         * One options object per holder: default head image while loading and on failure, fade-in,
         * memory cache and center-crop.
         */
        private ImageOptions imageOptions = new ImageOptions.Builder().setLoadingDrawableId(R.mipmap.ic_m_head_156)
                .setFailureDrawableId(R.mipmap.ic_m_head_156).setFadeIn(true)
                .setUseMemCache(true)
                .setConfig(Bitmap.Config.ARGB_8888)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
        private ImageView avatarView;
        private TextView nameView;
        private TextView jobView;
        private View attentionButton;
        private TextView typeView;
        private ImageView sexView;
        private TextView timeView;

        /**
         * Used only to call notifyDataSetChanged after a follow reply is parsed.
         */
        private AttentionAdapter adapter;

        /**
         * Child views are looked up once here and reused on every setData call for this holder.
         */
        AttentionViewHolder(ViewGroup itemView, AttentionAdapter adapter) {
            super(itemView, R.layout.item_layout_attention);
            avatarView = (ImageView) $(R.id.iv_icon);
            nameView = (TextView) $(R.id.tv_name);
            jobView = (TextView) $(R.id.item_tv_job);//职业
            attentionButton = $(R.id.tv_attention);
            typeView = (TextView) $(R.id.tv_type);
            sexView = (ImageView) $(R.id.iv_sex);//性别
            timeView = (TextView) $(R.id.tv_time);//诊断时间

            this.adapter = adapter;
        }

        @Override
        public void setData(final ControlGlucoseRankingBean.ResultBean resultBean) {
            super.setData(resultBean);

            String head_urlImg = resultBean.getHead_url();
            String name = resultBean.getNick_name();
            String type = resultBean.getDiabetes_type();
            String time = resultBean.getDiagnosis_time();
            int sex = resultBean.getSex();

            //加载头像
            x.image().bind(avatarView, head_urlImg, imageOptions);

            //姓名
            nameView.setText(name);

            // An empty or null type is displayed as 未知 (unknown).
            typeView.setText(TextUtils.isEmpty(type) ? "未知" : type);
            //诊断时间
            if (TextUtils.isEmpty(type) || type.equals("未知") ||
                    type.equals("其他") || type.equals("正常")) {
                // Reached when type is empty or null, 未知, 其他 or 正常; isEmpty is checked first, so
                // the equals calls never see a null type.
                timeView.setVisibility(View.GONE);
            } else {
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(time);
            }

            //当职业为空时候，隐藏控件
            if (resultBean.getLabel().equals("")) {
                // Only an exactly empty label hides the job view; a label of spaces is still
                // shown.
                jobView.setVisibility(View.GONE);
            } else {
                jobView.setVisibility(View.VISIBLE);
                jobView.setText(resultBean.getLabel());
            }

            //性别
            if (sex == 1) {//男
                // Sex code 1 shows the male icon, 2 the female icon, and any other value hides the
                // icon.
                sexView.setVisibility(View.VISIBLE);
                sexView.setImageResource(R.mipmap.ic_m_male_alph2x);
            } else if (sex == 2) {//女
                sexView.setVisibility(View.VISIBLE);
                sexView.setImageResource(R.mipmap.ic_m_famale_alph2x);
            } else {
                sexView.setVisibility(View.GONE);
            }


            //判断是否是自己
            if (User.getInstance().getId() == resultBean.getUser_id() &&
                    resultBean.getRole_type() == 0) {//自己
                // Hidden only when the id matches the logged-in user and role_type is 0, so the
                // same id under another role still shows the button.
                attentionButton.setVisibility(View.GONE);
            } else {
                attentionButton.setVisibility(View.VISIBLE);

                // focus_status 0, 1 and 2 pick the add, followed and mutual-follow images; any
                // other value leaves the current background unchanged.
                switch (resultBean.getFocus_status()) {
                    case 0:
                        attentionButton.setBackgroundResource(R.mipmap.add_attention2x);
                        break;
                    case 1:
                        attentionButton.setBackgroundResource(R.mipmap.attention2x);
                        break;
                    case 2:
                        attentionButton.setBackgroundResource(R.mipmap.each_attention2x);
                        break;
                }
            }

            //关注按钮点击事件
            attentionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Logged-out users are sent to registration instead of making the request.
                    if (User.getInstance().isLogout()){
                        ActivityJumper.startRegisteredActivity(getContext());
                    } else {
                        // The listener captures the bean from this bind, and each setData call
                        // replaces it.
                        toggleFocus(resultBean);
                    }
                }
            });

            //item条目点击
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the row's user_id and role_type as extras to the homepage.
                    ActivityJumper.startActivityAfterLogin(getContext(),
                            new Intent(getContext(), HomepageActivity.class)
                                    .putExtra("user_id", resultBean.getUser_id())
                                    .putExtra("role_type", resultBean.getRole_type()));
                }
            });
        }

        /**
         * Maps the current status to the requested action: 0 sends focus=1 (follow), while 1 or 2
         * send focus=2 (unfollow). For example, a mutual follow (2) posts focus=2. Any other
         * status sends no focus key. The bean is not changed until the server answers.
         */
        private void toggleFocus(final ControlGlucoseRankingBean.ResultBean resultBean) {
            Map map = new HashMap();
            switch (resultBean.getFocus_status()) {
                case 0: {//添加关注
                    map.put("focus", "1");
                }
                break;
                case 1:
                case 2: {//取消关注
                    map.put("focus", "2");
                }
                break;
            }

            // The requester's role is fixed at 0, the same value the self check in setData
            // requires; the target's role and id are sent as strings.
            map.put("role_type", "0");
            map.put("role_type_ed", "" + resultBean.getRole_type());
            map.put("followed_user_id", "" + resultBean.getUser_id());

            HttpHelper.postParams("https://api.service.example/friend/dynamics/focus", map, new TipsHttpCallback() {
                @Override
                public void onSuc(Object o) {
                    // The success payload is cast to String and parsed as JSON.
                    handleResponseStatus((String) o);
                }

                // Nothing is done here, so on error the bean and button stay unchanged.
                @Override
                public void onErr(Throwable throwable, boolean b) {

                }

                public void handleResponseStatus(String result) {
                    LogUtils.logDebug("result:" + result);
                    try {
                        // Expects result.focus_status as an int and result.focus_status_desc as a
                        // string. A missing key throws JSONException, which is printed and leaves
                        // the bean unchanged.
                        int focus_status = new JSONObject(result).getJSONObject("result").getInt("focus_status");
                        String focus_status_desc = new JSONObject(result).getJSONObject("result").getString("focus_status_desc");

                        LogUtils.logDebug("focus_status--->" + focus_status);
                        LogUtils.logDebug("focus_status_desc--->" + focus_status_desc);

                        // The status is taken from the server reply rather than flipped locally,
                        // so the next toggle starts from the server's value.
                        resultBean.setFocus_status(focus_status);
                        resultBean.setFocus_status_desc(focus_status_desc);

                        // A full refresh rebinds every row so that the button image matches the
                        // new status.
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Header row shown at position 0; it is static because it uses no adapter state.
     */
    private static class EmptyHeaderViewHolder extends BaseViewHolder<ControlGlucoseRankingBean.ResultBean> {

        private TextView changeOtherView;

        EmptyHeaderViewHolder(ViewGroup itemView) {
            super(itemView, R.layout.rv_conversation_attention_empty_head);
            changeOtherView = (TextView) $(R.id.tv_change_other);

            changeOtherView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The change-batch text only shows a toast (换一批); it does not reload the list.
                    ToastUtils.showToast("换一批");
                }
            });
        }
    }
}
