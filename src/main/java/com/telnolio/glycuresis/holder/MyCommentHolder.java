/*
 * Binds one entry of the user's comment list (a CommentMeBean.ResultBean) into a recycler row. The
 * row shows the commenter, the time, the comment text and the post it was made on, and for replies
 * it also quotes the earlier comment. The constructor looks up the row's views once. setData runs
 * on every bind: it rebuilds every click listener around the current bean and sets the visibility
 * of each optional section in both branches, so a recycled row does not keep another item's
 * layout. Taps on avatars, names and text spans start HomepageActivity, CommentDetialActivity or
 * ReplyListsActivity, using ids from the bean as extras.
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
import com.telnolio.glycuresis.bean.CommentMeBean;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.CommentDetialActivity;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.HomepageActivity;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.ReplyListsActivity;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.ImageUtils;
import com.telnolio.glycuresis.utils.SpanUtil;
import com.telnolio.glycuresis.utils.TimeFormatUtil;

import java.io.Serializable;
import org.xutils.image.ImageOptions;

/**
 * Row holder for one item_my_comment layout; the generic type ties setData to
 * CommentMeBean.ResultBean.
 */
public class MyCommentHolder extends BaseViewHolder<CommentMeBean.ResultBean> implements View.OnClickListener {
    /**
     * Sent as the "from" extra when the quoted-content span opens ReplyListsActivity.
     */
    public static final int FROM_COMMENT_LIST = 100;
    /**
     * Kept so listeners can start activities and span drawing can read colour resources.
     */
    private Context context;
    private ImageView headIcon;
    private TextView nameText;
    private TextView jobText;
    private TextView timeText;
    private TextView contentText;
    private TextView replyText;
    private ImageView backIcon;
    private TextView backNameText;
    private TextView backJobText;
    private TextView weiboText;
    private RelativeLayout weiboLayout;
    private LinearLayout deleteCommentLayout;
    private final TextView deleteCommentText;
    private LinearLayout deleteWeiboLayout;
    private TextView deleteWeiboText;
    /**
     * The watcher currently attached to replyText, held so a later bind can remove it before
     * adding its own.
     */
    private TextWatcher replyWatcher;

    /**
     * super inflates item_my_comment into parent, and $ then finds each child view in that row
     * once, so setData only has to fill them.
     */
    public MyCommentHolder(ViewGroup parent, final Context context) {
        super(parent, R.layout.item_my_comment);
        this.context = context;
        headIcon = $(R.id.item_icon);
        nameText = $(R.id.item_tv_name);
        jobText = $(R.id.item_tv_job);
        timeText = $(R.id.item_tv_time);
        contentText = $(R.id.item_tv_comment);
        replyText = $(R.id.tv_item_reply);
        backIcon = $(R.id.item_icon_back);
        backNameText = $(R.id.item_tv_name_back);
        backJobText = $(R.id.item_tv_job_back);
        weiboText = $(R.id.item_tv_weibo);
        weiboLayout = $(R.id.layout_wei_bo);
        deleteCommentLayout = $(R.id.layout_delete_comment);
        deleteCommentText = $(R.id.tv_delete);
        deleteWeiboLayout = $(R.id.layout_delete_weibo);
        deleteWeiboText = $(R.id.tv_delete_weibo);
    }

