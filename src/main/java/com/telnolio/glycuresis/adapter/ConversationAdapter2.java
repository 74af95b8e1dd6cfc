/*
 * Adapter for a list of posts built on EasyRecyclerView's RecyclerArrayAdapter, where every row is
 * a ConversationBinder. Rows and their listeners read shared state from it: the context, the list
 * type, the avatar image options and a delete dialog created lazily and then reused. While
 * binding, a row calls bindContent, which adds a clickable span on each occurrence of every
 * mentioned user's nickname, and formatCount for its counts. The constructor builds a no-more view
 * and an error callback and passes them to base-class methods.
 */
package com.telnolio.glycuresis.adapter;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.ConversationBean;
import com.telnolio.glycuresis.customview.ConfirmDialog;
import com.telnolio.glycuresis.customview.ExpandOrCollapseTextView;
import com.telnolio.glycuresis.customview.NineGridTestLayout;
import com.telnolio.glycuresis.customview.SelectableClickableSpan;
import com.telnolio.glycuresis.customview.SpanTouchMovementMethod;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.HomepageActivity;
import com.telnolio.glycuresis.utils.ActivityJumper;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.DensityUtils;
import com.telnolio.glycuresis.utils.EventTracker;

import java.util.List;
import org.xutils.image.ImageOptions;

public class ConversationAdapter2 extends RecyclerArrayAdapter<ConversationBean.ResultBean> {

    /**
     * Context from the constructor, used for every intent and string lookup. ImageClickListener
     * casts it to FragmentActivity and LikeCallback casts it to Activity, so those paths need it
     * to be an activity.
     */
    Context context;
    /**
     * List type from the constructor, forwarded unchanged as the type extra by the listeners that
     * open the comment detail screen.
     */
    int type;
    /**
     * Single dialog for all rows. DeleteClickListener creates it on first use and sets a new
     * confirm handler on each tap, so confirming deletes the row tapped last.
     */
    ConfirmDialog deleteDialog;

