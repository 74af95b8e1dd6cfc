/*
 * Binds one entry from the user's list of their own article comments into a row. The row shows the
 * commenter's avatar, name and label, then either an article card or an article-status notice, a
 * timestamp and the comment text. A reply is prefixed with "回复 <name>: ", and replyText quotes the
 * earlier comment with clickable name spans, or shows a notice when that comment has no author
 * info. Taps on the avatar, name, label or name spans open HomepageActivity, and taps on the
 * article card or the whole row open ArticleDetailActivity. showNewsText is a separate entry point
 * that fills replyText from a CommentMeBean with clickable mentions.
 */
package com.telnolio.glycuresis.holder;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.ArticleMyCommentBean;
import com.telnolio.glycuresis.bean.CommentMeBean;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.HomepageActivity;
import com.telnolio.glycuresis.ui.mian.part_home.ArticleDetailActivity;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.ImageUtils;
import com.telnolio.glycuresis.utils.SpanUtil;
import com.telnolio.glycuresis.utils.TimeFormatUtil;

import java.util.List;
import org.xutils.image.ImageOptions;

/**
 * The constructor looks up views once, and setData rebinds them for every bean. A recycled row
 * keeps the state of its previous bind, so each branch below sets the visibility of the views it
 * touches.
 */
public class ArticleCommentMeHolder extends com.jude.easyrecyclerview.adapter.BaseViewHolder<ArticleMyCommentBean.ResultBean> implements View.OnClickListener {
    public static final int MAX_TEXT_LENGTH = 300;
    public static final String TAG = "ArticleCommentMeHolder";
    /**
     * Circular avatar options with the memory cache on. Used for both the commenter's avatar and
     * the article image.
     */
    ImageOptions roundAvatarOptions = new ImageOptions.Builder()
            .setLoadingDrawableId(R.mipmap.ic_m_head_156)
            .setFailureDrawableId(R.mipmap.ic_m_head_156)
            .setFadeIn(true).setUseMemCache(true)
            .setCircular(true).build();


    /**
     * Same placeholders and circular crop as roundAvatarOptions, but the memory cache is skipped.
     */
    ImageOptions avatarOptions = new ImageOptions.Builder()
            .setLoadingDrawableId(R.mipmap.ic_m_head_156)
            .setFailureDrawableId(R.mipmap.ic_m_head_156)
            .setFadeIn(true).setUseMemCache(false)
            .setCircular(true).build();
    private Context context;
    private View bottomDivider;
    private ImageView icon;
    private TextView nameText, jobText, timeText, contentText, replyText;
    private ImageView iconBack;
    private TextView nameBackText, jobBackText, weiboText;
    private RelativeLayout weiboLayout;
    private LinearLayout deleteCommentLayout;
    private TextView deleteCommentText;
    private LinearLayout deleteWeiboLayout;
    private TextView deleteWeiboText;
    /**
     * Holds the watcher last attached to replyText so the next bind can remove it before adding a
     * new one. Without that, a recycled row would collect one extra watcher per bind.
     */
    private TextWatcher smileWatcher;

    /**
     * Inflates item_my_comment and caches its child views via $. The context is kept for starting
     * activities and resolving span colors.
     */
    public ArticleCommentMeHolder(ViewGroup parent, final Context context) {
        super(parent, R.layout.item_my_comment);
        this.context = context;
        bottomDivider = $(R.id.view_bottom_div);
        icon = $(R.id.item_icon);
        nameText = $(R.id.item_tv_name);
        jobText = $(R.id.item_tv_job);
        timeText = $(R.id.item_tv_time);
        contentText = $(R.id.item_tv_comment);
        replyText = $(R.id.tv_item_reply);
        iconBack = $(R.id.item_icon_back);
        nameBackText = $(R.id.item_tv_name_back);
        jobBackText = $(R.id.item_tv_job_back);
        weiboText = $(R.id.item_tv_weibo);
        weiboLayout = $(R.id.layout_wei_bo);

        deleteCommentLayout = $(R.id.layout_delete_comment);
        deleteCommentText = $(R.id.tv_delete);
        deleteWeiboLayout = $(R.id.layout_delete_weibo);
        deleteWeiboText = $(R.id.tv_delete_weibo);
    }

