/*
 * Binds one comment addressed to the current user into a row. The row shows the commenter's
 * avatar, name and label, the news post that was commented on (or a notice when the post has no
 * user info), the time, and the comment text. When the comment is a reply, the row also shows the
 * earlier comment it answers. Avatar, name, label and nickname spans open HomepageActivity with a
 * user id and role; the news block opens CommentDetialActivity; the earlier comment's content span
 * opens ReplyListsActivity. SpanUtil marks nicknames inside text that has already been set, so
 * every setText must come before its span call. showNewsText is a separate entry that puts the
 * news text, with clickable @mentions from at_json, into replyView.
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
import java.util.List;
import org.xutils.image.ImageOptions;

public class CommentMeHolder extends BaseViewHolder<CommentMeBean.ResultBean> implements View.OnClickListener {


  public static final String TAG = "CommentMeHolder";
  /**
   * Passed as the "from" extra when ReplyListsActivity is opened from a reply's content span.
   */
  public static final int FROM_COMMENT = 300;
  /**
   * Circular avatar options with memory caching, used for the commenter's avatar and for a news
   * poster's avatar.
   */
  ImageOptions headOptions=new ImageOptions.Builder()
                        .setLoadingDrawableId(R.mipmap.ic_m_head_156)
                        .setFailureDrawableId(R.mipmap.ic_m_head_156)
                        .setFadeIn(true)
                        .setUseMemCache(true)
                        .setCircular(true)
                        .build();
/**
 * Same circular options without memory caching, used when the news thumbnail is the post's first
 * image.
 */
