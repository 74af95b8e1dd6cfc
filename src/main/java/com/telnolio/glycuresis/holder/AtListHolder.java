/*
 * Binds one entry of the "@ me" list (AtMeBean.ResultBean) into an item_aite_list row, showing the
 * author's avatar, name, sex badge, label, diabetes type, diagnosis time and post time. When the
 * news has a non-null at_json list, it also shows the post text, photos and like and comment
 * counters. setData runs on every bind and installs fresh click listeners that capture the bean
 * just bound, so a recycled row always acts on its current entry. renderContent and buildAtSpans
 * turn each mentioned nickname in the text into a green clickable span. A successful like request
 * flips is_like and adjusts like_count inside the bean itself, so the change survives rebinding.
 */
package com.telnolio.glycuresis.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.AtMeBean;
import com.telnolio.glycuresis.customview.NineGridTestLayout;
import com.telnolio.glycuresis.customview.RatioImageView;
import com.telnolio.glycuresis.mission.TaskReporter;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.ui.mian.part_glucose_manager.GalleryActivity;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.AiteActivity;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.CommentDetialActivity;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.HomepageActivity;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.ImageUtils;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.TimeFormatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.xutils.image.ImageOptions;

public class AtListHolder extends com.jude.easyrecyclerview.adapter.BaseViewHolder<AtMeBean.ResultBean> implements View.OnClickListener {
    public static final String TAG = "AtListHolder";
    /**
     * Shared by every bind of this holder: the default head drawable shows while the image loads
     * and when loading fails, and avatars are cropped to a circle and cached in memory.
     */
    ImageOptions avatarOptions = new ImageOptions.Builder().setLoadingDrawableId(R.mipmap.ic_m_head_156)
            .setFailureDrawableId(R.mipmap.ic_m_head_156)
            .setFadeIn(true)
            .setUseMemCache(true)
            .setCircular(true).build();

    /**
     * Set once in the constructor from the context cast, and public so it can be read from outside
     * the holder.
     */
    public AiteActivity activity;

    private Context context;
    private TextView contentText;
    private ImageView iconImage;
    private TextView nameText;
    private ImageView sexImage;
    private final TextView timeText;
    private final LinearLayout likeLayout;
    private final LinearLayout commentLayout;
    private final ImageView likeImage;
    private final TextView likeCountText;
    private final TextView commentCountText;
    private final NineGridTestLayout photoGrid;
    private final LinearLayout deleteCommentLayout;
    private final LinearLayout contentLayout;
    private LinearLayout footerLayout;
    private ImageView nightImage;
    private final TextView jobText;
    private final TextView diabetesTypeText;
    private final TextView diagnosisTimeText;
    private final TextView locationText;  // 位置和城市
    private final TextView cityText;
    private final ImageView locationImage;

    public AtListHolder(ViewGroup root, final Context context) {
        super(root, R.layout.item_aite_list);
        this.context = context;

        // The cast throws ClassCastException unless the holder is created from an AiteActivity;
        // later code also casts the same context to Activity and FragmentActivity and relies on
        // this.
        activity = (AiteActivity) context;

        contentText = (TextView) $(R.id.tv_content);
        iconImage = (ImageView) $(R.id.iv_icon);
        nameText = (TextView) $(R.id.tv_name);
        sexImage = (ImageView) $(R.id.iv_sex);
        nightImage = (ImageView) $(R.id.iv_night);
        photoGrid = (NineGridTestLayout) $(R.id.nine_photo_view);
        timeText = (TextView) $(R.id.tv_item_time);
        likeLayout = (LinearLayout) $(R.id.layout_like);
        commentLayout = (LinearLayout) $(R.id.layout_comment);
        likeImage = (ImageView) $(R.id.iv_like);
        likeCountText = (TextView) $(R.id.tv_num_like);
        commentCountText = (TextView) $(R.id.tv_num_comment);
        deleteCommentLayout = (LinearLayout) $(R.id.layout_delete_comment);
        contentLayout = (LinearLayout) $(R.id.layout_content);
        jobText = (TextView) $(R.id.tv_job);
        diabetesTypeText = (TextView) $(R.id.tv_normal);
        diagnosisTimeText = (TextView) $(R.id.tv_type_time);
        locationText = (TextView) $(R.id.tv_location);
        cityText = (TextView) $(R.id.tv_city);
        locationImage = (ImageView) $(R.id.iv_location);


    }