    @Override
    public void setData(final ArticleMyCommentBean.ResultBean bean) {
        super.setData(bean);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tracked click tag carries the commenter's user id after the colon.
                EventTracker.markClick(context, "004-01-05-01:" + bean.getComment_user_id());
                AnalyticsUtils.onEvent(context, "101_003022", null);
                Intent i = new Intent(context, HomepageActivity.class);
                i.putExtra("user_id", bean.getComment_user_id());
                i.putExtra("role_type_ed", bean.getRole_type());
                context.startActivity(i);
            }
        });
        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.markClick(context, "004-01-05-01:" + bean.getComment_user_id());
                AnalyticsUtils.onEvent(context, "101_003022", null);
                Intent i = new Intent(context, HomepageActivity.class);
                i.putExtra("user_id", bean.getComment_user_id());
                i.putExtra("role_type_ed", bean.getRole_type());
                context.startActivity(i);
            }
        });
        weiboLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.markClick(context, "004-01-05-02:" + bean.getArticleId());
                AnalyticsUtils.onEvent(context, "101_003023", null);
                Intent i = new Intent(context, ArticleDetailActivity.class);
                // The ids are sent as String extras by concatenating with "", so the detail screen
                // must read them as strings.
                i.putExtra("articleId", bean.getArticleId() + "");
                i.putExtra("imgUrl", bean.getArticle_info().getImage());
                i.putExtra("titleStr", bean.getArticle_info().getTitle());
                i.putExtra("classifyId", bean.getArticle_classification_id() + "");
                context.startActivity(i);
            }
        });
        jobText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.markClick(context, "004-01-05-01:" + bean.getComment_user_id());
                AnalyticsUtils.onEvent(context, "101_003022", null);
                Intent i = new Intent(context, HomepageActivity.class);
                i.putExtra("user_id", bean.getComment_user_id());
                i.putExtra("role_type", bean.getRole_type());
                context.startActivity(i);
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.markClick(context, "004-01-05-02:" + bean.getArticleId());
                AnalyticsUtils.onEvent(context, "101_003023", null);
                Intent i = new Intent(context, ArticleDetailActivity.class);
                i.putExtra("articleId", bean.getArticleId() + "");
                i.putExtra("imgUrl", bean.getArticle_info().getImage());
                i.putExtra("titleStr", bean.getArticle_info().getTitle());
                i.putExtra("classifyId", bean.getArticle_classification_id() + "");
                context.startActivity(i);
            }
        });
        // Assumes comment_user_info is present for every bean; nothing here checks it for null.
        ImageUtils.displayImage(icon, bean.getComment_user_info().getHead_url(), roundAvatarOptions);
        nameText.setText(bean.getComment_user_info().getNick_name());
        // A null or empty label hides the chip. The exact label "官方" gets its own background, and
        // any other label gets the default one.
        if (TextUtils.isEmpty(bean.getComment_user_info().getLabel())) {
            jobText.setVisibility(View.GONE);
        } else {
            jobText.setVisibility(View.VISIBLE);
            jobText.setText(bean.getComment_user_info().getLabel());
            if ("官方".equals(bean.getComment_user_info().getLabel())) {
                jobText.setBackgroundResource(R.drawable.bg_job_text_office);
            } else {
                jobText.setBackgroundResource(R.drawable.bg_job_text);
            }

        }

        // A parent_comment_status of 0 swaps the article card for a notice. Any other value shows
        // the article image and title, with the back name and job views hidden.
        if (bean.getParent_comment_status() == 0) {
            weiboLayout.setVisibility(View.GONE);
            deleteWeiboLayout.setVisibility(View.VISIBLE);
            deleteWeiboText.setText("该文章已被审核");
        } else {
            weiboLayout.setVisibility(View.VISIBLE);
            deleteWeiboLayout.setVisibility(View.GONE);
            ImageUtils.displayImage(iconBack, bean.getArticle_info().getImage(), roundAvatarOptions);
            nameBackText.setVisibility(View.GONE);
            weiboText.setText(bean.getArticle_info().getTitle());
            jobBackText.setVisibility(View.GONE);
        }
        // add_time is in seconds. The long literal 1000L keeps the product from overflowing int,
        // since 1,700,000,000 × 1000 is far beyond Integer.MAX_VALUE.
        timeText.setText(TimeFormatUtil.formatTimestamp(bean.getAdd_time() * 1000L));

        // A parent_id of 0 marks a top-level comment, so there is no reply prefix and no quoted
        // comment.
        if (bean.getParent_id() == 0) {
            replyText.setVisibility(View.GONE);
            deleteCommentLayout.setVisibility(View.GONE);
            contentText.setText(EaseSmileUtils.getSmiledText(context, bean.getContent()));
        } else {
            replyText.setVisibility(View.VISIBLE);
            String rep = bean.getCommented_user_info().getNick_name();
            String c = bean.getContent();
            // TextUtils.concat keeps the spans produced by getSmiledText, which plain string
            // concatenation would drop.
            contentText.setText(TextUtils.concat("回复 " + rep + ": ", EaseSmileUtils.getSmiledText(context, c)));
            /**
             *用SpanUtil做spannablestring
             */
            SpanUtil.setClickableSpan(contentText, rep, new ClickableSpan() {
                // Tapping the replied-to name opens that user's homepage using commented_user_id
                // and role_type_ed.
                @Override
                public void onClick(View widget) {
                    Intent i = new Intent(context, HomepageActivity.class);
                    i.putExtra("user_id", bean.getCommented_user_id());
                    i.putExtra("role_type", bean.getRole_type_ed());
                    context.startActivity(i);
                }

                // This is the shared look for all name spans in this row: green text with no
                // underline.
                @Override
                public void updateDrawState(TextPaint textPaint) {
                    super.updateDrawState(textPaint);
                    textPaint.setColor(context.getResources().getColor(R.color.green_tab));
                    textPaint.setUnderlineText(false);
                }
            });
            // A quoted comment without author info is treated as removed. Status 0 and 2 set the
            // notice text, and any other status leaves deleteCommentText as it was from an earlier
            // bind.
            if (bean.getBefore_comment().getComment_user_info() == null) {
                deleteCommentLayout.setVisibility(View.VISIBLE);
                switch (bean.getBefore_comment().getBefore_comment_status()) {
                    case 0:
                        deleteCommentText.setText("该回复／评论已被审核");
                        break;
                    case 2:
                        deleteCommentText.setText("该回复／评论已被删除");
                        break;
                }
                replyText.setVisibility(View.GONE);
            } else {
                deleteCommentLayout.setVisibility(View.GONE);
                replyText.setVisibility(View.VISIBLE);
                // Drops the watcher from the previous bind before either branch below adds a fresh
                // one.
                replyText.removeTextChangedListener(smileWatcher);
                // If the quoted comment is itself top-level (parent_id 0), it is shown as "name:
                // content" with one span. Otherwise it is shown as "A 回复 B：content" with three
                // spans.
                if (bean.getBefore_comment().getParent_id() == 0) {
                    replyText.addTextChangedListener(smileWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Runs on each text change, including the setText below, and converts
                            // smiley codes in replyText's editable buffer via addSmiles.
                            EaseSmileUtils.addSmiles(context, replyText.getEditableText());
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    // The + concatenation produces a plain String, so any spans from getSmiledText
                    // are lost here and smiley handling is left to smileWatcher.
                    replyText.setText(bean.getBefore_comment().getComment_user_info().getNick_name() + ": " + EaseSmileUtils.getSmiledText(context, EaseSmileUtils.getSmiledText(context, bean.getBefore_comment().getContent())));
                    // Makes the quoted author's name open their homepage, passing that comment's
                    // role_type.
                    SpanUtil.setClickableSpan(replyText, bean.getBefore_comment().getComment_user_info().getNick_name(), new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            Intent i = new Intent(context, HomepageActivity.class);
                            i.putExtra("user_id", bean.getBefore_comment().getComment_user_info().getUser_id());
                            i.putExtra("role_type", bean.getBefore_comment().getRole_type());
                            context.startActivity(i);
                        }

                        @Override
                        public void updateDrawState(TextPaint textPaint) {
                            super.updateDrawState(textPaint);
                            textPaint.setColor(context.getResources().getColor(R.color.green_tab));
                            textPaint.setUnderlineText(false);
                        }
                    });
                } else {
                    replyText.addTextChangedListener(smileWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            EaseSmileUtils.addSmiles(context, replyText.getEditableText());
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    // The quoted content follows the full-width colon, e.g. "A 回复 B：hello".
                    replyText.setText(bean.getBefore_comment().getComment_user_info().getNick_name() +
                            " 回复 " + bean.getBefore_comment().getCommented_user_info().getNick_name() + "：" +
                            EaseSmileUtils.getSmiledText(context, EaseSmileUtils.getSmiledText(context, bean.getBefore_comment().getContent())));
                    // the quoted content is the earlier comment's own text
                    String s = bean.getBefore_comment().getContent();
                    // Three spans are applied: quoted author, replied-to user, and the quoted
                    // content. The first two are green like the other names, and the content is
                    // dark gray.
                    SpanUtil.setThreeClickableSpans(replyText,
                            bean.getBefore_comment().getComment_user_info().getNick_name(),
                            bean.getBefore_comment().getCommented_user_info().getNick_name(),
                            s,
                            new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    Intent i = new Intent(context, HomepageActivity.class);
                                    i.putExtra("user_id", bean.getBefore_comment().getComment_user_info().getUser_id());
                                    i.putExtra("role_type", bean.getBefore_comment().getRole_type());
                                    context.startActivity(i);
                                }

                                @Override
                                public void updateDrawState(TextPaint textPaint) {
                                    super.updateDrawState(textPaint);
                                    textPaint.setColor(context.getResources().getColor(R.color.green_tab));
                                    textPaint.setUnderlineText(false);
                                }
                            },
                            new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    Intent i = new Intent(context, HomepageActivity.class);
                                    i.putExtra("user_id", bean.getBefore_comment().getCommented_user_info().getUser_id());
                                    i.putExtra("role_type", bean.getBefore_comment().getRole_type_ed());
                                    context.startActivity(i);
                                }

                                @Override
                                public void updateDrawState(TextPaint textPaint) {
                                    super.updateDrawState(textPaint);
                                    textPaint.setColor(context.getResources().getColor(R.color.green_tab));
                                    textPaint.setUnderlineText(false);
                                }
                            },
                            new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    // The content span opens the article only when
                                    // parent_comment_status is 1. Every other status ignores the
                                    // tap.
                                    switch (bean.getParent_comment_status()) {
                                        case 1:
                                            AnalyticsUtils.onEvent(context, "101_003023", null);
                                            Intent i = new Intent(context, ArticleDetailActivity.class);
                                            i.putExtra("articleId", bean.getArticleId() + "");
                                            i.putExtra("imgUrl", bean.getArticle_info().getImage());
                                            i.putExtra("titleStr", bean.getArticle_info().getTitle());
                                            i.putExtra("classifyId", bean.getArticle_classification_id() + "");
                                            context.startActivity(i);
                                            break;
                                    }
                                }

                                @Override
                                public void updateDrawState(TextPaint textPaint) {
                                    super.updateDrawState(textPaint);
                                    textPaint.setColor(context.getResources().getColor(R.color.gray_313131));
                                    textPaint.setUnderlineText(false);
                                }
                            });

                }
            }
        }
    }

    /**
     * LinkMovementMethod is required for ClickableSpans in replyText to receive taps, and the
     * SPANNABLE buffer type keeps the spans settable.
     */
    public void showNewsText(CommentMeBean.ResultBean bean) {
        String oldString = bean.getNews_info().getNews();
        replyText.setMovementMethod(LinkMovementMethod.getInstance());
        replyText.setText(buildNewsSpannable(oldString, bean),
                TextView.BufferType.SPANNABLE);
    }

    private SpannableStringBuilder buildNewsSpannable(String oldString, CommentMeBean.ResultBean bean1) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(oldString);
        final List<CommentMeBean.ResultBean.NewsInfoBean.AtJsonBean> atJsonList = bean1.getNews_info().getAt_json();
        if (atJsonList.size() <= 0)
            return ssb;
        for (int i = 0; i < atJsonList.size(); i++) {
            String at = atJsonList.get(i).getNick_name();
            int idx = oldString.indexOf(at);
            final int position;
            // A final copy of the loop index is needed so the anonymous span can read it later in
            // onClick.
            position = i;
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent i = new Intent(context, HomepageActivity.class);
                    i.putExtra("user_id", atJsonList.get(position).getUser_id());
                    context.startActivity(i);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(context.getResources().getColor(R.color.green_tab));
                    ds.setUnderlineText(false);
                }
            }, idx, idx + at.length(), 0);
        }
        return ssb;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_wei_bo:

                break;
        }
    }

}