    /**
     * Called each time the row is bound to an item. The anonymous listeners capture this call's
     * bean, so each tap uses the item the row shows at that moment.
     */
    @Override
    public void setData(final CommentMeBean.ResultBean bean) {
        // A tap on the commenter's avatar logs two tracking events and opens that commenter's
        // homepage, passing comment_user_id and role_type.
        headIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.onEvent(getContext(), "105_003008", null);
                EventTracker.markClick(context, "008-11-01");
                Intent intent = new Intent(context, HomepageActivity.class);
                intent.putExtra("user_id", bean.getComment_user_id());
                intent.putExtra("role_type_ed", bean.getRole_type());
                context.startActivity(intent);
            }
        });
        // Repeats the avatar tap for the name label, so both open the same homepage with the same
        // extras.
        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.markClick(context, "008-11-01");
                AnalyticsUtils.onEvent(getContext(), "105_003008", null);//评论者
                Intent intent = new Intent(context, HomepageActivity.class);
                intent.putExtra("user_id", bean.getComment_user_id());
                intent.putExtra("role_type_ed", bean.getRole_type());
                context.startActivity(intent);
            }
        });
        // The quoted post block opens CommentDetialActivity for this post and comment. The
        // listener is set even when the block is later hidden because the post is missing.
        weiboLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommentDetialActivity.class);
                intent.putExtra("newsId", bean.getNews_id());
                intent.putExtra("news_comment_id", bean.getNews_comment_id());
                intent.putExtra("role_type_ed", bean.getRole_type());
                context.startActivity(intent);
            }
        });
        // The label badge opens the same homepage as the avatar but logs no events.
        jobText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HomepageActivity.class);
                intent.putExtra("user_id", bean.getComment_user_id());
                intent.putExtra("role_type_ed", bean.getRole_type());
                context.startActivity(intent);
            }
        });

        // headOptions and squareOptions are field initializers, so they exist before setData can
        // run.
        ImageUtils.displayImage(headIcon, bean.getComment_user_info().getHead_url(), headOptions);
        nameText.setText(bean.getComment_user_info().getNick_name());
        // An empty or null label hides the badge. Otherwise its background is chosen by an exact
        // match against the literal "官方", and any other label gets the default badge.
        if (TextUtils.isEmpty(bean.getComment_user_info().getLabel())) {
            jobText.setVisibility(View.GONE);
        } else {
            jobText.setVisibility(View.VISIBLE);
            jobText.setText(bean.getComment_user_info().getLabel());
            if ("官方".equals(bean.getComment_user_info().getLabel())){
                jobText.setBackgroundResource(R.drawable.bg_job_text_office);
            }else {
                jobText.setBackgroundResource(R.drawable.bg_job_text);
            }
        }
        // When the post has no author info, the post preview is swapped for a placeholder block
        // with a fixed message. Both layouts are set explicitly because a recycled row may have
        // shown either one.
        if (bean.getNews_info().getUser_info() == null){
            weiboLayout.setVisibility(View.GONE);
            deleteWeiboLayout.setVisibility(View.VISIBLE);
            deleteWeiboText.setText("该动态已被审核");
        }else {
            deleteWeiboLayout.setVisibility(View.GONE);
            weiboLayout.setVisibility(View.VISIBLE);
            // A post without images (null or an empty list) shows its author's avatar with
            // headOptions. Otherwise the first image is shown with squareOptions; for example, a
            // post with three images shows only index 0.
            if (bean.getNews_info().getImage() == null || bean.getNews_info().getImage().size() == 0) {
                ImageUtils.displayImage(backIcon, bean.getNews_info().getUser_info().getHead_url(), headOptions);
            }else {
                ImageUtils.displayImage(backIcon, bean.getNews_info().getImage().get(0).getImage_url(), squareOptions);
            }

            backNameText.setText(bean.getNews_info().getUser_info().getNick_name());
            weiboText.setText(bean.getNews_info().getNews());
            // Same empty-label rule as the commenter badge, but with no background switch.
            if (TextUtils.isEmpty(bean.getNews_info().getUser_info().getLabel())){
                backJobText.setVisibility(View.GONE);
            }else {
                backJobText.setVisibility(View.VISIBLE);
                backJobText.setText(bean.getNews_info().getUser_info().getLabel());
            }
        }

        // parent_id 0 selects the plain layout: no quote, no placeholder, just the comment text
        // with emoji codes turned into images by EaseSmileUtils.getSmiledText.
        if (bean.getParent_id() == 0) {
            //直接评论
            replyText.setVisibility(View.GONE);
            deleteCommentLayout.setVisibility(View.GONE);
            contentText.setText(EaseSmileUtils.getSmiledText(context, bean.getContent()));
        } else {
            // For a reply, the text is prefixed with the replied-to user's name. TextUtils.concat
            // is used here so the smiley spans from getSmiledText stay in the result.
            replyText.setVisibility(View.VISIBLE);
            contentText.setText(TextUtils.concat("回复 " + bean.getCommented_user_info().getNick_name() + ": ", EaseSmileUtils.getSmiledText(context, bean.getContent())));
            // The replied-to name becomes a clickable span that opens the homepage of
            // commented_user_id, sending role_type_ed under the key "role_type".
            SpanUtil.setClickableSpan(contentText, bean.getCommented_user_info().getNick_name(), new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(context, HomepageActivity.class);
                    intent.putExtra("user_id", bean.getCommented_user_id());
                    intent.putExtra("role_type", bean.getRole_type_ed());
                    context.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Draws the name span in the green tab colour without the default link
                    // underline.
                    ds.setColor(context.getResources().getColor(R.color.green_tab));
                    ds.setUnderlineText(false);
                }
            });

            // A missing author on the earlier comment means it can no longer be shown. The
            // placeholder appears and the quote is hidden. Only status 0 and status 2 choose a
            // message; other values set no text here.
            if (bean.getBefore_comment().getComment_user_info() == null) {
                deleteCommentLayout.setVisibility(View.VISIBLE);
                switch (bean.getBefore_comment().getBefore_comment_status()) {
                    case 0://审核未通过
                        deleteCommentText.setText("该回复／评论已被审核");
                        break;
                    case 2://已删除
                        deleteCommentText.setText("该回复／评论已被删除");
                        break;
                }
                replyText.setVisibility(View.GONE);
            } else {
                deleteCommentLayout.setVisibility(View.GONE);
                replyText.setVisibility(View.VISIBLE);
                if (bean.getBefore_comment().getParent_id() == 0) {//回复评论
                    // The holder is reused across items, so the previous bind's watcher is removed
                    // first. Without this, watchers would pile up on replyText and each would run
                    // on every text change.
                    if (replyWatcher != null) replyText.removeTextChangedListener(replyWatcher);
                    replyText.addTextChangedListener(replyWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Fires when setText below changes the text, and passes the view's
                            // editable text to EaseSmileUtils.addSmiles so emoji codes in the
                            // quoted content are handled after the text is set.
                            EaseSmileUtils.addSmiles(context,replyText.getEditableText());
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    // Quote format for a reply to a top-level comment: the earlier author's name,
                    // a colon, then that comment's content.
                    replyText.setText(bean.getBefore_comment().getComment_user_info().getNick_name() +
                            ": " + EaseSmileUtils.getSmiledText(context, bean.getBefore_comment().getContent()));
                    // Only the earlier author's name is clickable. It opens that author's homepage
                    // with the earlier comment's role_type.
                    SpanUtil.setClickableSpan(replyText, bean.getBefore_comment().getComment_user_info().getNick_name(), new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            Intent intent = new Intent(context, HomepageActivity.class);
                            intent.putExtra("user_id", bean.getBefore_comment().getComment_user_info().getUser_id());
                            intent.putExtra("role_type", bean.getBefore_comment().getRole_type());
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
                    // Same remove-then-add step as the other branch, so replyText keeps exactly
                    // one watcher from this holder.
                    if (replyWatcher != null) replyText.removeTextChangedListener(replyWatcher);
                    replyText.addTextChangedListener(replyWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            EaseSmileUtils.addSmiles(context,replyText.getEditableText());
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    // Quote format when the earlier comment was itself a reply: "A 回复 B：content",
                    // where A wrote the earlier comment and B is the user it answered. This format
                    // uses a full-width colon, unlike the other branch.
                    replyText.setText(bean.getBefore_comment().getComment_user_info().getNick_name() +
                            " 回复 " + bean.getBefore_comment().getCommented_user_info().getNick_name()
                            + "：" + EaseSmileUtils.getSmiledText(context, bean.getBefore_comment().getContent()));
                    // The earlier comment's own text, written after the full-width colon above, is
                    // passed as the content for the third span.
                    String content = bean.getBefore_comment().getContent();
                    // Three spans are attached in order: A's name, B's name, then the content
                    // text. Each span gets the matching listener below.
                    SpanUtil.setThreeClickableSpans(replyText, bean.getBefore_comment().getComment_user_info().getNick_name(),
                            bean.getBefore_comment().getCommented_user_info().getNick_name(),
                            content, new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    // Opens A's homepage with the earlier comment's role_type.
                                    Intent intent = new Intent(context, HomepageActivity.class);
                                    intent.putExtra("user_id", bean.getBefore_comment().getComment_user_info().getUser_id());
                                    intent.putExtra("role_type", bean.getBefore_comment().getRole_type());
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
                                public void onClick(View widget) {
                                    // Opens B's homepage, using the earlier comment's
                                    // role_type_ed.
                                    Intent intent = new Intent(context, HomepageActivity.class);
                                    intent.putExtra("user_id", bean.getBefore_comment().getCommented_user_info().getUser_id());
                                    intent.putExtra("role_type", bean.getBefore_comment().getRole_type_ed());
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
                                public void onClick(View widget) {
                                    // Only parent_comment_status 1 opens the reply list, so for
                                    // any other status a tap on the quoted content does nothing.
                                    switch (bean.getParent_comment_status()) {
                                        case 1:
                                            Intent intent = new Intent(context, ReplyListsActivity.class);
                                            intent.putExtra("add_time", bean.getAdd_time());
                                            intent.putExtra("at_json", (Serializable) bean.getNews_info().getAt_json());
                                            intent.putExtra("from", FROM_COMMENT_LIST);
                                            // The reply list is keyed by this item's parent_id,
                                            // which is the comment being replied to, not by the
                                            // item's own id.
                                            intent.putExtra("newsCommentId", bean.getParent_id());
                                            // Post author details are added only when present.
                                            // Without this check the null author case from the
                                            // post section would throw here.
                                            if (bean.getNews_info().getUser_info() != null) {
                                                intent.putExtra("headUrl", bean.getNews_info().getUser_info().getHead_url());
                                                intent.putExtra("nick_name", bean.getNews_info().getUser_info().getNick_name());
                                                intent.putExtra("label", bean.getNews_info().getUser_info().getLabel());
                                            }
                                            intent.putExtra("content", bean.getNews_info().getNews());
                                            intent.putExtra("role_type_ed", bean.getRole_type_ed());
                                            intent.putExtra("newsId", bean.getNews_id());
                                            intent.putExtra("comment_user_id", bean.getComment_user_id());
                                            intent.putExtra("news_comment_id", bean.getNews_comment_id());
                                            context.startActivity(intent);
                                            break;
                                    }

                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    // The content span keeps a dark grey colour with no underline,
                                    // so it reads as body text rather than a link.
                                    ds.setColor(context.getResources().getColor(R.color.gray_313131));
                                    ds.setUnderlineText(false);
                                }
                            });
                }

            }
        }

        // add_time is multiplied by 1000L to give milliseconds for TimeFormatUtil. The long
        // literal makes the product long, so 1,500,000,000 becomes 1,500,000,000,000 without
        // wrapping past the int limit of 2,147,483,647.
        timeText.setText(TimeFormatUtil.formatTimestamp(bean.getAdd_time() * 1000L));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }

    }

    /**
     * Avatar options: a round image, with the same placeholder while loading and on failure, a
     * fade-in, and memory caching on.
     */
    ImageOptions headOptions = new ImageOptions.Builder().setLoadingDrawableId(R.mipmap.ic_m_head_156)
            .setFailureDrawableId(R.mipmap.ic_m_head_156)
            .setFadeIn(true).setUseMemCache(true).setCircular(true).build();
    /**
     * Post image options: the same placeholder, fade-in and circular crop as headOptions, but with
     * memory caching turned off.
     */
    ImageOptions squareOptions = new ImageOptions.Builder().setLoadingDrawableId(R.mipmap.ic_m_head_156)
            .setFailureDrawableId(R.mipmap.ic_m_head_156)
            .setFadeIn(true).setUseMemCache(false).setCircular(true).build();
}
