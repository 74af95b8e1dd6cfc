/*
 * Binds one search result per row into a feed card: author avatar, name, sex, label, diabetes
 * type, location, post text with tappable mentions, an image grid, topic, time, and like and
 * comment counts. getView reuses a DynamicViewHolder kept in the row's tag and fills it from the
 * ResultBean at that position. It also wires click handlers that open the author's homepage, the
 * post's comment detail, the topic detail or a gallery. Tapping like posts a toggle request; on
 * success it flips like_status and like_count on the item and updates the row through the captured
 * holder. The text's expand or collapse state is written back onto the item and handed to the text
 * view on the next bind.
 */
package com.telnolio.glycuresis.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.SearchFriendBean;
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
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.ImageUtils;
import com.telnolio.glycuresis.utils.TimeFormatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.xutils.image.ImageOptions;

public class SearchDynamicAdapter extends BaseAdapter {
    /**
     * Tag for the debug logs written while binding images.
     */
    public static final String TAG = "SearchDynamicAdapter";


    private Context context;
    private List<SearchFriendBean.ResultBean> dataList = new ArrayList<>();
    /**
     * Circular avatars that fade in and are cached in memory, with the same placeholder shown
     * while loading and on failure.
     */
    ImageOptions options = new ImageOptions.Builder().setLoadingDrawableId(R.mipmap.ic_m_head_156)
            .setFailureDrawableId(R.mipmap.ic_m_head_156).setFadeIn(true).setUseMemCache(true).setCircular(true).build();


    /**
     * Keeps the caller's own list, replacing the empty initial one, so the caller's later changes
     * show after notifyDataSetChanged.
     */
    public SearchDynamicAdapter(Context context, List<SearchFriendBean.ResultBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }


