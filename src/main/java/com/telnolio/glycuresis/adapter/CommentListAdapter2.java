/*
 * Binds the rows of a RecyclerView list of comments. Each row shows the commenter's avatar, name,
 * label, text, time and like state, plus a preview of up to two replies. One view holder type
 * fills every row from a ListCommentBean.ResultBean and wires click handlers that do one of three
 * things: open other activities through Intents, call setReplyTarget on the hosting
 * CommentDetialActivity, or post FirstEvent messages on the default EventBus so the screen can
 * handle deleting, liking and reply roles. Every holder shares the adapter's context and
 * highlighted comment id. Because holders are recycled, each bind sets both branches of every
 * background, visibility and listener again.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.ListCommentBean;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.CommentDetialActivity;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.HomepageActivity;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.ReplyListsActivity;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.ImageUtils;
import com.telnolio.glycuresis.utils.SpanUtil;
import com.telnolio.glycuresis.utils.TimeFormatUtil;
import org.greenrobot.eventbus.EventBus;
import org.xutils.image.ImageOptions;

/**
 * Holds the comment beans through RecyclerArrayAdapter's list. It keeps no per-row state of its
 * own beyond the shared image options, the context and the one comment id to highlight.
 */
public class CommentListAdapter2 extends RecyclerArrayAdapter<ListCommentBean.ResultBean> {
    /**
     * Shared by every holder's avatar load: one placeholder for both loading and failure, with
     * fade-in, memory caching and a circular crop, so avatars never appear square.
     */
    private ImageOptions displayOptions = new ImageOptions.Builder().setLoadingDrawableId(
            R.mipmap.ic_m_head_156)
            .setFailureDrawableId(R.mipmap.ic_m_head_156).setFadeIn(true).setUseMemCache(true).setCircular(true).build();
    /**
     * Used for resources, for starting activities and as the CommentDetialActivity that the reply
     * handlers cast to. Reply clicks therefore need this to be that activity.
     */
    private Context context;
    /**
     * Compared with each item's news_comment_id on bind. The one matching row gets the item_color
     * background and all others get white.
     */
    private int highlightCommentId;

    /**
     * Each holder is bound again on every scroll, and setData replaces its listeners each time. A
     * recycled holder's handlers therefore always capture the item currently shown.
     */
    private class CommentViewHolder extends BaseViewHolder<ListCommentBean.ResultBean> {
        /**
         * These lookups run as field initializers, which Java executes after the super constructor
         * returns. By then the base holder has been built from comment_lists, so $ finds views in
         * that layout.
         */
        private ImageView iconView = ((ImageView) $(R.id.item_icon));
        private ImageView likeIcon = ((ImageView) $(R.id.iv_like));
        private TextView commentText = ((TextView) $(R.id.item_tv_comment));
        private TextView deleteNameText = ((TextView) $(R.id.tv_item_delete_name));
        private TextView deleteText = ((TextView) $(R.id.tv_item_delete));
        private TextView deleteTimeText = ((TextView) $(R.id.tv_item_delete_time));
        private LinearLayout deleteLayout = ((LinearLayout) $(R.id.layout_delete));
        private TextView jobText = ((TextView) $(R.id.item_tv_job));
        private TextView likeNumText = ((TextView) $(R.id.tv_like_num));
        private LinearLayout likeLayout = ((LinearLayout) $(R.id.layout_like));
        private TextView nameText = ((TextView) $(R.id.item_tv_name));
        private TextView replyNameText = ((TextView) $(R.id.tv_item_reply_name));
        private TextView replyNumText = ((TextView) $(R.id.tv_reply_num));
        private TextView replyText = ((TextView) $(R.id.tv_item_reply));
        private TextView replyTimeText = ((TextView) $(R.id.tv_item_reply_time));
        private TextView timeText = ((TextView) $(R.id.item_tv_time));
        private LinearLayout moreLayout = ((LinearLayout) $(R.id.layout_more));

        /**
         * Passes the row layout to the base holder. The same layout is used for every comment
         * regardless of how many replies it has.
         */
        CommentViewHolder(ViewGroup parent) {
            super(parent, R.layout.comment_lists);
        }


