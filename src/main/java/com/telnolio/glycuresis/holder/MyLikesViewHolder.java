/*
 * Binds one like record in a list, worded by the holder's type as a like the user gave (1) or one
 * they received (2), and shown in one of two layouts. When the liked post carries no author info,
 * the post preview is hidden and the delete-comment layout is shown. Otherwise the preview shows
 * the post's first image or its author's avatar, plus the author's name, label and text. In both
 * layouts a non-empty comment appears as "nickname: content", with the nickname linking to that
 * user's homepage. Taps on the liker's avatar or name log analytics events chosen by isSelf and
 * open the liker's homepage, while setNewsText and buildNewsSpannable form a separate path that
 * turns @-mentions in the post text into links.
 */
package com.telnolio.glycuresis.holder;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.MyLikesBean;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.HomepageActivity;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.ImageUtils;
import com.telnolio.glycuresis.utils.SpanUtil;
import com.telnolio.glycuresis.utils.TimeFormatUtil;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.List;
import org.xutils.image.ImageOptions;

public class MyLikesViewHolder extends BaseViewHolder<MyLikesBean.ResultBean> {

    public static final String TAG = "MyLikesHolder";
    private ImageView avatarView;
    private TextView nameView;
    private TextView jobView;
    private TextView timeView;
    private TextView commentView;
    private TextView replyView;
    private ImageView backAvatarView;
    private TextView backNameView;
    private TextView backJobView;
    private TextView weiboView;
    private RelativeLayout weiboLayout;
    private Context context;
    /**
     * Circular avatar options with memory caching on; both loading and failure show the default
     * head image.
     */
    ImageOptions roundOptions = new ImageOptions.Builder()
            .setLoadingDrawableId(R.mipmap.ic_m_head_156)
            .setFailureDrawableId(R.mipmap.ic_m_head_156)
            .setFadeIn(true).setUseMemCache(true).setCircular(true)
            .build();
    private final LinearLayout deleteCommentLayout;
    /**
     * The watcher added on the last bind, kept so the next bind can remove it before adding a new
     * one; otherwise a recycled row would collect one watcher per bind, and all of them would run
     * on every text change.
     */
    private TextWatcher replyWatcher;
    /**
     * 1 or 2 selects the wording of the like line; with any other value setData leaves that line
     * showing whatever text the recycled view already had.
     */
    private int type;
    /**
     * Chooses which pair of analytics ids the avatar and name clicks report.
     */
    private boolean isSelf;

    /**
     * Same as roundOptions but without memory caching, and still circular; used for the post's
     * first image.
     */
    ImageOptions squareOptions = new ImageOptions.Builder()
            .setLoadingDrawableId(R.mipmap.ic_m_head_156)
            .setFailureDrawableId(R.mipmap.ic_m_head_156)
            .setFadeIn(true).setUseMemCache(false).setCircular(true)
            .build();

    /**
     * type and isSelf stay fixed for the holder's life; only the bean changes per bind.
     */
    public MyLikesViewHolder(ViewGroup parent, Context context, int type, boolean isSelf) {
        super(parent, R.layout.item_my_likes);
        this.context = context;
        this.type = type;
        this.isSelf = isSelf;
        this.avatarView = (ImageView) $(R.id.item_icon);
        this.nameView = (TextView) $(R.id.item_tv_name);
        this.jobView = (TextView) $(R.id.item_tv_job);
        this.timeView = (TextView) $(R.id.item_tv_time);
        this.commentView = (TextView) $(R.id.item_tv_comment);
        this.replyView = (TextView) $(R.id.tv_item_reply);
        this.backAvatarView = (ImageView) $(R.id.item_icon_back);
        this.backNameView = (TextView) $(R.id.item_tv_name_back);
        this.backJobView = (TextView) $(R.id.item_tv_job_back);
        this.weiboView = (TextView) $(R.id.item_tv_weibo);
        this.weiboLayout = (RelativeLayout) $(R.id.layout_weibo);
        deleteCommentLayout = (LinearLayout) $(R.id.layout_delete_comment);
    }