ImageOptions plainHeadOptions=new ImageOptions.Builder()
                .setLoadingDrawableId(R.mipmap.ic_m_head_156)
                .setFailureDrawableId(R.mipmap.ic_m_head_156)
                .setFadeIn(true)
                .setUseMemCache(false)
                .setCircular(true)
                .build();




  /**
   * Context used to start activities, build smiley text and read span colors.
   */
  private Context context;

  private ImageView avatarView;
  private TextView nameView;
  private TextView jobView;
  private TextView timeView;
  private TextView contentView;

  private TextView replyView;
  private ImageView newsIconView;
  private TextView newsNameView;
  private TextView newsJobView;
  private TextView newsText;
  private RelativeLayout newsLayout;
  private final LinearLayout deleteCommentLayout;
  private TextView deleteCommentText;
  private LinearLayout deleteNewsLayout;
  private TextView deleteNewsText;
  /**
   * Holds the watcher last added to replyView so the next bind can remove it first; otherwise a
   * recycled row would collect one watcher per bind, each adding smileys again.
   */
  private TextWatcher replyWatcher;


  /**
   * Views are looked up once here and reused on every bind.
   */
  public CommentMeHolder(ViewGroup viewGroup, Context context) {
    super(viewGroup, R.layout.item_my_comment);
    this.context = context;
    avatarView = $(R.id.item_icon);
    nameView = $(R.id.item_tv_name);
    jobView = $(R.id.item_tv_job);
    timeView = $(R.id.item_tv_time);
    contentView = $(R.id.item_tv_comment);
    replyView = $(R.id.tv_item_reply);

    newsIconView = $(R.id.item_icon_back);
    newsNameView = $(R.id.item_tv_name_back);
    newsJobView = $(R.id.item_tv_job_back);
    newsText = $(R.id.item_tv_weibo);
    newsLayout = $(R.id.layout_wei_bo);
    deleteCommentLayout = $(R.id.layout_delete_comment);
    deleteCommentText = $(R.id.tv_delete);
    deleteNewsLayout = $(R.id.layout_delete_weibo);
    deleteNewsText = $(R.id.tv_delete_weibo);



  }


  @Override
  public void setData(final CommentMeBean.ResultBean bean) {
    super.setData(bean);
    // Listeners are recreated on each bind so they capture the bean now shown.
    avatarView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(context, HomepageActivity.class);
        intent.putExtra("user_id", bean.getComment_user_id());
        intent.putExtra("role_type_ed", bean.getRole_type());
        context.startActivity(intent);
      }
    });
    nameView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        AnalyticsUtils.onEvent(getContext(), "105_003020", null);
        EventTracker.markClick(context, "008-14-08");

        Intent intent = new Intent(context, HomepageActivity.class);
        intent.putExtra("user_id", bean.getComment_user_id());
        intent.putExtra("role_type_ed", bean.getRole_type());
        context.startActivity(intent);
      }
    });
    newsLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        AnalyticsUtils.onEvent(getContext(), "105_003021", null);
        EventTracker.markClick(context, "008-14-09");

        Intent intent = new Intent(context, CommentDetialActivity.class);
        intent.putExtra("newsId", bean.getNews_id());
        intent.putExtra("role_type_ed", bean.getRole_type());
        intent.putExtra("news_comment_id", bean.getNews_comment_id());
        context.startActivity(intent);
      }
    });
    jobView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        AnalyticsUtils.onEvent(getContext(), "105_003020", null);
        EventTracker.markClick(context, "008-14-08");
        Intent intent = new Intent(context, HomepageActivity.class);
        intent.putExtra("user_id", bean.getComment_user_id());
        intent.putExtra("role_type", bean.getRole_type());
        context.startActivity(intent);
      }
    });

    // The commenter's avatar, name and label come from comment_user_info.
    ImageUtils.displayImage(avatarView, bean.getComment_user_info().getHead_url(), headOptions);

    nameView.setText(bean.getComment_user_info().getNick_name());
    if (TextUtils.isEmpty(bean.getComment_user_info().getLabel())) {
      jobView.setVisibility(View.GONE);
    } else {
      jobView.setVisibility(View.VISIBLE);
      jobView.setText(bean.getComment_user_info().getLabel());
      // The fixed label 官方 gets its own background; any other non-empty label gets the default
      // one.
      if ("官方".equals(bean.getComment_user_info().getLabel())) {
        jobView.setBackgroundResource(R.drawable.bg_job_text_office);
      } else {
        jobView.setBackgroundResource(R.drawable.bg_job_text);
      }

    }
    //处理动态的值
    if (bean.getNews_info().getUser_info() == null) {
      // A news post without user info is treated as gone: the news block is hidden and a notice is
      // shown in its place.
      newsLayout.setVisibility(View.GONE);
      deleteNewsLayout.setVisibility(View.VISIBLE);
      deleteNewsText.setText("该动态已被审核");

    } else {//动态存在
      newsLayout.setVisibility(View.VISIBLE);
      deleteNewsLayout.setVisibility(View.GONE);
      // The thumbnail is the post's first image when it has any; with a null or empty image list,
      // the poster's avatar is used.
      if (bean.getNews_info().getImage() == null||bean.getNews_info().getImage().size()==0) {
           ImageUtils.displayImage(newsIconView, bean.getNews_info().getUser_info().getHead_url(), headOptions);
      } else {
          ImageUtils.displayImage(newsIconView, bean.getNews_info().getImage().get(0).getImage_url(), plainHeadOptions);
      }

      newsNameView.setText(bean.getNews_info().getUser_info().getNick_name());
      //设置说说内容
      newsText.setText(bean.getNews_info().getNews());
      //处理头衔
      if (TextUtils.isEmpty(bean.getNews_info().getUser_info().getLabel())) {
        newsJobView.setVisibility(View.GONE);
      } else {
        newsJobView.setVisibility(View.VISIBLE);
        newsJobView.setText(bean.getNews_info().getUser_info().getLabel());
      }
    }

    // add_time is multiplied by 1000 before formatting, so 60 becomes 60000; the long literal
    // keeps the product in long range.
    timeView.setText(TimeFormatUtil.formatTimestamp(bean.getAdd_time() * 1000L));
    //处理回复的值
    if (bean.getParent_id() == 0) {
      // parent_id 0 marks a top-level comment: only the smiley text is shown, with no reply block.
      replyView.setVisibility(View.GONE);
      deleteCommentLayout.setVisibility(View.GONE);
      contentView.setText(EaseSmileUtils.getSmiledText(context,bean.getContent()));

    } else {
      replyView.setVisibility(View.VISIBLE);
      // A reply's text starts with "回复 " and the target's nickname, and the span call after it
      // makes that nickname open the target's homepage.
      contentView.setText( "回复 " + bean.getCommented_user_info().getNick_name() + ": " + EaseSmileUtils.getSmiledText(context,bean.getContent()));
      SpanUtil.setClickableSpan(contentView, bean.getCommented_user_info().getNick_name(), new ClickableSpan() {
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
          ds.setColor(context.getResources().getColor
                  (R.color.green_tab));
          ds.setUnderlineText(false);
        }
      });

      // If the earlier comment has no user info, its block is replaced by a notice and the reply
      // preview is hidden. Statuses 0 and 2 each set their own notice text.
      if (bean.getBefore_comment().getComment_user_info() == null) {
        deleteCommentLayout.setVisibility(View.VISIBLE);
        switch (bean.getBefore_comment().getBefore_comment_status()) {
          case 0://已被审核
            deleteCommentText.setText("该回复／评论已被审核");
            break;
          case 1:
            break;
          case 2://已被删除
            deleteCommentText.setText("该回复／评论已被删除");
            break;
          case 3:
            break;
        }
        replyView.setVisibility(View.GONE);
      } else {
        deleteCommentLayout.setVisibility(View.GONE);
        replyView.setVisibility(View.VISIBLE);
        // The preview depends on the earlier comment's own parent_id: 0 gives "name: content" with
        // one link, and any other value gives "name 回复 name：content" with three links.
        if (bean.getBefore_comment().getParent_id() == 0) {
          // The old watcher is removed before a new one is added; the new watcher adds smiley
          // images whenever the text changes.
          replyView.removeTextChangedListener(replyWatcher);
          replyView.addTextChangedListener(replyWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

              EaseSmileUtils.addSmiles(context,replyView.getEditableText());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
          });
          replyView.setText(bean.getBefore_comment().getComment_user_info().getNick_name() + ": " + EaseSmileUtils.getSmiledText(context,EaseSmileUtils.getSmiledText(context,bean.getBefore_comment().getContent())));
          // Links the earlier commenter's nickname to their homepage.
          SpanUtil.setClickableSpan(replyView, bean.getBefore_comment().getComment_user_info().getNick_name(), new ClickableSpan() {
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
              ds.setColor(context.getResources().getColor
                      (R.color.green_tab));
              ds.setUnderlineText(false);
            }
          });
        } else {

          replyView.removeTextChangedListener(replyWatcher);
          replyView.addTextChangedListener(replyWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                   EaseSmileUtils.addSmiles(context,replyView.getEditableText());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
          });
          replyView.setText(bean.getBefore_comment().getComment_user_info().getNick_name() + " 回复 " + bean.getBefore_comment().getCommented_user_info().getNick_name() + "：" + EaseSmileUtils.getSmiledText(context,EaseSmileUtils.getSmiledText(context,bean.getBefore_comment().getContent())));
          // The content link covers the earlier comment's own text, written after the full-width
          // colon above.
          String repl_content=bean.getBefore_comment().getContent();
         // The three spans, in argument order, cover the earlier commenter's name, the name they
         // replied to, and the earlier comment's content.
         SpanUtil.setThreeClickableSpans(replyView, bean.getBefore_comment().getComment_user_info().getNick_name(), bean.getBefore_comment()
                  .getCommented_user_info().getNick_name(), repl_content, new ClickableSpan() {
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
              ds.setColor(context.getResources().getColor
                      (R.color.green_tab));
              ds.setUnderlineText(false);
            }
          }, new ClickableSpan() {

            @Override
            public void onClick(View widget) {
              Intent intent = new Intent(context, HomepageActivity.class);
              intent.putExtra("user_id", bean.getBefore_comment().getCommented_user_info().getUser_id());
              intent.putExtra("role_type", bean.getBefore_comment().getRole_type_ed());
              context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
              super.updateDrawState(ds);
              ds.setColor(context.getResources().getColor
                      (R.color.green_tab));
              ds.setUnderlineText(false);
            }
          }, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
              // The content link only opens the reply list when parent_comment_status is 1;
              // statuses 0 and 2 do nothing.
              switch (bean.getParent_comment_status()) {
                case 0:
                  break;
                case 1://评论存在
                  Intent intent = new Intent(context, ReplyListsActivity.class);
                  intent.putExtra("add_time", bean.getAdd_time());
                  // at_json is cast to Serializable for the extra, so the list returned by the
                  // bean must be serializable or the cast throws.
                  intent.putExtra("at_json", (Serializable) bean.getNews_info().getAt_json());
                  intent.putExtra("from", FROM_COMMENT);
                  intent.putExtra("newsCommentId", bean.getParent_id());
                  intent.putExtra("headUrl", bean.getNews_info().getUser_info().getHead_url());
                  intent.putExtra("nick_name", bean.getNews_info().getUser_info().getNick_name());
                  intent.putExtra("label", bean.getNews_info().getUser_info().getLabel());
                  intent.putExtra("content", bean.getNews_info().getNews());
                   intent.putExtra("role_type_ed", bean.getRole_type_ed());
                   intent.putExtra("newsId", bean.getNews_id());
                  intent.putExtra("comment_user_id", bean.getComment_user_id());
                  intent.putExtra("news_comment_id", bean.getNews_comment_id());
                  context.startActivity(intent);
                  break;
                case 2:
                  break;
              }
            }

            // The content link is drawn in gray rather than green so it reads as body text.
            @Override
            public void updateDrawState(TextPaint ds) {
              super.updateDrawState(ds);
              ds.setColor(context.getResources().getColor
                      (R.color.gray_313131));
              ds.setUnderlineText(false);
            }
          });
        }
      }
    }

  }




  /**
   * 处理说说内容--使用ClickableSpan
   *
   * @param bean
   */
  public void showNewsText(CommentMeBean.ResultBean bean) {
    String newsContent = bean.getNews_info().getNews();
    // LinkMovementMethod is needed for the ClickableSpans in replyView to receive taps.
    replyView.setMovementMethod(LinkMovementMethod.getInstance());
    replyView.setText(buildNewsText(newsContent, bean), TextView.BufferType.SPANNABLE);

  }

  /**
   * 利用ClickableSpan给被@的昵称设置点击事件
   *
   * @param text 　文本
   */
  private SpannableStringBuilder buildNewsText(String text, final CommentMeBean.ResultBean bean) {
    SpannableStringBuilder ssb = new SpannableStringBuilder();
    ssb.append(text);
    // For each @ entry, a span is placed over the first occurrence of that nickname only. For
    // example, in "Ann met Ann" with nickname "Ann", only characters 0 to 3 become a link. An
    // empty list adds no spans.
    final List<CommentMeBean.ResultBean.NewsInfoBean.AtJsonBean> atJsonList = bean.getNews_info().getAt_json();
    if (atJsonList.size() > 0) {
      for (int i = 0; i < atJsonList.size(); i++) {
        // The index is copied into a final local so each click handler opens the user id of its
        // own entry.
        final int position = i;
        String targetValue = atJsonList.get(position).getNick_name();
          int start = text.indexOf(targetValue);
          int end = start + targetValue
                  .length();
          ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
              Intent intent = new Intent(context, HomepageActivity.class);
              intent.putExtra("user_id", atJsonList.get(position).getUser_id());
              context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
              super.updateDrawState(ds);
              ds.setColor(context.getResources().getColor
                      (R.color.green_tab));
              ds.setUnderlineText(false);
            }
          }, start, end, 0);
      }
    }

    return ssb;
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.iv_icon:

        break;
    }
  }
}
