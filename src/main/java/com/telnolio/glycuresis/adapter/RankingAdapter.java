/*
 * Shows a ranked list of users with rank, avatar, nickname, diabetes type, diagnosis time, sex,
 * label and follow state, and lets the viewer open a user's home page or follow them.
 * RankingAdapter creates a RankingViewHolder for every view type, and setData fills that holder
 * from a ResultBean. Tapping the follow button posts the requested follow state to the server. The
 * response writes the new status back into the same bean and tells the adapter to redraw, so the
 * row rebinds from the updated bean. Clicks are logged through EventTracker and AnalyticsUtils
 * before they act.
 */
package com.telnolio.glycuresis.adapter;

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
import com.telnolio.glycuresis.ui.mian.part_glucose_social.HomepageActivity;
import com.telnolio.glycuresis.utils.ActivityJumper;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class RankingAdapter extends com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter<ControlGlucoseRankingBean.ResultBean> {

    public RankingAdapter(Context context) {
        super(context);
        initViewTypes();
    }

    private void initViewTypes() {
        // This anonymous class's a returns true for every view type it receives.
        a(new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.e_3() {
            @Override
            public boolean a(int viewType) {
                return true;
            }
        });
    }

    @Override
    public com.jude.easyrecyclerview.adapter.BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same layout and holder.
        return new RankingViewHolder(parent, this);
    }

    private static class RankingViewHolder extends com.jude.easyrecyclerview.adapter.BaseViewHolder<ControlGlucoseRankingBean.ResultBean> {

        private ImageView iconView;
        private TextView nickView;
        private ImageView numberView;
        private TextView dateView;
        private TextView label;
        private View focusView;
        private TextView glucoseView;
        private ImageView sexView;
        private TextView timeView;
        private TextView numberDegreeView;
        /**
         * The holder keeps its adapter so that setData can call c and followUser can trigger a
         * redraw.
         */
        private RankingAdapter adapter;

        /**
         * Built once per holder: a default head image shows while loading and on failure, with
         * memory caching, full ARGB_8888 colour and centre cropping.
         */
        private ImageOptions imageOptions = new ImageOptions.Builder()
                .setLoadingDrawableId(R.mipmap.ic_m_head_156)
                .setFailureDrawableId(R.mipmap.ic_m_head_156).setFadeIn(true)
                .setUseMemCache(true).setConfig(Bitmap.Config.ARGB_8888)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();

        RankingViewHolder(ViewGroup parent, RankingAdapter adapter) {
            super(parent, R.layout.item_control_glucose_ranking);
            this.adapter = adapter;
            iconView = (ImageView) $(R.id.iv_icon);
            nickView = (TextView) $(R.id.tv_name);
            numberView = (ImageView) $(R.id.iv_number);
            dateView = (TextView) $(R.id.tv_div);
            label = (TextView) $(R.id.item_tv_job);
            focusView = $(R.id.tv_attention);
            glucoseView = (TextView) $(R.id.tv_type);

            sexView = (ImageView) $(R.id.iv_sex);
            timeView = (TextView) $(R.id.tv_time);
            numberDegreeView = (TextView) $(R.id.tv_number);
        }

        @Override
        public void setData(final ControlGlucoseRankingBean.ResultBean bean) {
            // Values 0, 1 and 2 get a medal image and hide the text; any other value hides the
            // image and shows the value plus one, so 3 reads "4".
            switch (adapter.c(bean)) {
                case 0:
                    numberView.setVisibility(View.VISIBLE);
                    numberDegreeView.setVisibility(View.GONE);
                    numberView.setImageResource(R.mipmap.pub_ranking_01);
                    break;
                case 1:
                    numberView.setVisibility(View.VISIBLE);
                    numberDegreeView.setVisibility(View.GONE);
                    numberView.setImageResource(R.mipmap.pub_ranking_02);
                    break;
                case 2:
                    numberView.setVisibility(View.VISIBLE);
                    numberDegreeView.setVisibility(View.GONE);
                    numberView.setImageResource(R.mipmap.pub_ranking_03);
                    break;
                default:
                    numberView.setVisibility(View.GONE);
                    numberDegreeView.setVisibility(View.VISIBLE);
                    numberDegreeView.setText((adapter.c(bean) + 1) + "");
                    break;
            }
            String head_url = bean.getHead_url();
            String nick_name = bean.getNick_name();
            String diabetes_type = bean.getDiabetes_type();
            String diagnosis_time = bean.getDiagnosis_time();
            // The avatar loads through xUtils with this holder's options.
            x.image().bind(iconView, head_url, imageOptions);
            nickView.setText(nick_name);
            // A null or empty type shows "未知".
            glucoseView.setText(TextUtils.isEmpty(diabetes_type) ? "未知" : diabetes_type);
            // The diagnosis time is shown only when the type is set and is not "未知", "其他" or "正常".
            if (TextUtils.isEmpty(diabetes_type) || diabetes_type.equals("未知") ||
                    diabetes_type.equals("其他") || diabetes_type.equals("正常")) {
                timeView.setVisibility(View.GONE);
            } else {
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(diagnosis_time);
            }

            // dateView depends only on whether the diagnosis time is non-empty, independent of the
            // type check above.
            dateView.setVisibility(TextUtils.isEmpty(diagnosis_time) ? View.GONE : View.VISIBLE);
            // 1 and 2 show their icon. 3, 0, or any other value hides it.
            switch (bean.getSex()) {
                case 1:
                    sexView.setVisibility(View.VISIBLE);
                    sexView.setImageResource(R.mipmap.mancircle);
                    break;
                case 2:
                    sexView.setVisibility(View.VISIBLE);
                    sexView.setImageResource(R.mipmap.womancircle);
                    break;
                case 3:
                default:
                    sexView.setVisibility(View.GONE);
                    break;
            }
            // An empty label hides the label view; any other label is shown.
            if (bean.getLabel().equals("")) {
                label.setVisibility(View.GONE);
            } else {
                label.setVisibility(View.VISIBLE);
                label.setText(bean.getLabel());
            }
            // The follow button is hidden only on the viewer's own row with role type 0; every
            // other row shows it.
            if (User.getInstance().getId() == bean.getUser_id() && bean.getRole_type() == 0) {
                focusView.setVisibility(View.GONE);
            } else {
                focusView.setVisibility(View.VISIBLE);
                // A focus status outside 0 to 2 leaves a recycled view with the background from
                // its previous bind.
                switch (bean.getFocus_status()) {
                    case 0:
                        focusView.setBackgroundResource(R.mipmap.add_attention2x);
                        break;
                    case 1:
                        focusView.setBackgroundResource(R.mipmap.attention2x);
                        break;
                    case 2:
                        focusView.setBackgroundResource(R.mipmap.each_attention2x);
                        break;
                }
            }
            // The listener is attached even when the button is hidden, and a logged-out viewer is
            // sent to registration instead of following.
            focusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.markClick(getContext(),"008-01-14-02");
                    if (User.getInstance().isLogout()) {
                        ActivityJumper.startRegisteredActivity(getContext());
                    } else {
                        followUser(bean);
                    }

                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.onEvent(getContext(), "105_002042",null);
                    EventTracker.markClick(getContext(),"008-01-14-01:"+bean.getUser_id());
                    // Opens the user's home page with user_id and role_type extras, routed through
                    // startActivityAfterLogin.
                    ActivityJumper.startActivityAfterLogin(getContext(),new Intent(getContext(), HomepageActivity.class).
                            putExtra("user_id",bean.getUser_id()).putExtra("role_type",bean.getRole_type()));
                }
            });
        }

        private void followUser(final ControlGlucoseRankingBean.ResultBean bean) {
            AnalyticsUtils.onEvent(getContext(), "105_002043",null);
            Map<String, String> map = new HashMap<>();
            // Maps the current state to the requested one: 0 asks for "1", while 1 and 2 both ask
            // for "2"; any other status sends no focus key.
            switch (bean.getFocus_status()) {
                case 0:
                    map.put("focus", "1");
                    break;
                case 1:
                    map.put("focus", "2");
                    break;
                case 2:
                    map.put("focus", "2");
                    break;
            }
            // role_type is sent as "0", while role_type_ed and followed_user_id come from this
            // row's bean.
            map.put("role_type", "0");
            map.put("role_type_ed", bean.getRole_type() + "");
            map.put("followed_user_id", bean.getUser_id() + "");
            HttpHelper.postParams("https://api.service.example/friend/dynamics/focus", map, new TipsHttpCallback() {

                @Override
                public void onSuc(Object result) {
                    handleFocusResult((String) result);
                }

                public void handleFocusResult(String result) {
                    LogUtils.logDebug("result:" + result);
                    try {
                        // Expects a JSON body whose result object holds focus_status and
                        // focus_status_desc; both are read before either is stored, so a missing
                        // field throws JSONException and leaves the bean unchanged.
                        int focus_status = new JSONObject(result).getJSONObject("result").getInt("focus_status");
                        String focus_status_desc = new JSONObject(result).getJSONObject("result").getString("focus_status_desc");
                        LogUtils.logDebug("focus_status--->" + focus_status);
                        LogUtils.logDebug("focus_status_desc--->" + focus_status_desc);
                        // Writing into the shared bean and then notifying the whole adapter makes
                        // setData run again and pick the new background.
                        bean.setFocus_status(focus_status);
                        bean.setFocus_status_desc(focus_status_desc);
                        RankingViewHolder.this.adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onErr(Throwable ex, boolean isOnCallback) {

                }
            });
        }
    }
}
