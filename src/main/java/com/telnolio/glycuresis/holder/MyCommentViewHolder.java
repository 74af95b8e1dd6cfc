/*
 * Binds one of the user's own comments to a row: the commenter's avatar, name and label, the time,
 * the comment or reply text, and either an article card or a notice when the article's status is
 * 0. Taps on the avatar, name or label open the commenter's homepage, and taps on the card or the
 * row open the article detail. A reply (non-zero parent_id) gets a clickable name plus a quoted
 * block for the comment it answers. That block has one or three clickable spans, depending on
 * whether the answered comment was itself a reply. Only the ViewGroup constructor sets context and
 * the view fields, which setData needs.
 */
package com.telnolio.glycuresis.holder;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.ArticleMyCommentBean;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.HomepageActivity;
import com.telnolio.glycuresis.ui.mian.part_home.ArticleDetailActivity;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.ImageUtils;
import com.telnolio.glycuresis.utils.SpanUtil;
import com.telnolio.glycuresis.utils.TimeFormatUtil;
import org.xutils.image.ImageOptions;

// 我的评论
public class MyCommentViewHolder extends BaseViewHolder<ArticleMyCommentBean.ResultBean> {

    public static final int REQUEST_CODE_COMMENT = 100;
    private Context context;
    /**
     * Circular, fading, memory-cached image options with the default head picture for loading and
     * failure. They are used both for the avatar and for the article image.
     */
    ImageOptions headOptions = new ImageOptions.Builder().setLoadingDrawableId(R.mipmap.ic_m_head_156).setFailureDrawableId(R.mipmap.ic_m_head_156).setFadeIn(true).setUseMemCache(true).setCircular(true).build();
    ImageOptions plainHeadOptions = new ImageOptions.Builder().setLoadingDrawableId(R.mipmap.ic_m_head_156).setFailureDrawableId(R.mipmap.ic_m_head_156).setFadeIn(true).setUseMemCache(false).setCircular(true).build();
    private View bottomDivider;
    private ImageView iconView;
    private TextView nameView;
    private TextView jobView;
    private TextView timeView;
    private TextView commentView;
    private TextView replyView;
    private ImageView iconBackView;
    private TextView nameBackView;
    private TextView jobBackView;
    private TextView weiboTitleView;
    private RelativeLayout weiboLayout;
    private LinearLayout deleteCommentLayout;
    private TextView deleteCommentView;
    private LinearLayout deleteWeiboLayout;
    private TextView deleteWeiboView;
    /**
     * Keeps the watcher currently attached to replyView so the next bind can remove it first.
     * Without that, a recycled holder would stack one more watcher per bind.
     */
    private TextWatcher smileWatcher;

    /**
     * Leaves context and every view field unset, so setData cannot run on a holder built this way.
     */
    public MyCommentViewHolder(View view) {
        super(view);
    }

    /**
     * Inflates item_my_comment and caches each view once, so binding only sets data.
     */
    public MyCommentViewHolder(ViewGroup parent, Context context) {
        super(parent, R.layout.item_my_comment);
        this.context = context;
        bottomDivider = $(R.id.view_bottom_div);
        iconView = (ImageView) $(R.id.item_icon);
        nameView = (TextView) $(R.id.item_tv_name);
        jobView = (TextView) $(R.id.item_tv_job);
        timeView = (TextView) $(R.id.item_tv_time);
        commentView = (TextView) $(R.id.item_tv_comment);
        replyView = (TextView) $(R.id.tv_item_reply);
        iconBackView = (ImageView) $(R.id.item_icon_back);
        nameBackView = (TextView) $(R.id.item_tv_name_back);
        jobBackView = (TextView) $(R.id.item_tv_job_back);
        weiboTitleView = (TextView) $(R.id.item_tv_weibo);
        weiboLayout = (RelativeLayout) $(R.id.layout_wei_bo);
        deleteCommentLayout = (LinearLayout) $(R.id.layout_delete_comment);
        deleteCommentView = (TextView) $(R.id.tv_delete);
        deleteWeiboLayout = (LinearLayout) $(R.id.layout_delete_weibo);
        deleteWeiboView = (TextView) $(R.id.tv_delete_weibo);
    }

