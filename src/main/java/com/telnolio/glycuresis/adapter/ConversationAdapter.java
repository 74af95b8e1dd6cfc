/*
 * Binds each post in the caller's list of ConversationBean results to a recycled
 * rv_conversation_item row. Each row shows author details, expandable text with tappable mentions,
 * badges, counts, an image grid and click targets. getView caches child views in a
 * ConversationViewHolder tag and rebuilds every listener on each bind, so each listener captures
 * the current position. Taps open the comment detail, topic, profile or gallery screens. The
 * praise button posts a like or unlike and, on success, flips the bean and the row in place. The
 * type passed at construction only selects which analytics and click-tracking codes are sent.
 */
package com.telnolio.glycuresis.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.ConversationBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.customview.ExpandOrCollapseTextView;
import com.telnolio.glycuresis.customview.NineGridTestLayout;
import com.telnolio.glycuresis.customview.RatioImageView;
import com.telnolio.glycuresis.customview.SelectableClickableSpan;
import com.telnolio.glycuresis.customview.SpanTouchMovementMethod;
import com.telnolio.glycuresis.mission.TaskReporter;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.ui.mian.part_glucose_manager.GalleryActivity;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.CommentDetialActivity;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.HomepageActivity;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.TopicDetailActivity;
import com.telnolio.glycuresis.utils.ActivityJumper;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HeadImageTransform;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.TimeFormatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationAdapter extends BaseAdapter {

    public List<String> names;
    /**
     * After the constructor runs, this is the caller's own list, not a copy. The expand listener
     * and the like handler write into its beans, so the caller sees those changes.
     */
    List<ConversationBean.ResultBean> conversations = new ArrayList<>();
    /**
     * These are the values for type. Only TYPE_SECOND and TYPE_THIRD send analytics. TYPE_FIRST or
     * any other value sends nothing.
     */
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;
    public static final int TYPE_THIRD = 3;
    public LayoutInflater inflater;
    private Context context;
    /**
     * Receives delete taps. It is set through setOnItemClickListener and may stay null, in which
     * case delete taps do nothing.
     */
    private AdapterView.OnItemClickListener itemClickListener;
    private int type;

    public ConversationAdapter(Context context, List<ConversationBean.ResultBean> rows, int type) {
        this.context = context;
        conversations = rows;
        this.type = type;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must not be null, because it is stored without a
        // check and read here.
        return conversations.size();
    }

    @Override
    public Object getItem(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ConversationViewHolder viewHolder;
        // A new row is inflated and its child views are looked up once, then kept in the tag. A
        // recycled row reuses that holder, so every view state below must be set on both paths, or
        // the row would show the previous post's state.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.rv_conversation_item, null);
            viewHolder = new ConversationViewHolder();
            viewHolder.content = (ExpandOrCollapseTextView) convertView.findViewById(R.id.item_tv_content);
            viewHolder.imageGrid = (NineGridTestLayout) convertView.findViewById(R.id.layout_nine_grid);
            viewHolder.praiseLayout = (LinearLayout) convertView.findViewById(R.id.layout_praise);
            viewHolder.commentLayout = (LinearLayout) convertView.findViewById(R.id.layout_comment);
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.item_icon);
            viewHolder.nickName = (TextView) convertView.findViewById(R.id.item_tv_name);
            viewHolder.sexIcon = (ImageView) convertView.findViewById(R.id.item_iv_sex);
            viewHolder.job = (TextView) convertView.findViewById(R.id.item_tv_job);
            viewHolder.diabetesType = (TextView) convertView.findViewById(R.id.item_tv_type);
            viewHolder.diagnosisTime = (TextView) convertView.findViewById(R.id.item_tv_glucose_time);
            viewHolder.location = (TextView) convertView.findViewById(R.id.item_tv_poi);
            viewHolder.topic = (TextView) convertView.findViewById(R.id.tv_topic);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.topBadge = (TextView) convertView.findViewById(R.id.tv_top);
            viewHolder.essenceBadge = (TextView) convertView.findViewById(R.id.tv_good);
            viewHolder.recommendBadge = (TextView) convertView.findViewById(R.id.tv_recommend);
            viewHolder.deleteButton = (TextView) convertView.findViewById(R.id.tv_delete);
            viewHolder.commentCount = (TextView) convertView.findViewById(R.id.tv_comment);
            viewHolder.praiseCount = (TextView) convertView.findViewById(R.id.tv_praise);
            viewHolder.praiseIcon = (ImageView) convertView.findViewById(R.id.iv_praise);
            viewHolder.divider = convertView.findViewById(R.id.view);
            viewHolder.dividerBottom = convertView.findViewById(R.id.view_divide);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ConversationViewHolder) convertView.getTag();
        }

        final ConversationBean.ResultBean bean = conversations.get(position);
        int size = conversations.size();

        // Only the last row swaps the inner divider for the bottom one. Both branches set both
        // views because a recycled row may carry the other state. For example, with 5 posts only
        // position 4 shows dividerBottom.
        if (position == size - 1) {
            viewHolder.divider.setVisibility(View.GONE);
            viewHolder.dividerBottom.setVisibility(View.VISIBLE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
            viewHolder.dividerBottom.setVisibility(View.GONE);
        }

        // The listener is replaced before the saved state is restored, so any state change on this
        // view is written to this row's bean and not to the post the view showed before. Because
        // the bean keeps the expand state, a recycled view reopens each post the way the user left
        // it.
        viewHolder.content.setOnExpandOrCollapseListener(new ExpandOrCollapseTextView.OnExpandOrCollapseListener() {

            @Override
            public void onStateChanged(int state) {
                bean.setText_status(state);
            }

            @Override
            public void onExpandClick() {
                // Tapping expand counts as opening the comments: it sends the same codes and opens
                // the same screen as the comment button below.
                switch (type) {
                    case TYPE_SECOND:
                        AnalyticsUtils.onEvent(context, "105_002038", null);
                        EventTracker.markClick(context,"008-07-05");
                        break;
                    case TYPE_THIRD:
                        AnalyticsUtils.onEvent(context, "105_002019", null);
                        EventTracker.markClick(context,"008-04-03");
                        break;
                }
                Intent intent = new Intent(context, CommentDetialActivity.class);
                // The post is read from the list at tap time by the captured position.
                // comment=true marks the comment entry; a plain row tap leaves this extra out.
                intent.putExtra("newsId", conversations.get(position).getNews_id());
                intent.putExtra("comment", true);
                intent.putExtra("from", 600);
                context.startActivity(intent);
            }

        });
        viewHolder.content.setList(bean.getText_status());


        // Mention spans are rebuilt from the bean's at-user list on every bind.
        setNewsText(viewHolder.content, bean);
        viewHolder.nickName.setText(bean.getNick_name());

        // Glide loads the avatar through HeadImageTransform with a 1000 ms cross-fade. The same
        // default head image is shown while loading and on failure.
        Glide.with(context).load(bean.getHead_url()).
                bitmapTransform(new HeadImageTransform(context)).
                crossFade(1000).
                placeholder(R.mipmap.ic_m_head_156).
                error(R.mipmap.ic_m_head_156).
                into(viewHolder.avatar);

        // A topic of "0" counts as no topic, like an empty one, and hides the tag. Any other topic
        // is wrapped in # marks, so "diet" becomes "#diet#".
        if (!TextUtils.isEmpty(bean.getTopic()) && !"0".equals(bean.getTopic())) {
            viewHolder.topic.setText("#" + bean.getTopic() + "#");
            viewHolder.topic.setVisibility(View.VISIBLE);
        } else {
            viewHolder.topic.setVisibility(View.GONE);
        }
        viewHolder.topic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Topic delete status 1 opens the topic screen without a topic, which shows its
                // empty placeholder. Both paths go through the login check.
                if (conversations.get(position).getTopic_delete_status() == 1) {
                    ActivityJumper.startActivityAfterLogin(context, new Intent(context, TopicDetailActivity.class));
                } else {
                    Intent intent = new Intent(context, TopicDetailActivity.class);
                    intent.putExtra("topic_id", conversations.get(position).getTopic_id());
                    intent.putExtra("topic_delete_status", conversations.get(position).getTopic_delete_status());
                    ActivityJumper.startActivityAfterLogin(context, intent);
                }
            }
        });
        // Sex 1 and 2 show an icon. 3, 0, or any other value hides it.
        switch (bean.getSex()) {
            case 1:
                viewHolder.sexIcon.setVisibility(View.VISIBLE);
                viewHolder.sexIcon.setImageResource(R.mipmap.mancircle);
                break;
            case 2:
                viewHolder.sexIcon.setVisibility(View.VISIBLE);
                viewHolder.sexIcon.setImageResource(R.mipmap.womancircle);
                break;
            case 3:
            default:
                viewHolder.sexIcon.setVisibility(View.GONE);
                break;
        }

        // An empty label hides the tag. The label "官方" gets its own background; every other label
        // gets the default one.
        if (TextUtils.isEmpty(bean.getLabel())) {
            viewHolder.job.setVisibility(View.GONE);
        } else {
            viewHolder.job.setVisibility(View.VISIBLE);
            viewHolder.job.setText(bean.getLabel());
            if ("官方".equals(bean.getLabel())) {
                viewHolder.job.setBackgroundResource(R.drawable.bg_job_text_office);
            } else {
                viewHolder.job.setBackgroundResource(R.drawable.bg_job_text);
            }
        }

        // Any non-zero flag shows its badge and 0 hides it. The essence and top flags below follow
        // the same rule.
        if (bean.getIs_recommend() == 0) {
            viewHolder.recommendBadge.setVisibility(View.GONE);
        } else {
            viewHolder.recommendBadge.setVisibility(View.VISIBLE);
        }
        if (bean.getIs_essence() == 0) {
            viewHolder.essenceBadge.setVisibility(View.GONE);
        } else {
            viewHolder.essenceBadge.setVisibility(View.VISIBLE);
        }
        if (bean.getIs_top() == 0) {
            viewHolder.topBadge.setVisibility(View.GONE);
        } else {
            viewHolder.topBadge.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(bean.getDiabetes_type())) {
            viewHolder.diabetesType.setText("未知");
        } else {
            viewHolder.diabetesType.setText(bean.getDiabetes_type());
        }
        // The diagnosis time is shown only when it and the diabetes type are both non-empty and
        // the type is none of "未知", "正常" or "其他". An empty type hides it even though the type view
        // itself falls back to "未知" above.
        if (TextUtils.isEmpty(bean.getDiagnosis_time()) || TextUtils.isEmpty(bean.getDiabetes_type()) || bean.getDiabetes_type().equals("未知") || bean.getDiabetes_type().equals("正常") || bean.getDiabetes_type().equals("其他")) {
            viewHolder.diagnosisTime.setVisibility(View.GONE);
        } else {
            viewHolder.diagnosisTime.setVisibility(View.VISIBLE);
            viewHolder.diagnosisTime.setText(bean.getDiagnosis_time());
        }
        // The location hides only when both province and city are empty; otherwise the two are
        // joined with a single space.
        if (TextUtils.isEmpty(bean.getPro()) && TextUtils.isEmpty(bean.getCity())) {
            viewHolder.location.setVisibility(View.GONE);
        } else {
            viewHolder.location.setVisibility(View.VISIBLE);
            viewHolder.location.setText(bean.getPro() + " " + bean.getCity());
        }
        // add_time is in seconds and held as a long, so the product stays
        // in range. For example, 1500000000 s becomes 1500000000000 ms, which is far above the int
        // maximum of 2147483647.
        viewHolder.time.setText(TimeFormatUtil.formatTimestamp(bean.getAdd_time() * 1000));
        // Both counts go through formatCount, so a zero count shows the label string instead of
        // the number 0.
        viewHolder.commentCount.setText(formatCount(bean.getComment_count(), context.getString(R.string.comment)));
        viewHolder.praiseCount.setText(formatCount(bean.getLike_count(), context.getString(R.string.praise)));
        // The delete button shows only when is_self is non-zero.
        if (bean.getIs_self() == 0) {
            viewHolder.deleteButton.setVisibility(View.GONE);
        } else {
            viewHolder.deleteButton.setVisibility(View.VISIBLE);
        }
        // The delete tap reports only the position, with null parent and view and an id of 0. The
        // registered listener has to look the post up by that position itself.
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(null, null, position, 0);
                }
            }
        });

        // Like state 1 draws the chosen thumb and a green count; any other state draws the plain
        // thumb and a grey count. The like handler below repeats these same pairs when it flips
        // the state.
        if (bean.getLike_status() == 1) {
            viewHolder.praiseIcon.setImageResource(R.mipmap.choose_thumbs);
            viewHolder.praiseCount.setTextColor(context.getResources().getColor(R.color.green_tab));
        } else {
            viewHolder.praiseIcon.setImageResource(R.mipmap.thumbs);
            viewHolder.praiseCount.setTextColor(context.getResources().getColor(R.color.gray_313131));
        }

        // bean.getImage() must not be null here. Resized URLs feed the grid and full-size URLs go
        // to the gallery, matched by index.
        List<ConversationBean.ResultBean.ImageBean> image = bean.getImage();
        ArrayList<String> imageResizeList = new ArrayList<>();
        final ArrayList<String> imageList = new ArrayList<>();
        for (int i = 0; i < image.size(); i++) {
            imageResizeList.add(image.get(i).getImage_url_resize());
            imageList.add(image.get(i).getImage_url());
        }
        // A final copy of the holder lets the callbacks below update this row's views when the
        // request returns.
        final ConversationViewHolder boundHolder = viewHolder;
        viewHolder.praiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (type) {
                    case TYPE_SECOND:
                        AnalyticsUtils.onEvent(context, "105_002039", null);
                        EventTracker.markClick(context,"008-07-06");
                        break;
                    case TYPE_THIRD:
                        AnalyticsUtils.onEvent(context, "105_002020", null);
                        EventTracker.markClick(context,"008-04-04");
                        break;
                }
                // Logged-out users are sent to registration and no request is made. The analytics
                // above fire either way.
                if (User.getInstance().isLogout()) {
                    ActivityJumper.startRegisteredActivity(context);
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("nc_id", conversations.get(position).getNews_id() + "");
                params.put("liked_user_id", conversations.get(position).getUser_id() + "");
                params.put("role_type", 0 + "");
                params.put("role_type_ed", conversations.get(position).getRole_type() + "");
                params.put("type", "0");
                // is_like asks for the opposite of the current state. A liked post (1) sends 0 to
                // unlike, and any other state sends 1.
                params.put("is_like", (conversations.get(position).getLike_status() == 1 ? 0 : 1) + "");
                // The row only changes in onSuc. onErr is empty, so a failed request leaves the
                // bean and the views as they were.
                HttpHelper.postBody("https://api.sugarcare.example/friend/dynamics/doLike", params, new TipsHttpCallback() {

                    @Override
                    public void onSuc(Object result) {
                        handleResponseStatus((String) result);
                    }

                    // The response text is not read. Any success flips like_status, moves
                    // like_count by one and redraws the icon, count and colour. For example, liked
                    // with 5 becomes unliked with 4, and unliked with 0 becomes liked with 1. A
                    // count that drops to 0 shows the literal "赞" instead of a number.
                    public void handleResponseStatus(String response) {
                        conversations.get(position).setLike_status(conversations.get(position).getLike_status() == 1 ? 0 : 1);
                        if (conversations.get(position).getLike_status() == 1) {
                            boundHolder.praiseIcon.setImageResource(R.mipmap.choose_thumbs);
                            conversations.get(position).setLike_count(conversations.get(position).getLike_count() + 1);
                            boundHolder.praiseCount.setText(conversations.get(position).getLike_count() + "");
                            boundHolder.praiseCount.setTextColor(context.getResources().getColor(R.color.green_tab));
                            // Task 25 is submitted only on a new like. Context must be an Activity
                            // for this cast to succeed.
                            TaskReporter.getInstance().submitTask(25, (Activity) context);
                        } else {
                            boundHolder.praiseIcon.setImageResource(R.mipmap.thumbs);
                            conversations.get(position).setLike_count(conversations.get(position).getLike_count() - 1);
                            if (conversations.get(position).getLike_count() == 0) {
                                boundHolder.praiseCount.setText("赞");
                            } else {
                                boundHolder.praiseCount.setText(conversations.get(position).getLike_count() + "");
                            }
                            boundHolder.praiseCount.setTextColor(context.getResources().getColor(R.color.gray_313131));
                        }
                    }

                    @Override
                    public void onErr(Throwable ex, boolean isNetErr) {
                    }
                });

            }
        });

        // The grid hands back the tapped image's index. The gallery gets the full-size URL list
        // and that index as ID.
        viewHolder.imageGrid.setOnClickImageListener(new NineGridTestLayout.OnClickImageListener() {
            @Override
            public void onImageClick(RatioImageView v, int postIndex, String url, ArrayList<String> urlList) {
                Intent intent = new Intent(context, GalleryActivity.class);
                intent.putStringArrayListExtra("list", imageList);
                LogUtils.logHttpInfoChunked("-----" + boundHolder.imageGrid.getBitmaps().size());
                // hands the already loaded bitmaps over to the gallery
                NineGridTestLayout.imageMap = boundHolder.imageGrid.getBitmaps();
                intent.putExtra("ID", postIndex);
                // The transition call below casts context to FragmentActivity, so the adapter must
                // be given one as its context.
                context.startActivity(intent);
                ((FragmentActivity) context).overridePendingTransition(R.anim.activity_photo_enter, -1);
            }
        });
        // The URL list is set on every bind, so a recycled grid shows this post's images rather
        // than the previous post's.
        viewHolder.imageGrid.setUrlList(imageResizeList);
        // Same codes and same screen as the expand link: comment detail opened with comment=true.
        viewHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type) {
                    case TYPE_SECOND:
                        AnalyticsUtils.onEvent(context, "105_002038", null);
                        EventTracker.markClick(context,"008-07-05");
                        break;
                    case TYPE_THIRD:
                        AnalyticsUtils.onEvent(context, "105_002019", null);
                        EventTracker.markClick(context,"008-04-03");
                        break;
                }
                Intent intent = new Intent(context, CommentDetialActivity.class);
                intent.putExtra("newsId", conversations.get(position).getNews_id());
                intent.putExtra("comment", true);
                intent.putExtra("from", 600);
                context.startActivity(intent);
            }
        });

        // A tap anywhere else on the row opens the same detail screen without the comment extra
        // and reports its own pair of tracking codes.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type) {
                    case TYPE_SECOND:
                        EventTracker.markClick(context,"008-07-04");
                        AnalyticsUtils.onEvent(context, "105_002037", null);
                        break;
                    case TYPE_THIRD:
                        AnalyticsUtils.onEvent(context, "105_002018", null);
                        EventTracker.markClick(context,"008-04-02");
                        break;
                }
                Intent intent = new Intent(context, CommentDetialActivity.class);
                intent.putExtra("newsId", conversations.get(position).getNews_id());
                intent.putExtra("from", 600);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Replaces any earlier listener. Passing null turns delete taps off.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onDeleteListener) {
        itemClickListener = onDeleteListener;
    }

    /**
     * Sets the movement method and the spannable content on every bind, because a recycled view
     * still holds the previous post's text.
     */
    private void setNewsText(ExpandOrCollapseTextView tv, ConversationBean.ResultBean bean) {
        String content = bean.getNews();
        tv.setMovementMethod(new SpanTouchMovementMethod());
        tv.setContent(buildContentWithAtLinks(content, bean), TextView.BufferType.SPANNABLE);
    }

    /**
     * Starts from the whole post text. For each mentioned user, it marks every occurrence of that
     * user's nickname as a clickable span. Tapping the span opens that user's homepage after the
     * login check.
     */
    private SpannableStringBuilder buildContentWithAtLinks(final String content, final ConversationBean.ResultBean bean) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(content);
        final List<ConversationBean.ResultBean.AtUserIdBean> names = bean.getAt_user_id();
        if (names != null && names.size() > 0) {
            for (int j = 0; j < names.size(); j++) {
                final ConversationBean.ResultBean.AtUserIdBean name = names.get(j);
                String atName = name.getNick_name();
                // An empty nickname starts at -1 and is skipped. indexOf of an empty string
                // matches at the start index, so index + 0 would never advance and the loop would
                // not end.
                int index = TextUtils.isEmpty(atName) ? -1 : content.indexOf(atName, 0);
                while (index != -1) {
                    // When names overlap, a span already covering part of this range is removed
                    // first, and only the first one found is removed. For example, with mentions
                    // "Ann" then "Anna" in "@Anna", the Ann span on 1..4 gives way to an Anna span
                    // on 1..5.
                    SelectableClickableSpan[] spans = ssb.getSpans(index, atName.length() + index, SelectableClickableSpan.class);
                    if (spans != null && spans.length > 0) {
                        ssb.removeSpan(spans[0]);
                    }
                    // The three colours go to SelectableClickableSpan. Its start, pressed and
                    // color fields are read in updateDrawState below.
                    ssb.setSpan(new SelectableClickableSpan(context.getResources().getColor(R.color.green_05d380), context.getResources().getColor(R.color.green_05d380), Color.parseColor("#3005d380")) {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, HomepageActivity.class);
                            intent.putExtra("user_id", name.getUser_id());
                            intent.putExtra("role_type", name.getRole_type_ed());
                            LogUtils.logHttpInfoChunked("----" + name.getUser_id());
                            ActivityJumper.startActivityAfterLogin(context, intent);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(start);
                            ds.bgColor = pressed ? color : context.getResources().getColor(R.color.transparent);

                            ds.setUnderlineText(false);
                        }
                    }, index, index + atName.length(), 0);
                    // The search resumes right after the current match, so back-to-back names are
                    // each found. For example, "Bo" in "BoBo" marks 0..2 and then 2..4.
                    index = content.indexOf(atName, index + atName.length());
                }
            }
        }
        return ssb;
    }

    // zero shows the label, counts from 10000 on are shown in units of ten thousand
    private String formatCount(int c, String s) {
        // Integer division drops the remainder: 25000 gives "2", 9999 gives "9999", and 0 gives
        // the label s.
        return c == 0 ? s : c < 10000 ? "" + c : "" + (c / 10000);
    }

    /**
     * Holds one row's child views in its tag, so getView looks them up only once per inflated row.
     */
    static class ConversationViewHolder {
        public ExpandOrCollapseTextView content;
        public NineGridTestLayout imageGrid;
        public ImageView avatar;
        public TextView nickName;
        public ImageView sexIcon;
        public TextView job;
        public TextView diabetesType;
        public TextView diagnosisTime;
        public TextView location;
        public TextView topic;
        public TextView time;
        public TextView topBadge;
        public TextView essenceBadge;
        public TextView recommendBadge;
        public TextView deleteButton;
        public TextView praiseCount;
        public ImageView praiseIcon;
        public TextView commentCount;
        public View divider;
        public View dividerBottom;
        public LinearLayout praiseLayout;
        public LinearLayout commentLayout;
    }


}