        /**
         * Sets the highlight, then attaches all click handlers, then fills the texts. The reply
         * preview is shown in one of three shapes depending on the reply list and reply_num, and
         * the like count and time are filled last.
         */
        @Override
        public void setData(final ListCommentBean.ResultBean item) {
            super.setData(item);
            // Both branches set a color because a recycled view would otherwise keep the highlight
            // from whatever row it showed before.
            if (CommentListAdapter2.this.highlightCommentId == item.getNews_comment_id()) {
                this.itemView.setBackgroundColor(CommentListAdapter2.this.context.getResources().getColor(R.color.item_color));
            } else {
                this.itemView.setBackgroundColor(CommentListAdapter2.this.context.getResources().getColor(R.color.white));
            }
            // The reply count link only appears when there are more than two replies. It opens the
            // full reply list with the parent comment's fields.
            this.replyNumText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AnalyticsUtils.onEvent(CommentListAdapter2.this.context, "105_002033", null);
                    EventTracker.track(CommentListAdapter2.this.context, "008-06-10");
                    // The receiving activity must read these exact extra keys. "total" carries
                    // reply_num, and "role_type_ed" carries the comment's role_type_ed field.
                    Intent intent = new Intent(CommentListAdapter2.this.context, ReplyListsActivity.class);
                    intent.putExtra("newsCommentId", item.getNews_comment_id());
                    intent.putExtra("headUrl", item.getHead_url());
                    intent.putExtra("nick_name", item.getNick_name());
                    intent.putExtra("label", item.getLabel());
                    intent.putExtra("content", item.getContent());
                    intent.putExtra("total", item.getReply_num());
                    intent.putExtra("role_type_ed", item.getRole_type_ed());
                    intent.putExtra("newsId", item.getNews_id());
                    intent.putExtra("comment_user_id", item.getComment_user_id());
                    intent.putExtra("add_time", item.getAdd_time());
                    CommentListAdapter2.this.context.startActivity(intent);
                }
            });
            // Opens the commenter's homepage. The name text below repeats the same Intent, so
            // either tap gives the same result.
            this.iconView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(CommentListAdapter2.this.context, HomepageActivity.class);
                    intent.putExtra("user_id", item.getComment_user_id());
                    intent.putExtra("role_type", item.getRole_type());
                    CommentListAdapter2.this.context.startActivity(intent);
                }
            });
            this.nameText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(CommentListAdapter2.this.context, HomepageActivity.class);
                    intent.putExtra("user_id", item.getComment_user_id());
                    intent.putExtra("role_type", item.getRole_type());
                    CommentListAdapter2.this.context.startActivity(intent);
                }
            });


            // is_self == 0: reply to the comment; otherwise offer to delete one's own comment
            this.commentText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // When the comment is not the user's own, both branches of the reply-list size
                    // check call setReplyTarget with identical arguments. The comment's own
                    // news_comment_id goes in both id positions, and the prompt is built as "回复"
                    // plus the nickname and a colon.
                    if (item.getIs_self() == 0) {
                        try {
                            AnalyticsUtils.onEvent(CommentListAdapter2.this.context, "105_002030", null);
                            EventTracker.track(CommentListAdapter2.this.context, "008-06-07");
                            if (item.getReply().size() == 0) {
                                ((CommentDetialActivity) CommentListAdapter2.this.context).setReplyTarget("回复" + item.getNick_name() + ":", item.getNews_comment_id(), item.getComment_user_id(),item.getNews_comment_id());
                                // Posted after setReplyTarget, carrying the comment author's
                                // role_type under the key "role_type_ed" for whatever EventBus
                                // subscriber handles it.
                                EventBus.getDefault().post(new FirstEvent("role_type_ed", item.getRole_type()));
                            } else {
                                ((CommentDetialActivity) CommentListAdapter2.this.context).setReplyTarget("回复" + item.getNick_name() + ":", item.getNews_comment_id(), item.getComment_user_id(),
                                        item.getNews_comment_id());
                                EventBus.getDefault().post(new FirstEvent("role_type_ed", item.getRole_type()));
                            }
                        } catch (Exception e) {
                            // A failed cast of the context to CommentDetialActivity lands here. It
                            // is printed and the click does nothing more.
                            ThrowableExtension.printStackTrace(e);
                        }
                    } else {
                        // Only posts a delete request with the comment id. Nothing is removed from
                        // this adapter here, so the subscriber must update the list itself.
                        EventBus.getDefault().post(new FirstEvent("delectComment", item.getNews_comment_id()));
                    }
                }
            });


            // This view holds the first reply's content. Its handler reads reply index 0, and the
            // row is visible only when the reply list is non-empty.
            this.replyText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Not the user's own reply: sets the reply target to the first reply's author.
                    // The parent comment id is passed together with the reply's own
                    // news_comment_id, so the new reply is threaded under the same parent.
                    if (item.getReply().get(0).getIs_self() == 0) {
                        try {
                            AnalyticsUtils.onEvent(CommentListAdapter2.this.context, "105_002030", null);
                            EventTracker.track(CommentListAdapter2.this.context, "008-06-07");
                            ((CommentDetialActivity) CommentListAdapter2.this.context).setReplyTarget("回复" + item.getReply().get(0).getComment_nick() + ":", item.getNews_comment_id(), item.getReply().get(0).getComment_user_id(),
                                    item.getReply().get(0).getNews_comment_id());
                            // Sends the first reply author's role_type, not the parent
                            // commenter's.
                            EventBus.getDefault().post(new FirstEvent("role_type_ed", item.getReply().get(0).getRole_type()));
                        } catch (Exception e2) {
                            ThrowableExtension.printStackTrace(e2);
                        }
                    } else {
                        // Deleting one's own reply logs its own analytics events before posting
                        // the request. Deleting the top-level comment above logs none.
                        AnalyticsUtils.onEvent(CommentListAdapter2.this.context, "105_002032", null);
                        EventTracker.track(CommentListAdapter2.this.context, "008-06-09");
                        // The delete request carries the reply's news_comment_id, not the
                        // parent's.
                        EventBus.getDefault().post(new FirstEvent("delectComment", item.getReply().get(0).getNews_comment_id()));
                    }
                }
            });
            // Despite its name, this view shows the second reply's content. The handler reads
            // reply index 1, and the row is visible only when reply_num is at least 2.
            this.deleteText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (item.getReply().get(1).getIs_self() == 0) {
                        try {
                            AnalyticsUtils.onEvent(CommentListAdapter2.this.context, "105_002030", null);
                            EventTracker.track(CommentListAdapter2.this.context, "008-06-07");
                            ((CommentDetialActivity) CommentListAdapter2.this.context).setReplyTarget("回复" + item.getReply().get(1).getComment_nick() + ":", item.getNews_comment_id(), item.getReply().get(1).getComment_user_id(),
                                    item.getReply().get(1).getNews_comment_id());
                            // Sends the second reply author's role_type for the reply-role
                            // subscriber.
                            EventBus.getDefault().post(new FirstEvent("role_type_ed", item.getReply().get(1).getRole_type()));
                        } catch (Exception e2) {
                            ThrowableExtension.printStackTrace(e2);
                        }
                    } else {
                        AnalyticsUtils.onEvent(CommentListAdapter2.this.context, "105_002032", null);
                        EventTracker.track(CommentListAdapter2.this.context, "008-06-09");
                        // Requests deletion of the second reply by its own news_comment_id.
                        EventBus.getDefault().post(new FirstEvent("delectComment", item.getReply().get(1).getNews_comment_id()));
                    }
                }
            });
            // Only analytics and an event fire here. The icon and count change when the data is
            // updated and the row bound again.
            this.likeLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AnalyticsUtils.onEvent(CommentListAdapter2.this.context, "105_002031", null);
                    EventTracker.track(CommentListAdapter2.this.context, "008-06-08");
                    // Sends the row's adapter position rather than a comment id, so the subscriber
                    // must look the item up by position. RecyclerView returns NO_POSITION (-1) for
                    // a holder that is not currently laid out.
                    EventBus.getDefault().post(new FirstEvent("likeComment", CommentViewHolder.this.getAdapterPosition()));
                }
            });

            // Loads the avatar with the shared circular options.
            ImageUtils.displayImage(this.iconView, item.getHead_url(), CommentListAdapter2.this.displayOptions);
            this.nameText.setText(item.getNick_name());
            // Only like_status 1 counts as liked. Any other value shows the plain thumb icon and
            // gray count.
            if (item.getLike_status() == 1) {
                this.likeIcon.setImageResource(R.mipmap.choose_thumbs);
                this.likeNumText.setTextColor(CommentListAdapter2.this.context.getResources().getColor(R.color.green_tab));
            } else {
                this.likeIcon.setImageResource(R.mipmap.thumbs);
                this.likeNumText.setTextColor(CommentListAdapter2.this.context.getResources().getColor(R.color.gray_313131));
            }

            // An empty or null label hides the badge entirely. Otherwise visibility is reset to
            // VISIBLE for recycled rows.
            if (TextUtils.isEmpty(item.getLabel())) {
                this.jobText.setVisibility(View.GONE);
            } else {
                this.jobText.setVisibility(View.VISIBLE);
                this.jobText.setText(item.getLabel());
                // The exact label "官方" gets its own badge background. Every other label shares the
                // default one.
                if ("官方".equals(item.getLabel())) {
                    this.jobText.setBackgroundResource(R.drawable.bg_job_text_office);
                } else {
                    this.jobText.setBackgroundResource(R.drawable.bg_job_text);
                }
            }
            this.commentText.setText(EaseSmileUtils.getSmiledText(CommentListAdapter2.this.context, item.getContent()));
            // Picks the reply preview. An empty list hides it. Example: reply_num 5 shows both
            // rows and "共5条回复 >>"; reply_num 2 shows both rows with no link; reply_num 1 shows
            // only the first row.
            if (item.getReply().size() == 0) {
                this.moreLayout.setVisibility(View.GONE);
            } else {
                this.moreLayout.setVisibility(View.VISIBLE);
                // This branch reads reply indexes 0 and 1, so it relies on the reply list holding
                // at least two entries whenever reply_num is 2 or more.
                if (item.getReply_num() >= 2) {
                    this.deleteLayout.setVisibility(View.VISIBLE);
                    // The count link appears only above two, because two replies are already fully
                    // shown in the preview.
                    if (item.getReply_num() > 2) {
                        this.replyNumText.setVisibility(View.VISIBLE);
                        this.replyNumText.setText("共" + item.getReply_num() + "条回复" + " >>");
                    } else {
                        this.replyNumText.setVisibility(View.GONE);
                    }

                    // The names are set as plain text first. The SpanUtil call further down is
                    // then applied to this TextView.
                    this.replyNameText.setText(item.getReply().get(0).getComment_nick()
                            + " 回复 " + item
                            .getReply().get(0).getCommented_nick());
                    // The second row's name line, built the same way from reply index 1.
                    this.deleteNameText.setText(item.getReply().get(1).getComment_nick()
                            + " 回复 " + item
                            .getReply().get(1).getCommented_nick());
                    // Reply bodies go through the same emoji conversion as the main comment.
                    replyText.setText(EaseSmileUtils.getSmiledText(CommentListAdapter2.this.context, item.getReply().get(0).getContent()));
                    deleteText.setText(EaseSmileUtils.getSmiledText(CommentListAdapter2.this.context, item.getReply().get(1).getContent()));
                    // add_time is in seconds and held as a long, because
                    // an int would overflow. For example, 1,500,000,000 s × 1000 =
                    // 1,500,000,000,000 ms, far above the int maximum of 2,147,483,647.
                    this.replyTimeText.setText(TimeFormatUtil.formatTimestamp(item.getReply().get(0).getAdd_time() * 1000));
                    // The second row's time uses the same seconds-to-milliseconds step as the
                    // first.
                    this.deleteTimeText.setText(TimeFormatUtil.formatTimestamp(item.getReply().get(1).getAdd_time() * 1000));

                    // When replier and replied-to nicknames match, the second name is passed with
                    // a leading space. That is the only difference between the two SpanUtil calls.
                    if (item.getReply().get(0).getComment_nick().equals(item.getReply().get(0).getCommented_nick())) {
                        // The first span opens the replier's homepage with role_type. The second
                        // opens the replied-to user's homepage with commented_user_id and
                        // role_type_ed.
                        SpanUtil.setTwoClickableSpans(this.replyNameText, item.getReply().get(0).getComment_nick(), " " + item.getReply().get(0).getCommented_nick(), new ClickableSpan() {
                            public void onClick(View widget) {
                                Intent intent = new Intent(CommentListAdapter2.this.context, HomepageActivity.class);
                                intent.putExtra("user_id", item.getReply().get(0).getComment_user_id());
                                intent.putExtra("role_type", item.getReply().get(0).getRole_type());
                                CommentListAdapter2.this.context.startActivity(intent);
                            }


                            // ClickableSpan's default drawing uses the link color with an
                            // underline. This override keeps the green_tab color and removes the
                            // underline.
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(CommentListAdapter2.this.context.getResources().getColor(R.color.green_tab));
                                ds.setUnderlineText(false);
                            }
                        }, new ClickableSpan() {
                            public void onClick(View widget) {
                                Intent intent = new Intent(CommentListAdapter2.this.context, HomepageActivity.class);
                                intent.putExtra("user_id", item.getReply().get(0).getCommented_user_id());
                                intent.putExtra("role_type", item.getReply().get(0).getRole_type_ed());
                                CommentListAdapter2.this.context.startActivity(intent);
                            }


                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(CommentListAdapter2.this.context.getResources().getColor(R.color.green_tab));
                                ds.setUnderlineText(false);
                            }
                        });
                    } else {
                        // Different nicknames are passed unchanged. The click targets match the
                        // equal-name branch above.
                        SpanUtil.setTwoClickableSpans(this.replyNameText, item.getReply().get(0).getComment_nick(), item.getReply().get(0).getCommented_nick(), new ClickableSpan() {
                            public void onClick(View widget) {
                                Intent intent = new Intent(CommentListAdapter2.this.context, HomepageActivity.class);
                                intent.putExtra("user_id", item.getReply().get(0).getComment_user_id());
                                intent.putExtra("role_type", item.getReply().get(0).getRole_type());
                                CommentListAdapter2.this.context.startActivity(intent);
                            }


                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(CommentListAdapter2.this.context.getResources().getColor(R.color.green_tab));
                                ds.setUnderlineText(false);
                            }
                        }, new ClickableSpan() {
                            public void onClick(View widget) {
                                Intent intent = new Intent(CommentListAdapter2.this.context, HomepageActivity.class);
                                intent.putExtra("user_id", item.getReply().get(0).getCommented_user_id());
                                intent.putExtra("role_type", item.getReply().get(0).getRole_type_ed());
                                CommentListAdapter2.this.context.startActivity(intent);
                            }


                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(CommentListAdapter2.this.context.getResources().getColor(R.color.green_tab));
                                ds.setUnderlineText(false);
                            }
                        });
                    }

                    // Same equal-nickname check for the second reply row, driving deleteNameText.
                    if (item.getReply().get(1).getComment_nick().equals(item.getReply().get(1).getCommented_nick())) {
                        // The spans read reply index 1, so each name opens that reply's author or
                        // replied-to user.
                        SpanUtil.setTwoClickableSpans(this.deleteNameText, item.getReply().get(1).getComment_nick(), " " + item.getReply().get(1).getCommented_nick(), new ClickableSpan() {
                            public void onClick(View widget) {
                                Intent intent = new Intent(CommentListAdapter2.this.context, HomepageActivity.class);
                                intent.putExtra("user_id", item.getReply().get(1).getComment_user_id());
                                intent.putExtra("role_type", item.getReply().get(1).getRole_type());
                                CommentListAdapter2.this.context.startActivity(intent);
                            }


                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(CommentListAdapter2.this.context.getResources().getColor(R.color.green_tab));

                                ds.setUnderlineText(false);
                            }
                        }, new ClickableSpan() {
                            public void onClick(View widget) {
                                Intent intent = new Intent(CommentListAdapter2.this.context, HomepageActivity.class);
                                intent.putExtra("user_id", item.getReply().get(1).getCommented_user_id());
                                intent.putExtra("role_type", item.getReply().get(1).getRole_type_ed());
                                CommentListAdapter2.this.context.startActivity(intent);
                            }


                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(CommentListAdapter2.this.context.getResources().getColor(R.color.green_tab));
                                ds.setUnderlineText(false);
                            }
                        });
                    } else {
                        // The names from the second reply are passed without the extra space.
                        SpanUtil.setTwoClickableSpans(this.deleteNameText, item.getReply().get(1).getComment_nick(), item.getReply().get(1).getCommented_nick(), new ClickableSpan() {
                            public void onClick(View widget) {
                                Intent intent = new Intent(CommentListAdapter2.this.context, HomepageActivity.class);
                                intent.putExtra("user_id", item.getReply().get(1).getComment_user_id());
                                intent.putExtra("role_type", item.getReply().get(1).getRole_type());
                                CommentListAdapter2.this.context.startActivity(intent);
                            }


                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(CommentListAdapter2.this.context.getResources().getColor(R.color.green_tab));
                                ds.setUnderlineText(false);
                            }
                        }, new ClickableSpan() {
                            public void onClick(View widget) {
                                Intent intent = new Intent(CommentListAdapter2.this.context, HomepageActivity.class);
                                intent.putExtra("user_id", item.getReply().get(1).getCommented_user_id());
                                intent.putExtra("role_type", item.getReply().get(1).getRole_type_ed());
                                CommentListAdapter2.this.context.startActivity(intent);
                            }


                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(CommentListAdapter2.this.context.getResources().getColor(R.color.green_tab));
                                ds.setUnderlineText(false);
                            }
                        });
                    }
                } else {
                    // Reached when the reply list is non-empty but reply_num is below 2. The count
                    // link and the second row are hidden so a recycled holder does not keep them.
                    this.replyNumText.setVisibility(View.GONE);
                    this.deleteLayout.setVisibility(View.GONE);
                    // Only the first reply is read in this branch, which is safe here because the
                    // reply list is known to be non-empty.
                    this.replyNameText.setText(item.getReply().get(0).getComment_nick() + " 回复 "
                            + item.getReply().get(0).getCommented_nick());
                    Spannable span = EaseSmileUtils.getSmiledText(CommentListAdapter2.this.context, item.getReply().get(0).getContent());
                    this.replyText.setText(span);
                    // Converts the first reply's add_time the same way as in the two-reply branch.
                    this.replyTimeText.setText(TimeFormatUtil.formatTimestamp(item.getReply().get(0).getAdd_time() * 1000));

                    // The one-reply preview gets the same leading-space handling and click targets
                    // as the first row of the two-reply preview.
                    if (item.getReply().get(0).getComment_nick().equals(item.getReply().get(0).getCommented_nick())) {
                        SpanUtil.setTwoClickableSpans(this.replyNameText, item.getReply().get(0).getComment_nick(), " " + item.getReply().get(0).getCommented_nick(), new ClickableSpan() {
                            public void onClick(View widget) {
                                Intent intent = new Intent(CommentListAdapter2.this.context, HomepageActivity.class);
                                intent.putExtra("user_id", item.getReply().get(0).getComment_user_id());
                                intent.putExtra("role_type", item.getReply().get(0).getRole_type());
                                CommentListAdapter2.this.context.startActivity(intent);
                            }


                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(CommentListAdapter2.this.context.getResources().getColor(R.color.green_tab));
                                ds.setUnderlineText(false);
                            }
                        }, new ClickableSpan() {
                            public void onClick(View widget) {
                                Intent intent = new Intent(CommentListAdapter2.this.context, HomepageActivity.class);
                                intent.putExtra("user_id", item.getReply().get(0).getCommented_user_id());
                                intent.putExtra("role_type", item.getReply().get(0).getRole_type_ed());
                                CommentListAdapter2.this.context.startActivity(intent);
                            }


                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(CommentListAdapter2.this.context.getResources().getColor(R.color.green_tab));
                                ds.setUnderlineText(false);
                            }
                        });
                    } else {
                        // Passes unequal nicknames unchanged, as in the two-reply branch.
                        SpanUtil.setTwoClickableSpans(this.replyNameText, item.getReply().get(0).getComment_nick(), item.getReply().get(0).getCommented_nick(), new ClickableSpan() {
                            public void onClick(View widget) {
                                Intent intent = new Intent(CommentListAdapter2.this.context, HomepageActivity.class);
                                intent.putExtra("user_id", item.getReply().get(0).getComment_user_id());
                                intent.putExtra("role_type", item.getReply().get(0).getRole_type());
                                CommentListAdapter2.this.context.startActivity(intent);
                            }


                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(CommentListAdapter2.this.context.getResources().getColor(R.color.green_tab));
                                ds.setUnderlineText(false);
                            }
                        }, new ClickableSpan() {
                            public void onClick(View widget) {
                                Intent intent = new Intent(CommentListAdapter2.this.context, HomepageActivity.class);
                                intent.putExtra("user_id", item.getReply().get(0).getCommented_user_id());
                                intent.putExtra("role_type", item.getReply().get(0).getRole_type_ed());
                                CommentListAdapter2.this.context.startActivity(intent);
                            }


                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(CommentListAdapter2.this.context.getResources().getColor(R.color.green_tab));
                                ds.setUnderlineText(false);
                            }
                        });
                    }
                }
            }
            // A zero count shows the word "赞" instead of "0". Example: 0 gives "赞", 12 gives "12".
            if (item.getLike_count() == 0) {
                this.likeNumText.setText("赞");
            } else {
                this.likeNumText.setText(item.getLike_count()+"");
            }
            // The comment's own add_time also goes through the multiply-by-1000 step before
            // formatting.
            this.timeText.setText(TimeFormatUtil.formatTimestamp(item.getAdd_time() * 1000));
            // A tap anywhere on the row acts like a tap on the comment text: reply when not the
            // user's own, otherwise request deletion. Unlike that handler, the cast here is not
            // inside a try block.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (item.getIs_self() == 0) {

                        AnalyticsUtils.onEvent(CommentViewHolder.this.getContext(), "105_002030", null);
                        EventTracker.track(CommentViewHolder.this.getContext(), "008-06-07");
                        if (item.getReply().size() == 0) {
                            ((CommentDetialActivity) CommentListAdapter2.this.context).setReplyTarget("回复" + item.getNick_name() + ":", item.getNews_comment_id(), item.getComment_user_id(),
                                    item.getNews_comment_id());
                            EventBus.getDefault().post(new FirstEvent("role_type_ed", item.getRole_type()));
                        } else {
                            ((CommentDetialActivity) CommentListAdapter2.this.context).setReplyTarget("回复" + item.getNick_name() + ":", item.getNews_comment_id(), item.getComment_user_id(),
                                    item.getNews_comment_id());
                            EventBus.getDefault().post(new FirstEvent("role_type_ed", item.getRole_type()));
                        }
                    } else {
                        // The user's own comment: the same delete request as the comment text
                        // handler, again with no analytics.
                        EventBus.getDefault().post(new FirstEvent("delectComment", item.getNews_comment_id()));
                    }
                }
            });
        }
    }

    /**
     * The context must be a CommentDetialActivity for reply taps to work. A highlightCommentId
     * that matches no item leaves every row white.
     */
    public CommentListAdapter2(Context context, int highlightCommentId) {
        super(context);
        this.context = context;
        this.highlightCommentId = highlightCommentId;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentViewHolder(parent);
    }
}