    /**
     * Because the row is recycled, each branch below sets both the visibility and the content of
     * the views it touches, so nothing left over from the previous bean stays on screen.
     */
    @Override
    public void setData(final AtMeBean.ResultBean bean) {
        ImageUtils.displayImage(iconImage, bean.getHead_url(), avatarOptions);
        nameText.setText(bean.getNick_name());

        // A sex value of 1 picks the male circle and 2 the female circle; 0 or any other value
        // hides the badge.
        if (bean.getSex() == 1) {
            sexImage.setImageResource(R.mipmap.mancircle);
            sexImage.setVisibility(View.VISIBLE);
        } else if (bean.getSex() == 2) {
            sexImage.setImageResource(R.mipmap.womancircle);
            sexImage.setVisibility(View.VISIBLE);
        } else {
            sexImage.setVisibility(View.GONE);
        }

        // A null or empty label hides the view; the label "官方" (official) gets its own background,
        // and every other label gets the normal one.
        if (TextUtils.isEmpty(bean.getLabel())) {
            jobText.setVisibility(View.GONE);
        } else {
            jobText.setVisibility(View.VISIBLE);
            jobText.setText(bean.getLabel());
            if ("官方".equals(bean.getLabel())) {
                jobText.setBackgroundResource(R.drawable.bg_job_text_office);
            } else {
                jobText.setBackgroundResource(R.drawable.bg_job_text);
            }
        }

        // A missing type is displayed as "未知" (unknown). The next check reads back the displayed
        // text, so "未知", "正常" and "其他" all hide the diagnosis time; for example, a type such as
        // "1型" shows it.
        if (TextUtils.isEmpty(bean.getDiabetes_type())) {
            diabetesTypeText.setText("未知");
        } else {
            diabetesTypeText.setText(bean.getDiabetes_type());
        }

        String diabetesText = diabetesTypeText.getText().toString();
        if (TextUtils.isEmpty(bean.getDiabetes_type())||"未知".equals(diabetesText)||"正常".equals(diabetesText)||"其他".equals(diabetesText)) {
            diagnosisTimeText.setVisibility(View.GONE);
        }else {
            diagnosisTimeText.setVisibility(View.VISIBLE);
            diagnosisTimeText.setText(bean.getDiagnosis_time());
        }
        List<AtMeBean.ResultBean.NewsInfoBean.AtJsonBean> atJson = bean.getNews_info().getAt_json();

        // news_info must be non-null here. A null at_json switches the row to the delete layout
        // and hides the content, and in that case none of the content listeners are installed.
        if (bean.getNews_info().getAt_json() != null) {
            contentLayout.setVisibility(View.VISIBLE);
            deleteCommentLayout.setVisibility(View.GONE);

            renderContent(bean);

            // A zero count shows the localized "praise" or "comment" word instead of "0"; for
            // example, 3 likes shows "3".
            if (bean.getNews_info().getLike_count() == 0) {
                likeCountText.setText(context.getString(R.string.praise));
            } else {
                likeCountText.setText("" + bean.getNews_info().getLike_count());
            }
            if (bean.getNews_info().getComment_count() == 0) {
                commentCountText.setText(context.getString(R.string.comment));
            } else {
                commentCountText.setText("" + bean.getNews_info().getComment_count());
            }
            // The like state sets both the thumb icon and the count colour: green when is_like is
            // 1, and grey otherwise.
            if (bean.getNews_info().getIs_like() == 1) {
                likeImage.setImageResource(R.mipmap.choose_thumbs);
                likeCountText.setTextColor(context.getResources().getColor(R.color.green_tab));
            } else {
                likeImage.setImageResource(R.mipmap.thumbs);
                likeCountText.setTextColor(context.getResources().getColor(R.color.gray_313131));
            }

            // image must be non-null. Resized URLs go to the grid and full-size URLs go to the
            // gallery, both at the same index, so a tapped grid position also indexes
            // originalList.
            final List<AtMeBean.ResultBean.NewsInfoBean.ImageBean> image = bean.getNews_info().getImage();
            final ArrayList<String> list = new ArrayList<>();
            final ArrayList<String> originalList = new ArrayList<>();

            for (int i = 0; i < image.size(); i++) {
                list.add(image.get(i).getImage_url_resize());
                originalList.add(image.get(i).getImage_url());
            }

            // The gallery gets the full-size URL list and the tapped index as "ID". The grid's
            // already loaded bitmaps are passed through the static NineGridTestLayout.imageMap,
            // which is assigned before startActivity.
            photoGrid.setOnClickImageListener(new NineGridTestLayout.OnClickImageListener() {
                @Override
                public void onImageClick(RatioImageView v, int position, String url, ArrayList<String> urlList) {
                    Intent intent = new Intent(context, GalleryActivity.class);
                    intent.putStringArrayListExtra("list", originalList);
                    LogUtils.logHttpInfoChunked("-----" + photoGrid.getBitmaps().size());
                    NineGridTestLayout.imageMap = photoGrid.getBitmaps();
                    intent.putExtra("ID", position);
                    context.startActivity(intent);
                    ((FragmentActivity) context).overridePendingTransition(R.anim.activity_photo_enter, -1);
                }
            });

            photoGrid.setUrlList(list);


            // is_like in the request is the target state. For example, a current is_like of 1
            // sends 0 to unlike, and 0 sends 1 to like.
            likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.onEvent(getContext(), "105_002018", null);
                    EventTracker.markClick(context, "008-13-06");
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("nc_id", "" + bean.getNews_id());
                    map.put("liked_user_id", "" + bean.getAt_user_id());
                    map.put("role_type", "0");
                    map.put("role_type_ed", "" + bean.getRole_type());
                    map.put("type", "0");
                    map.put("is_like", (bean.getNews_info().getIs_like() == 1 ? 0 : 1) + "");
                    // TipsHttpCallback is given the context as an Activity, which holds because
                    // the context is an AiteActivity.
                    HttpHelper.getParams("https://api.glucoapp.example/friend/dynamics/doLike", map, new TipsHttpCallback((Activity) context) {
                        @Override
                        public void onSuc(Object result) {
                            String str = (String) result;
                            handleResponseStatus(str);
                        }

                        // The response is only logged and not parsed. The bean's is_like is
                        // flipped and like_count moves by one, so later binds of this bean show
                        // the new state.
                        public void handleResponseStatus(String result) {
                            LogUtils.logHttpInfoChunked(result);
                            bean.getNews_info().setIs_like(bean.getNews_info().getIs_like() == 1 ? 0 : 1);

                            if (bean.getNews_info().getIs_like() == 1) {
                                likeImage.setImageResource(R.mipmap.choose_thumbs);
                                // Only a new like reports task 25 to TaskReporter; unliking
                                // reports nothing.
                                bean.getNews_info().setLike_count(bean.getNews_info().getLike_count() + 1);
                                likeCountText.setText("" + bean.getNews_info().getLike_count());
                                likeCountText.setTextColor(context.getResources().getColor(R.color.green_tab));

                                TaskReporter.getInstance().submitTask(25, (Activity) context);
                            } else {
                                likeImage.setImageResource(R.mipmap.thumbs);
                                bean.getNews_info().setLike_count(bean.getNews_info().getLike_count() - 1);
                                likeCountText.setTextColor(context.getResources().getColor(R.color.gray_313131));
                                // Unliking from 1 gives 0, so the text falls back to the "praise"
                                // word rather than showing "0".
                                if (bean.getNews_info().getLike_count() == 0) {
                                    likeCountText.setText(context.getString(R.string.praise));
                                    likeCountText.setTextColor(context.getResources().getColor(R.color.gray_313131));
                                } else {
                                    likeCountText.setText("" + bean.getNews_info().getLike_count());
                                }
                            }
                        }
                        @Override
                        public void onErr(Throwable throwable, boolean b) {

                        }
                    });
                }
            });

            if (bean.getNews_info().getIs_like() == 1) {
                likeImage.setImageResource(R.mipmap.choose_thumbs);
            } else {
                likeImage.setImageResource(R.mipmap.thumbs);
            }

            // Opens the comment detail for this news with comment=true, from=400 and the author's
            // role_type passed as role_type_ed.
            commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AnalyticsUtils.onEvent(getContext(), "105_002017", null);

                    EventTracker.markClick(context, "008-13-05");
                    Intent intent = new Intent(context, CommentDetialActivity.class);
                    intent.putExtra("newsId", bean.getNews_id());
                    intent.putExtra("comment", true);
                    intent.putExtra("from", 400);
                    intent.putExtra("role_type_ed", bean.getRole_type());

                    context.startActivity(intent);
                }
            });


        } else {
            deleteCommentLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
        // Tapping the name or the avatar opens the same author homepage with at_user_id and
        // role_type; the two listeners differ only in their analytics and click-tracking ids.
        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.onEvent(getContext(), "105_002014", null);
                EventTracker.markClick(context, "008-13-02");

                Intent intent = new Intent(context, HomepageActivity.class);
                intent.putExtra("user_id", bean.getAt_user_id());
                intent.putExtra("role_type", bean.getRole_type());
                context.startActivity(intent);
            }
        });

        iconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.onEvent(getContext(), "105_002015", null);
                EventTracker.markClick(context, "008-13-03");
                Intent intent = new Intent(context, HomepageActivity.class);
                intent.putExtra("user_id", bean.getAt_user_id());
                intent.putExtra("role_type", bean.getRole_type());
                context.startActivity(intent);
            }
        });


        // add_time is in seconds; multiplying by 1000L widens it to long before the multiply, so a
        // large timestamp does not overflow int on its way to milliseconds.
        String datetime = TimeFormatUtil.formatTimestamp(bean.getAdd_time() * 1000L);
        timeText.setText(datetime);

    }

    /**
     * Shows the news text with mention spans from buildAtSpans. The SPANNABLE buffer type keeps
     * the ClickableSpans attached so the movement method can deliver taps to them.
     */
    public void renderContent(AtMeBean.ResultBean resultBean) {
        String newsMessage = resultBean.getNews_info().getNews(); // 动态文字内容

        // 设置点击事件需要包含
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        contentText.setText(buildAtSpans(newsMessage, resultBean), TextView.BufferType.SPANNABLE);
    }

    /**
     * For each at_json entry, every occurrence of its nickname in the text gets a span. Each
     * search resumes at the end of the previous match; for example, with "hi Tom and Tom" and
     * nickname "Tom", spans cover [3,6) and [11,14). atMessage must be non-null.
     */
    private SpannableStringBuilder buildAtSpans(String atMessage, AtMeBean.ResultBean resultBean) {

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(atMessage);
        final List<AtMeBean.ResultBean.NewsInfoBean.AtJsonBean> atJson = resultBean.getNews_info().getAt_json();

        if (atJson != null && atJson.size() > 0) {
            for (int i = 0; i < atJson.size(); i++) {
                String nick_name = atJson.get(i).getNick_name();
                int startIdx = atMessage.indexOf(nick_name, 0);

                while (startIdx != -1) {
                    // position is a final copy of i for the anonymous span. The click reads
                    // user_id and role_type_ed from atJson at tap time, using that index.
                    final int position = i;
                    ClickableSpan clickSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            Intent intent = new Intent(context, HomepageActivity.class);
                            intent.putExtra("user_id", atJson.get(position).getUser_id());
                            intent.putExtra("role_type", atJson.get(position).getRole_type_ed());
                            context.startActivity(intent);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(context.getResources().getColor(R.color.green_tab)); // 设置文本颜色
                            ds.setUnderlineText(false); // 去除下划线
                        }
                    };
                    // The span end is exclusive, so it covers exactly the nickname's characters.
                    ssb.setSpan(clickSpan, startIdx, startIdx + nick_name.length(), 0);

                    startIdx = atMessage.indexOf(nick_name, startIdx + nick_name.length());
                }
            }

        }
        return ssb;
    }

    @Override
    public void onClick(View v) {
    }
}