    @Override
    public void setData(final ArticleMyCommentBean.ResultBean commentBean) {
        // Every listener below is reassigned on each bind and captures the final bean, so a
        // recycled row opens the current item and not an earlier one.
        super.setData(commentBean);
        // 点击用户头像
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tag is the fixed prefix plus the commenter id; a user id of 42 gives
                // "004-01-05-01:42".
                EventTracker.markClick(context, "004-01-05-01:" +commentBean.getComment_user_id());
                AnalyticsUtils.onEvent(context, "101_003022", null);

                Intent intent = new Intent(context, HomepageActivity.class);
                intent.putExtra("user_id", commentBean.getComment_user_id());
                // The homepage receives the commenter's role under the key role_type_ed. The span
                // handlers further down pass roles under role_type instead.
                intent.putExtra("role_type_ed", commentBean.getRole_type());
                context.startActivity(intent);
            }
        });
        // 点击用户名
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same navigation as the avatar tap, with the two tracking calls in the opposite
                // order.
                AnalyticsUtils.onEvent(context, "101_003022", null);
                EventTracker.markClick(context, "004-01-05-01:" +commentBean.getComment_user_id());

                Intent intent = new Intent(context, HomepageActivity.class);
                intent.putExtra("user_id", commentBean.getComment_user_id());
                intent.putExtra("role_type_ed", commentBean.getRole_type());
                context.startActivity(intent);
            }
        });
        // 微博内容
        weiboLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.markClick(context, "004-01-05-02:" + commentBean.getArticleId());
                AnalyticsUtils.onEvent(context, "101_003023", null);
                Intent intent = new Intent(context, ArticleDetailActivity.class);
                // Article and classification ids are appended to an empty string, so the detail
                // screen receives them as strings, not numbers.
                intent.putExtra("articleId", commentBean.getArticleId() + "");
                intent.putExtra("imgUrl", commentBean.getArticle_info().getImage());
                intent.putExtra("titleStr", commentBean.getArticle_info().getTitle());
                intent.putExtra("classifyId", commentBean.getArticle_classification_id() + "");
                context.startActivity(intent);
            }
        });
        // 整个item
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.markClick(context, "004-01-05-02:" + commentBean.getArticleId());
                AnalyticsUtils.onEvent(context, "101_003023", null);

                Intent intent = new Intent(context, ArticleDetailActivity.class);
                intent.putExtra("articleId", commentBean.getArticleId() + "");
                intent.putExtra("imgUrl", commentBean.getArticle_info().getImage());
                intent.putExtra("titleStr", commentBean.getArticle_info().getTitle());
                intent.putExtra("classifyId", commentBean.getArticle_classification_id() + "");
                context.startActivity(intent);
            }
        });

        // 点击job
        jobView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label opens the commenter's homepage like the avatar and the name do.
                AnalyticsUtils.onEvent(context, "101_003022", null);
                EventTracker.markClick(context, "004-01-05-01:" +commentBean.getComment_user_id());

                Intent intent = new Intent(context, HomepageActivity.class);
                intent.putExtra("user_id", commentBean.getComment_user_id());
                intent.putExtra("role_type_ed", commentBean.getRole_type());
                context.startActivity(intent);
            }
        });

        //我的评论
        ImageUtils.displayImage(iconView, commentBean.getComment_user_info().getHead_url(), headOptions); // 用户头像
        nameView.setText(commentBean.getComment_user_info().getNick_name());
        // 用户身份
        if (TextUtils.isEmpty(commentBean.getComment_user_info().getLabel())) {
            jobView.setVisibility(View.GONE);
        } else {
            jobView.setVisibility(View.VISIBLE);
            jobView.setText(commentBean.getComment_user_info().getLabel());
            // Only the exact label "官方" gets the alternate background. Both branches set a
            // background because a recycled view keeps the previous one.
            if ("官方".equals(commentBean.getComment_user_info().getLabel())) {
                jobView.setBackgroundResource(R.drawable.bg_job_text_office);
            } else {
                jobView.setBackgroundResource(R.drawable.bg_job_text);
            }
        }
        //微博
        if (commentBean.getParent_comment_status() == 0) {
            weiboLayout.setVisibility(View.GONE);
            deleteWeiboLayout.setVisibility(View.VISIBLE);
            deleteWeiboView.setText("该文章审核未通过");
        } else {
            deleteWeiboLayout.setVisibility(View.GONE);
            weiboLayout.setVisibility(View.VISIBLE);
            ImageUtils.displayImage(iconBackView, commentBean.getArticle_info().getImage(), headOptions); // 文章图片
            nameBackView.setVisibility(View.GONE);
            weiboTitleView.setText(commentBean.getArticle_info().getTitle());
            jobBackView.setVisibility(View.GONE);
        }

        // Seconds are converted to milliseconds before formatting, as in the article list.
        timeView.setText(TimeFormatUtil.formatTimestamp(commentBean.getAdd_time() * 1000L));

        // 用户回复内容
        if (commentBean.getParent_id() == 0) {
            // 评论
            replyView.setVisibility(View.GONE);
            // A top-level comment shows no quoted block and no removed-comment notice, and its
            // text is only the emoji-expanded content.
            deleteCommentLayout.setVisibility(View.GONE);
            commentView.setText(EaseSmileUtils.getSmiledText(context, commentBean.getContent()));// 评论内容

        } else {
            // 回复
            replyView.setVisibility(View.VISIBLE);
            // A reply prefixes the replied-to nick name; nick "Bob" with content "hi" gives "回复
            // Bob: hi".
            commentView.setText("回复 " + commentBean.getCommented_user_info().getNick_name() + ": " + EaseSmileUtils.getSmiledText(context, commentBean.getContent()));// name + ":"+ 回复内容
            // SpanUtil gets the nick name and a span that opens the replied-to user's homepage,
            // passing that user's role under role_type.
            SpanUtil.setClickableSpan(commentView, commentBean.getCommented_user_info().getNick_name(), new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, HomepageActivity.class);
                    intent.putExtra("user_id", commentBean.getCommented_user_id());
                    intent.putExtra("role_type", commentBean.getRole_type_ed());
                    context.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Overrides the default link look: green text and no underline, so the name
                    // reads as a highlighted name.
                    ds.setColor(context.getResources().getColor(R.color.green_tab));
                    ds.setUnderlineText(false);
                }
            });
            // 被回复的评论已不可见
            if (commentBean.getBefore_comment().getComment_user_info() == null) {
                deleteCommentLayout.setVisibility(View.VISIBLE);
                // Only statuses 0 and 2 set a message. Any other value leaves whatever text
                // deleteCommentView held from its last bind.
                switch (commentBean.getBefore_comment().getBefore_comment_status()) {
                    case 0:
                        deleteCommentView.setText("该回复／评论已被审核");
                        break;
                    case 2:
                        deleteCommentView.setText("该回复／评论已被删除");
                        break;
                }
                // The quoted block is hidden so only the notice stands for the missing comment.
                replyView.setVisibility(View.GONE);
            } else {

                deleteCommentLayout.setVisibility(View.GONE);
                replyView.setVisibility(View.VISIBLE);

                // The answered comment was top-level, so the quote has two parts: its author and
                // its content.
                if (commentBean.getBefore_comment().getParent_id() == 0) {
                    replyView.removeTextChangedListener(smileWatcher);
                    // On each change the watcher runs addSmiles on replyView's own editable text.
                    // It is attached before setText so the text set next passes through it.
                    smileWatcher = new TextWatcher() {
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
                    };
                    replyView.addTextChangedListener(smileWatcher);
                    // Author "Ann" with content "ok" gives "Ann: ok" in the quoted block.
                    replyView.setText(commentBean.getBefore_comment().getComment_user_info().getNick_name() + ": " + EaseSmileUtils.getSmiledText(context, commentBean.getBefore_comment().getContent()));// name + ":"+ 回复内容
                    SpanUtil.setClickableSpan(replyView, commentBean.getBefore_comment().getComment_user_info().getNick_name(), new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, HomepageActivity.class);
                            // The id comes from the answered comment's user info, not from the
                            // bean's own commented_user_id.
                            intent.putExtra("user_id", commentBean.getBefore_comment().getComment_user_info().getUser_id());
                            intent.putExtra("role_type", commentBean.getBefore_comment().getRole_type());
                            context.startActivity(intent);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(context.getResources().getColor(R.color.green_tab));
                            ds.setUnderlineText(false);
                        }
                    });
                } else { // 三个span
                    replyView.removeTextChangedListener(smileWatcher);
                    smileWatcher = new TextWatcher() {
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
                    };
                    replyView.addTextChangedListener(smileWatcher);
                    // A full-width colon separates the names from the content here. The ASCII ": "
                    // is used in the two-part form.
                    replyView.setText(commentBean.getBefore_comment().getComment_user_info().getNick_name() + " 回复 " + commentBean.getBefore_comment().getCommented_user_info().getNick_name() + "：" + EaseSmileUtils.getSmiledText(context, commentBean.getBefore_comment().getContent()));// name + "回复" + name+ "："+ 回复内容

                    // The text is read back from the view after setText, so it is what the watcher
                    // has already processed.
                    String replyStr = replyView.getText().toString();

                    // Splits on the full-width colon, unlike the ASCII ": " of the two-part form.
                    // "A 回复 B：hi" gives ["A 回复 B", "hi"]. A nick name containing "：" shifts the
                    // parts. Empty content leaves one element, since split drops trailing empty
                    // strings, and the content part is then taken as empty.
                    String[] forSpan = replyStr.split("：");

                    // With one element the content part is empty, so the third span gets an empty
                    // string.
                    String replyString = forSpan.length > 1 ? forSpan[1] : "";

                    // The three spans cover the author name, the target name and the content. The
                    // first two open the matching user's homepage with that user's role.
                    SpanUtil.setThreeClickableSpans(replyView, commentBean.getBefore_comment().getComment_user_info().getNick_name(), commentBean.getBefore_comment().getCommented_user_info().getNick_name(), replyString, new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, HomepageActivity.class);
                            intent.putExtra("user_id", commentBean.getBefore_comment().getComment_user_info().getUser_id());
                            intent.putExtra("role_type", commentBean.getBefore_comment().getRole_type());
                            context.startActivity(intent);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(context.getResources().getColor(R.color.green_tab));
                            ds.setUnderlineText(false);
                        }
                    }, new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, HomepageActivity.class);
                            intent.putExtra("user_id", commentBean.getBefore_comment().getCommented_user_info().getUser_id());
                            intent.putExtra("role_type", commentBean.getBefore_comment().getRole_type_ed());
                            context.startActivity(intent);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(context.getResources().getColor(R.color.green_tab));
                            ds.setUnderlineText(false);
                        }
                    }, new ClickableSpan() {
                        @Override
                        public void onClick(View view) {

                            // Only status 1 opens the article. Any other status leaves the tap on
                            // the content with no effect, and no EventTracker call is made here,
                            // unlike the card tap.
                            switch (commentBean.getParent_comment_status()) {
                                case 1:
                                    AnalyticsUtils.onEvent(context, "101_003023", null);
                                    Intent intent1 = new Intent(context, ArticleDetailActivity.class);
                                    intent1.putExtra("articleId", commentBean.getArticleId() + "");
                                    intent1.putExtra("imgUrl", commentBean.getArticle_info().getImage());
                                    intent1.putExtra("titleStr", commentBean.getArticle_info().getTitle());
                                    intent1.putExtra("classifyId", commentBean.getArticle_classification_id() + "");
                                    context.startActivity(intent1);
                                    break;
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            // The content span is drawn in gray_313131 without underline, so it
                            // looks like plain text while still being clickable.
                            ds.setColor(context.getResources().getColor(R.color.gray_313131));
                            ds.setUnderlineText(false);
                        }
                    });
                }
            }
        }

        // The time is written again from the same add_time, after every branch above has run.
        timeView.setText(TimeFormatUtil.formatTimestamp(commentBean.getAdd_time() * 1000L));
    }
}