    @Override
    public void setData(final MyLikesBean.ResultBean bean) {
        super.setData(bean);
        //这里是设置点赞的相关信息的type
        if (type ==1) {
            // In both branches, bean type 0 means a liked post and any other value a liked
            // comment.
            if (bean.getType() == 0) {
                commentView.setText("我赞了这条动态");
            } else {
                commentView.setText("我赞了这条评论");
            }
        } else if(type ==2){
            if (bean.getType() == 0) {
                commentView.setText("ta赞了你的动态");
            } else {
                commentView.setText("ta赞了你的评论");
            }
        }

        ImageUtils.displayImage(avatarView, bean.getHead_url(), roundOptions);
        nameView.setText(bean.getNick_name());
        // isEmpty also covers null, so a missing label hides the tag; the label "官方" gets the
        // official background and any other label the normal one.
        if(TextUtils.isEmpty(bean.getLabel())){
            jobView.setVisibility(View.GONE);
        }else {
            jobView.setVisibility(View.VISIBLE);
            jobView.setText(bean.getLabel());
            if ("官方".equals(bean.getLabel())) {
                jobView.setBackgroundResource(R.drawable.bg_job_text_office);
            } else {
                jobView.setBackgroundResource(R.drawable.bg_job_text);
            }
        }

        //动态没有用户信息时显示删除评论的布局
        if (bean.getNews_info().getUser_info() ==null) {
            // This branch runs when news_info has no user_info; news_info itself must be non-null,
            // or the check above throws.
            weiboLayout.setVisibility(View.GONE);
            deleteCommentLayout.setVisibility(View.VISIBLE);
            replyView.setVisibility(View.VISIBLE);
            //设置点赞评论的内容也就是它对应的评论内容

            if (!TextUtils.isEmpty(bean.getComment_info().getContent()) && bean.getComment_info().getContent() != null) {
                Log.d(TAG, "setData: +++++++++++++");
                replyView.setVisibility(View.VISIBLE);
                // The previous watcher is removed first, and the new one is added before setText
                // so that this setText already triggers it.
                replyView.removeTextChangedListener(replyWatcher);
                replyView.addTextChangedListener(replyWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // On each text change, the view's editable text is passed to
                        // EaseSmileUtils.addSmiles.
                        EaseSmileUtils.addSmiles(context, replyView.getEditableText());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                // Here the content goes through getSmiledText before it is set; the comment must
                // carry comment_user_info, whose nickname leads the text, e.g. "Ann: hello".
                replyView.setText(bean.getComment_info().getComment_user_info().getNick_name() + ": " + EaseSmileUtils.getSmiledText(context,
                        bean.getComment_info().getContent()));

                // Called after setText so the nickname is already part of the view's text; a tap
                // opens the commenter's homepage with their id and the comment's role type.
                SpanUtil.setClickableSpan(replyView, bean.getComment_info().getComment_user_info().getNick_name(), new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, HomepageActivity.class);
                        intent.putExtra("user_id",
                                bean.getComment_info().getComment_user_info().getId());
                        intent.putExtra("role_type", bean.getComment_info().getRole_type());
                        context.startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(context.getResources().getColor(R.color.green_tab));
                        ds.setUnderlineText(false);
                    }
                });

            } else {
                replyView.setVisibility(View.GONE);
                Log.d(TAG, "setData: -------------");
            }
        } else {
            deleteCommentLayout.setVisibility(View.GONE);
            weiboLayout.setVisibility(View.VISIBLE);

            // With at least one image the first is shown, e.g. a post with three images shows
            // index 0; a null or empty list falls back to the author's avatar in the round style.
            if (bean.getNews_info().getImage() != null && bean.getNews_info().getImage().size() != 0) {
                ImageUtils.displayImage(backAvatarView, bean.getNews_info().getImage().get(0).getImage_url(),
                        squareOptions);
            } else {
                ImageUtils.displayImage(backAvatarView, bean.getNews_info().getUser_info().getHead_url(), roundOptions);
            }

            // The post author's name and label; this label gets no special background, unlike the
            // liker's label.
            backNameView.setText(bean.getNews_info().getUser_info().getNick_name());
            if (TextUtils.isEmpty(bean.getNews_info().getUser_info().getLabel())){
                backJobView.setVisibility(View.GONE);
            }else {
                backJobView.setVisibility(View.VISIBLE);
                backJobView.setText(bean.getNews_info().getUser_info().getLabel());
            }
            weiboView.setText(bean.getNews_info().getNews());
            Log.d(TAG, "setData: " + bean.getComment_info().getContent());
            //如果点赞动态后面还有评论的时候显示评论
            if (!TextUtils.isEmpty(bean.getComment_info().getContent()) && bean.getComment_info().getContent() != null) {
                Log.d(TAG, "setData: +++++++++++++");
                replyView.setVisibility(View.VISIBLE);
                replyView.removeTextChangedListener(replyWatcher);
                replyView.addTextChangedListener(replyWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        EaseSmileUtils.addSmiles(context, replyView.getEditableText());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                // In this layout the content is set without getSmiledText, so smiley handling here
                // rests on the watcher added just above.
                replyView.setText(bean.getComment_info().getComment_user_info().getNick_name() + ": " +
                        bean.getComment_info().getContent());

                SpanUtil.setClickableSpan(replyView, bean.getComment_info().getComment_user_info().getNick_name(), new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, HomepageActivity.class);
                        intent.putExtra("user_id",
                                bean.getComment_info().getComment_user_info().getId());
                        intent.putExtra("role_type", bean.getComment_info().getRole_type());
                        context.startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(context.getResources().getColor(R.color.green_tab));
                        ds.setUnderlineText(false);
                    }
                });

            } else {
                replyView.setVisibility(View.GONE);
                Log.d(TAG, "setData: -------------");
            }

        }

        // Avatar and name clicks both open the liker's homepage with like_user_id and role_type;
        // isSelf only changes which event ids are logged.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isSelf){
                    EventTracker.markClick(context, "008-15-02");
                    AnalyticsUtils.onEvent(getContext(), "105_003024", null);
                }else {
                    EventTracker.markClick(context, "008-12-01");
                    AnalyticsUtils.onEvent(getContext(), "105_003011", null);
                }
                Intent intent = new Intent(context, HomepageActivity.class);
                intent.putExtra("user_id", bean.getLike_user_id());
                intent.putExtra("role_type", bean.getRole_type());
                context.startActivity(intent);
            }
        });
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isSelf){
                    AnalyticsUtils.onEvent(getContext(), "105_003024", null);
                    EventTracker.markClick(context, "008-15-02");
                }else {
                    AnalyticsUtils.onEvent(getContext(), "105_003011", null);
                    EventTracker.markClick(context, "008-12-01");
                }
                Intent intent = new Intent(context, HomepageActivity.class);
                intent.putExtra("user_id", bean.getLike_user_id());
                intent.putExtra("role_type", bean.getRole_type());
                context.startActivity(intent);
            }
        });
        // add_time is in seconds; the 1000L makes the product a long, so a value such as
        // 1,500,000,000 becomes 1,500,000,000,000 ms without int overflow.
        timeView.setText(TimeFormatUtil.formatTimestamp(bean.getAdd_time() * 1000L));
    }

    /**
     * Shows the post text in replyView with @-mention links; LinkMovementMethod is needed for the
     * ClickableSpans to receive taps.
     */
    public void setNewsText(final MyLikesBean.ResultBean bean) {
        String text = bean.getNews_info().getNews();
        replyView.setMovementMethod(LinkMovementMethod.getInstance());
        replyView.setText(buildNewsSpannable(text, bean), TextView.BufferType.SPANNABLE);
    }

    /**
     * Returns the text with a ClickableSpan over each mentioned nickname found in it; at_json must
     * be non-null.
     */
    private SpannableStringBuilder buildNewsSpannable(String text, final MyLikesBean.ResultBean bean) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(text);
        //绘制用户昵称
        final List<MyLikesBean.ResultBean.NewsInfoBean.AtJsonBean> atJsonList = bean.getNews_info().getAt_json();
        if (atJsonList.size() > 0) {
            for (int i = 0; i < atJsonList.size(); i++) {
                String tagsname = atJsonList.get(i).getNick_name();
                // Only the first occurrence is linked, and a nickname missing from the text is
                // skipped; e.g. in "thanks Ann" the nickname "Ann" starts at 7 and the span covers
                // 7 to 10.
                int start = text.indexOf(tagsname);
                if (start < 0) {
                    continue;
                }
                // Copied into a final local because the anonymous span reads it when clicked.
                final int index = i;
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(context, HomepageActivity.class);
                        intent.putExtra("user_id", atJsonList.get(index).getUser_id());
                        // The tap shows the user id as a toast and opens the homepage with only
                        // that id, without role_type.
                        ToastUtils.showToast(atJsonList.get(index).getUser_id() + "");
                        context.startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(context.getResources().getColor(R.color.green_tab));
                        ds.setUnderlineText(false);
                    }
                }, start, start + tagsname.length(), 0);
            }
        }
        return builder;
    }

}