    public ConversationAdapter2(Context context, int type) {
        super(context);
        this.context = context;
        this.type = type;
        // The view is inflated without a parent, so it gets explicit full-width, 48dp-high layout
        // params here.
        View nomore = View.inflate(context, R.layout.view_nomore, null);
        TextView tv = (TextView) nomore.findViewById(R.id.tv_no_more);
        tv.setText(context.getString(R.string.no_more_conversations));
        nomore.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 48.0F)));
        a(nomore);
        a(R.layout.view_error, new c_2() {
            @Override
            public void a() {
                ConversationAdapter2.this.c();
            }

            @Override
            public void b() {
                ConversationAdapter2.this.c();
            }
        });
    }

    @Override
    public BaseViewHolder<ConversationBean.ResultBean> OnCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is ignored, so every row uses the same holder and layout.
        return new ConversationBinder(this, parent);
    }

    /**
     * Shared by every row for avatars: the same placeholder shows while loading and on failure,
     * and images fade in, are cut to a circle and use the memory cache.
     */
    ImageOptions imageOptions = new ImageOptions.Builder()
            .setLoadingDrawableId(R.mipmap.ic_m_head_156)
            .setFailureDrawableId(R.mipmap.ic_m_head_156)
            .setFadeIn(true).setUseMemCache(true).setCircular(true).build();

    /**
     * The movement method is set before the text so the mention spans can receive touches, and the
     * SPANNABLE buffer type keeps the spans from buildAtUserSpans.
     */
    void bindContent(ExpandOrCollapseTextView textView, ConversationBean.ResultBean resultBean) {
        String news = resultBean.getNews();
        textView.setMovementMethod(new SpanTouchMovementMethod());
        textView.setContent(buildAtUserSpans(news, resultBean), TextView.BufferType.SPANNABLE);
    }

    /**
     * Views are looked up in field initializers, which run after the super constructor has been
     * given rv_conversation_item, so each $ call finds its view in that layout.
     */
    static class ConversationHolder extends BaseViewHolder<ConversationBean.ResultBean> {
        ExpandOrCollapseTextView content = (ExpandOrCollapseTextView) $(R.id.item_tv_content);
        NineGridTestLayout nineGrid = (NineGridTestLayout) $(R.id.layout_nine_grid);
        LinearLayout praiseLayout = (LinearLayout) $(R.id.layout_praise);
        LinearLayout commentLayout = (LinearLayout) $(R.id.layout_comment);
        ImageView icon = (ImageView) $(R.id.item_icon);
        TextView name = (TextView) $(R.id.item_tv_name);
        ImageView sexIcon = (ImageView) $(R.id.item_iv_sex);
        TextView job = (TextView) $(R.id.item_tv_job);
        TextView diabetesType = (TextView) $(R.id.item_tv_type);
        TextView glucoseTime = (TextView) $(R.id.item_tv_glucose_time);
        TextView poi = (TextView) $(R.id.item_tv_poi);
        TextView topic = (TextView) $(R.id.tv_topic);
        TextView time = (TextView) $(R.id.tv_time);
        TextView topTag = (TextView) $(R.id.tv_top);
        TextView essenceTag = (TextView) $(R.id.tv_good);
        TextView recommendTag = (TextView) $(R.id.tv_recommend);
        TextView deleteButton = (TextView) $(R.id.tv_delete);
        TextView commentCount = (TextView) $(R.id.tv_comment);
        TextView praiseCount = (TextView) $(R.id.tv_praise);
        ImageView praiseIcon = (ImageView) $(R.id.iv_praise);

        ConversationHolder(ViewGroup parent) {
            super(parent, R.layout.rv_conversation_item);
        }
    }

    /**
     * 构建@对象的文本
     */
    private SpannableStringBuilder buildAtUserSpans(String spanStr, final ConversationBean.ResultBean resultBean) {
        // Indices found in spanStr apply to ssb because ssb holds exactly that text. Example: text
        // "Amy and Amy" with mentioned nickname "Amy" gets spans over [0,3) and [8,11).
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(spanStr);
        List<ConversationBean.ResultBean.AtUserIdBean> atUserIds = resultBean.getAt_user_id();
        if (atUserIds != null && atUserIds.size() > 0) {
            for (int i = 0; i < atUserIds.size(); i++) {
                final ConversationBean.ResultBean.AtUserIdBean atUser = atUserIds.get(i);
                String neirong = atUser.getNick_name();
                int in = spanStr.indexOf(neirong, 0);
                while (in != -1) {
                    // If an earlier user's span overlaps this range, as when two users share a
                    // nickname, the first such span is removed so the later user's span takes
                    // over.
                    SelectableClickableSpan[] spans = ssb.getSpans(in, in + neirong.length(), SelectableClickableSpan.class);
                    if (spans != null && spans.length > 0)
                        ssb.removeSpan(spans[0]);
                    ssb.setSpan(new SelectableClickableSpan(l().getResources().getColor(R.color.green_05d380),
                            l().getResources().getColor(R.color.green_05d380),
                            l().getResources().getColor(R.color.green_3005d380)) {

                        @Override
                        public void onClick(View widget) {
                            // Each span captures its own atUser, so a tap opens the profile of the
                            // user whose nickname was tapped, with that user's role_type_ed as the
                            // role.
                            AnalyticsUtils.onEvent(ConversationAdapter2.this.l(), "105_001009", null);
                            EventTracker.markClick(ConversationAdapter2.this.l(), "008-01-09");
                            Intent intent = new Intent(context, HomepageActivity.class);
                            intent.putExtra("user_id", atUser.getUser_id());
                            intent.putExtra("role_type", atUser.getRole_type_ed());
                            ActivityJumper.startActivityAfterLogin(context, intent);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            //设置未选中时文字颜色
                            ds.setColor(start);
                            //设置选中时的背景色
                            ds.bgColor = pressed ? color : context.getResources().getColor(R.color.transparent);
                            //设置无下划线
                            ds.setUnderlineText(false);
                        }
                    }, in, in + neirong.length(), 0);
                    in = spanStr.indexOf(neirong, in + neirong.length());
                }
            }
        }
        return ssb;
    }

    // 为0时显示默认文字，一万及以上按万为单位显示
    String formatCount(int count, String de) {
        // Example: 0 returns de, 9999 returns "9999", and 25000 returns "2" by integer division; a
        // negative count falls into the second branch and prints as is.
        if (count == 0)
            return de;
        if (count < 10000)
            return count + "";
        return count / 10000 + "";
    }

}