    @Override
    public int getCount() {
        // Both branches return the list size.
        return dataList.size() == 0 ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its views are looked up once, then stored in the tag; recycled
        // rows reuse that holder. Because of this, every view below must be set on every bind to
        // overwrite the previous item's values.
        DynamicViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.search_dynamic, null);
            holder = new DynamicViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DynamicViewHolder) convertView.getTag();
        }
        // Final so the click handlers below capture the item for this position.
        final  SearchFriendBean.ResultBean item = dataList.get(position);
        // The avatar and the name open the same homepage, passing the author's user_id and
        // role_type.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, HomepageActivity.class);
                intent.putExtra("user_id", item.getUser_id());
                intent.putExtra("role_type", item.getRole_type());
                context.startActivity(intent);
            }
        });
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, HomepageActivity.class);
                intent.putExtra("user_id", item.getUser_id());
                intent.putExtra("role_type", item.getRole_type());
                context.startActivity(intent);
            }
        });
        if (item.getComment_count() == 0) {
            //"0"显示 "评论"，其它显示具体评论数目
            holder.commentCountView.setText(context.getString(R.string.comment));
        } else {
            holder.commentCountView.setText(item.getComment_count() + "");
        }

        if (item.getLike_count() == 0) {
            //"0"显示默认文字，其它显示具体点赞数目
            holder.likeCountView.setText(context.getString(R.string.praise));
        } else {
            holder.likeCountView.setText(item.getLike_count() + "");
        }
        // The pin icon is hidden only when both province and city are empty; the two text views
        // are set either way.
        if (TextUtils.isEmpty(item.getPro()) && TextUtils.isEmpty(item.getCity())) {
            holder.locationIcon.setVisibility(View.GONE);
        } else {
            holder.locationIcon.setVisibility(View.VISIBLE);
        }
        holder.locationView.setText(item.getPro());
        holder.cityView.setText(item.getCity());
        ImageUtils.displayImage(holder.avatarView, item.getHead_url(), options);
        holder.nameView.setText(item.getNick_name());
        if (item.getSex() == 1) {
            //1男
            holder.sexIcon.setImageResource(R.mipmap.mancircle);
            holder.sexIcon.setVisibility(View.VISIBLE);
        } else if (item.getSex() == 2) {
            holder.sexIcon.setImageResource(R.mipmap.womancircle);
            //2女，其它不显示
            holder.sexIcon.setVisibility(View.VISIBLE);
        } else {
            holder.sexIcon.setVisibility(View.GONE);
        }
        //标签，官方账号使用单独的背景
        if (TextUtils.isEmpty(item.getLabel())) {
            holder.jobView.setVisibility(View.GONE);
        } else {
            holder.jobView.setVisibility(View.VISIBLE);
            holder.jobView.setText(item.getLabel());
            // The official label gets its own background; any other non-empty label uses the
            // ordinary one.
            if ("官方".equals(item.getLabel())) {
                holder.jobView.setBackgroundResource(R.drawable.bg_job_text_office);
            } else {
                holder.jobView.setBackgroundResource(R.drawable.bg_job_text);
            }
        }


        //糖尿病类型为空时显示"未知"
        if(TextUtils.isEmpty(item.getDiabetes_type())){
            holder.normalView.setText("未知");
        }else{
            holder.normalView.setText(item.getDiabetes_type());
        }
        // 正常人、其他 -> 不显示时间
        // 未知 -> 不显示时间
        String diabetes = holder.normalView.getText().toString();
        // The diagnosis time shows only for a real type. An empty type (shown as 未知), 正常 or 其他
        // hides it; any other value shows it.
        if (!TextUtils.isEmpty(item.getDiabetes_type()) && !"未知".equals(diabetes) && !"正常".equals(diabetes) && !"其他".equals(diabetes)) {
            holder.diagnosisTimeView.setVisibility(View.VISIBLE);
            holder.diagnosisTimeView.setText(item.getDiagnosis_time());
        } else {
            holder.diagnosisTimeView.setVisibility(View.GONE);
        }

        holder.contentView.autoFormat = false;
        // onStateChanged saves the view's expand or collapse state on the item, so the state
        // belongs to the data rather than to the recycled row.
        holder.contentView.setOnExpandOrCollapseListener(new ExpandOrCollapseTextView.OnExpandOrCollapseListener() {
            @Override
            public void onStateChanged(int state) {
                item.setTextStatus(state);
            }

            @Override
            public void onExpandClick() {
                // The expand link opens the post's comment detail through ActivityJumper, keyed by
                // news_id.
                Intent intent = new Intent(context, CommentDetialActivity.class);
                intent.putExtra("newsId", item.getNews_id());
                ActivityJumper.startActivityAfterLogin(context, intent);
            }
        });
        // Called before setNewsText, handing the view the state last saved on this item.
        holder.contentView.setList(item.getTextStatus());
        setNewsText(holder.contentView, item);
        // A tap on the body opens the same comment detail as the expand link.
        holder.contentView.setOnContentClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CommentDetialActivity.class);
                intent.putExtra("newsId", item.getNews_id());
                ActivityJumper.startActivityAfterLogin(context, intent);
            }
        });
        // Seconds to milliseconds. add_time is a long, so the product stays in long:
        // 1,500,000,000 s becomes 1,500,000,000,000 ms, far past the int range.
        holder.timeView.setText(TimeFormatUtil.formatTimestamp(item.getAdd_time() * 1000));

        // A like_status of 1 marks the post as liked and shows the green thumb; any other value
        // shows the plain one.
        if (item.getLike_status() == 1) {
            holder.likeIcon.setImageResource(R.mipmap.choose_thumbs);
            holder.likeCountView.setTextColor(context.getResources().getColor(R.color.green_tab));
        } else {
            holder.likeIcon.setImageResource(R.mipmap.thumbs);
            holder.likeCountView.setTextColor(context.getResources().getColor(R.color.gray_313131));
        }

        // Each of the three badges shows for any non-zero flag.
        if (item.getIs_top() == 0) {
            holder.topView.setVisibility(View.GONE);
        } else {
            holder.topView.setVisibility(View.VISIBLE);
        }
        if (item.getIs_essence() == 0) {
            holder.essenceView.setVisibility(View.GONE);
        } else {
            holder.essenceView.setVisibility(View.VISIBLE);
        }
        if (item.getIs_recommend() == 0) {
            holder.recommendView.setVisibility(View.GONE);
        } else {
            holder.recommendView.setVisibility(View.VISIBLE);
        }
        //是否显示关注按钮
        if (item.getIs_self() == 1) {
            holder.attentionView.setVisibility(View.INVISIBLE);
        } else {
            holder.attentionView.setVisibility(View.INVISIBLE);
        }
        // The image list is dereferenced here, so it must not be null; an empty list gives an
        // empty grid.
        final List<SearchFriendBean.ResultBean.ImageBean> images = item.getImage();
        Log.d(TAG, "66666 --" + (position) + "--" + images.size());

        // Two lists kept in the same order: resized URLs feed the grid and original URLs go to the
        // gallery, so grid index i opens image i at full size.
        ArrayList<String> urlList = new ArrayList<>();
        final ArrayList<String> originalUrlList = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            urlList.add(images.get(i).getImage_url_resize());
            originalUrlList.add(images.get(i).getImage_url());

        }
        // holder is not final, so this final alias lets the anonymous classes below reach the
        // row's views.
        final DynamicViewHolder holderCopy = holder;
        holder.photoGridView.setOnClickImageListener(new NineGridTestLayout.OnClickImageListener() {
            @Override
            public void onImageClick(RatioImageView imageView, int i, String url, ArrayList<String> urlList) {
                Intent intent = new Intent(context, GalleryActivity.class);
                intent.putStringArrayListExtra("list", originalUrlList);
                // The grid's loaded bitmaps are passed through a static field on
                // NineGridTestLayout before the gallery starts, and the clicked index goes as ID.
                // The context must be a FragmentActivity for the transition call that follows.
                NineGridTestLayout.imageMap = holderCopy.photoGridView.getBitmaps();
                intent.putExtra("ID", i);
                context.startActivity(intent);
                ((FragmentActivity) context).overridePendingTransition(R.anim.activity_photo_enter, -1);
            }
        });
        holder.photoGridView.setUrlList(urlList);
        Log.d(TAG, "66666 --" + (position) + "--" + urlList.size());
        // A topic of "0" or an empty one hides the topic row; otherwise the topic shows wrapped in
        // #, for example #diet#.
        if ("0".equals(item.getTopic()) || TextUtils.isEmpty(item.getTopic())) {
            holder.topicLayout.setVisibility(View.GONE);
        } else {
            holder.topicLayout.setVisibility(View.VISIBLE);
            holder.topicView.setText("#" + item.getTopic() + "#");
        }
        // Attached even when the topic row is hidden.
        holder.topicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A topic with delete status 1 opens the detail screen without topic_id or status
                // extras; any other status passes both.
                if (item.getTopic_delete_status() == 1) {
                    Intent intent = new Intent(context, TopicDetailActivity.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, TopicDetailActivity.class);
                    intent.putExtra("topic_id", item.getTopic_id());
                    intent.putExtra("topic_delete_status", item.getTopic_delete_status());
                    context.startActivity(intent);
                }
            }
        });
        holder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // Logged-out users are sent to registration instead of sending the request.
              if (User.getInstance().isLogout()) {
                   ActivityJumper.startRegisteredActivity(context);
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("nc_id", item.getNews_id() + "");
                    map.put("liked_user_id", item.getUser_id() + "");
                    // role_type and type are always sent as "0"; role_type_ed carries the author's
                    // role.
                    map.put("role_type", "0");
                    map.put("role_type_ed", item.getRole_type() + "");
                    map.put("type", "0");
                    // Asks for the opposite of the current state: a liked post (1) sends is_like
                    // 0, and anything else sends 1.
                    map.put("is_like", (item.getLike_status() == 1) ? 0 + "" : 1 + "");
                    HttpHelper.postObjectCallback("https://api.sugarcare.example/friend/dynamics/doLike", map, new TipsHttpCallback() {
                        @Override
                        public void onSuc(Object response) {
                            // The response is cast to String and any string counts as success; its
                            // content is not inspected.
                            String statusMessage = (String) response;
                            handleResponseStatus(statusMessage);
                        }

                        @Override
                        public void onErr(Throwable throwable, boolean b) {

                        }

                        //点赞状态切换成功后更新界面
                        public void handleResponseStatus(String responseString) {

                            // Flips the local state and count instead of reading them back from
                            // the server. Example: a post with 4 likes that is not liked becomes
                            // status 1 with a count of 5 after a tap, shows 5 in green and reports
                            // task 25. Unliking from a count of 1 leaves 0 and shows the 赞 text.
                            item.setLike_status(item.getLike_status() == 1 ? 0 : 1);
                            if (item.getLike_status() == 1) {
                                holderCopy.likeIcon.setImageResource(R.mipmap.choose_thumbs);
                                item.setLike_count(item.getLike_count() + 1);
                                holderCopy.likeCountView.setText(item.getLike_count() + "");
                                holderCopy.likeCountView.setTextColor(context.getResources().getColor(R.color.green_05d380));
                                // The context must be an Activity for this cast.
                                TaskReporter.getInstance().submitTask(25, (Activity) context);
                            } else {
                                holderCopy.likeCountView.setTextColor(context.getResources().getColor(R.color.black_313131));
                                holderCopy.likeIcon.setImageResource(R.mipmap.thumbs);
                                item.setLike_count(item.getLike_count() - 1);
                                if (item.getLike_count() == 0) {
                                    holderCopy.likeCountView.setText("赞");
                                } else {
                                    holderCopy.likeCountView.setText(item.getLike_count() + "");
                                }
                            }
                        }

                    });
                }
            }
        });
        // The comment count opens the same detail screen with the comment extra set to true.
        holder.commentCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CommentDetialActivity.class);
                intent.putExtra("newsId", item.getNews_id());
                intent.putExtra("comment", true);
                ActivityJumper.startActivityAfterLogin(context, intent);
            }
        });
        return convertView;
    }

    /**
     * The movement method is set so the clickable mention spans receive touches.
     */
    private void setNewsText(ExpandOrCollapseTextView textView, final SearchFriendBean.ResultBean item) {
        String textContent = item.getNews();
        textView.setMovementMethod(new SpanTouchMovementMethod());
        textView.setContent(buildNewsSpannable(textContent, item), TextView.BufferType.SPANNABLE);
    }

    /**
     * Builds the post text with a tappable span over every occurrence of each mentioned nick name;
     * tapping a span opens that user's homepage. Example: the text "hi Ann, Ann" with the nick Ann
     * gets spans over 3..6 and 8..11. A null or empty mention list returns the plain text.
     */
    private SpannableStringBuilder buildNewsSpannable(String textContent, final SearchFriendBean.ResultBean item) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();

        spannableString.append(textContent);
        List<SearchFriendBean.ResultBean.AtUserIdBean> atUserIdBeanList = item.getAt_user_id();
        if (atUserIdBeanList != null && atUserIdBeanList.size() > 0) {
            for (int i = 0; i < atUserIdBeanList.size(); i++) {
                final SearchFriendBean.ResultBean.AtUserIdBean atUser = atUserIdBeanList.get(i);
                String nickName = atUser.getNick_name();
                // Indexes come from the plain string; they match the builder because the text was
                // appended at offset 0.
                int startIndex = textContent.indexOf(nickName, 0);
                while (startIndex != -1) {
                    // 移除该位置已有的Span
                    SelectableClickableSpan[] spans = spannableString.getSpans(startIndex, startIndex + nickName.length(), SelectableClickableSpan.class);
                    if (spans != null && spans.length > 0) {
                        spannableString.removeSpan(spans[0]);
                    }
                    SelectableClickableSpan clickSpan = new SelectableClickableSpan(
                            context.getResources().getColor(R.color.green_05d380),
                            context.getResources().getColor(R.color.green_05d380),
                            context.getResources().getColor(R.color.green_3005d380)) {
                        @Override
                        public void onClick(View widget) {
                            Intent intent = new Intent(context, HomepageActivity.class);
                            intent.putExtra("user_id", atUser.getUser_id());
                            intent.putExtra("role_type", atUser.getRole_type_ed());
                            ActivityJumper.startActivityAfterLogin(context, intent);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            // Text uses the span's start colour; the background uses its color
                            // field only while pressed and is transparent otherwise, with no
                            // underline.
                            ds.setColor(this.start);
                            ds.bgColor = this.pressed ? color : context.getResources().getColor(R.color.transparent);
                            ds.setUnderlineText(false);
                        }
                    };
                    spannableString.setSpan(clickSpan, startIndex, startIndex + nickName.length(), 0);
                    // The search resumes after the end of the match, so each occurrence is marked
                    // once and matches never overlap.
                    startIndex = textContent.indexOf(nickName, startIndex + nickName.length());
                }
            }
        }

        return spannableString;
    }


    /**
     * Holds the views of one inflated search_dynamic row so they are looked up only once per row.
     */
    class DynamicViewHolder {
        //头像
        private ImageView avatarView;
        private ImageView locationIcon;
        //昵称
        private TextView nameView;
        //性别
        private ImageView sexIcon;
        //标签
        private TextView jobView;
        //糖尿病类型
        private TextView normalView;
        //地点
        private TextView locationView;
        private TextView cityView;
        private LinearLayout topicLayout;

        //正文
        private ExpandOrCollapseTextView contentView;
        //话题
        private TextView topicView;
        //九宫格照片
        private NineGridTestLayout photoGridView;
        //时间
        private TextView timeView;
        //评论
        private TextView commentCountView;
        //赞
        private ImageView likeIcon;
        private LinearLayout likeLayout;
        private TextView likeCountView;
        //确诊时间，根据糖尿病类型决定是否显示
        private TextView diagnosisTimeView;
        //置顶
        private TextView topView;
        //精华
        private TextView essenceView;
        //推荐
        private TextView recommendView;
        //关注
        private TextView attentionView;
        //删除
        private TextView deleteView;

        public DynamicViewHolder(View convertView) {
            avatarView = (ImageView) convertView.findViewById(R.id.iv_icon);
            nameView = (TextView) convertView.findViewById(R.id.tv_name);
            sexIcon = (ImageView) convertView.findViewById(R.id.iv_sex);
            jobView = (TextView) convertView.findViewById(R.id.tv_job);
            normalView = (TextView) convertView.findViewById(R.id.tv_normal);
            locationView = (TextView) convertView.findViewById(R.id.tv_location);
            contentView = (ExpandOrCollapseTextView) convertView.findViewById(R.id.tv_weibo);
            timeView = (TextView) convertView.findViewById(R.id.tv_time);
            commentCountView = (TextView) convertView.findViewById(R.id.tv_num_comment);
            likeCountView = (TextView) convertView.findViewById(R.id.tv_num_like);
            diagnosisTimeView = (TextView) convertView.findViewById(R.id.tv_type_time);
            topView = (TextView) convertView.findViewById(R.id.tv_top);
            essenceView = (TextView) convertView.findViewById(R.id.tv_good);
            recommendView = (TextView) convertView.findViewById(R.id.tv_recommend);
            attentionView = (TextView) convertView.findViewById(R.id.tv_attention);
            deleteView = (TextView) convertView.findViewById(R.id.tv_delete);
            locationIcon = (ImageView) convertView.findViewById(R.id.iv_location);
            topicLayout = (LinearLayout) convertView.findViewById(R.id.layout_topic);
            photoGridView = (NineGridTestLayout) convertView.findViewById(R.id.nine_photo_view);
            topicView = (TextView) convertView.findViewById(R.id.tv_topic);
            likeIcon = (ImageView) convertView.findViewById(R.id.iv_like);
            likeLayout = (LinearLayout) convertView.findViewById(R.id.layout_like);
            cityView = (TextView) convertView.findViewById(R.id.tv_city);
        }
    }
}
