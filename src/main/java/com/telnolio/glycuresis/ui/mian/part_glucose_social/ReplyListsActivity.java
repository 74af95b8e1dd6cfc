/*
 * Shows one comment thread: the head comment, its paged replies and an input bar for replying,
 * with an emoji panel that takes the keyboard's place. onCreate finds the views, sets up the emoji
 * fragment, reads the Intent extras and starts loadReplies; its success callback fills the replies
 * list and binds the head comment. Clicks on replies or the head comment set replyTargetIndex and
 * the input hint, and the send case of onClick posts a reply for that target and then reloads. The
 * dataChanged flag is shared by send, delete and back handling, and decides whether leaving the
 * screen posts an update event.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_social;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.telnolio.glycuresis.GlycuresisApplication;
import com.telnolio.glycuresis.MainActivity;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.ReplyListAdapter;
import com.telnolio.glycuresis.bean.CommentMeBean;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.MoreReplyBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.customview.ListViewInScrollView;
import com.telnolio.glycuresis.customview.SingleBtnDialog;
import com.telnolio.glycuresis.customviewgroup.RefreshLayout;
import com.telnolio.glycuresis.dialog.DeleteConfirmDialog;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.DeviceInfoUtil;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.ImageUtils;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.KeyboardUtils;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.SystemSettingsUtil;
import com.telnolio.glycuresis.utils.TimeFormatUtil;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 *查看回复列表
 */
public class ReplyListsActivity extends AppNotiBarActivityParent implements SwipeRefreshLayout.OnRefreshListener, TextWatcher, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {


    /**
     * All listeners, dialogs and Intents in this class use this field as their Context; it always
     * points at the activity itself.
     */
    private Context context = ReplyListsActivity.this;
    private ImageView backButton;
    private TextView initViews;
    private ImageView headIcon;
    private TextView nickNameView;
    private TextView jobView;
    private TextView timeView;
    private TextView commentView;
    private TextView seeDynamicView;
    private ListViewInScrollView replyListView;
    /**
     * Backs the adapter and is changed in place, so adapter.notifyDataSetChanged must follow every
     * change; the list index is also the ListView position that onItemClick receives.
     */
    private List<MoreReplyBean.ResultBean> replies = new ArrayList<>();
    private ReplyListAdapter adapter;
    private TextView textNumView;
    private EditText inputView;
    private TextView sendView;
    private LinearLayout clickLayout;
    /**
     * Stays null until the first load succeeds; the send case returns early while it is null
     * because every send reads the head comment from it.
     */
    private MoreReplyBean moreReplyBean;
    private int commentUserId;
    private String headUrl;
    private String nickName;
    private String content;
    private View topBar;
    private ScrollView scrollView;
    private DeleteConfirmDialog commentMenuDialog;
    /**
     * Read from the "news_comment_id" extra; replies with this id are moved to the top of the list
     * and it is also handed to the adapter.
     */
    private int newsCommentId;
    /**
     * -1 sends the reply to the head comment; any other value is an index into replies, set in
     * onItemClick and reset after a send succeeds.
     */
    private int replyTargetIndex = -1;  //-1表示回复楼主
    /**
     * Set after a successful send or delete and cleared by the send callback's onErr;
     * onBackPressed reads it to decide whether to post the update_reply event.
     */
    private boolean dataChanged;      //数据是否更新了
    /**
     * previousClickTime and lastClickTime hold the last two top bar click times for the
     * double-click check in onClick.
     */
    long previousClickTime = 0;
    long lastClickTime = 0;
    /**
     * Read from the "newsCommentId" extra, which is a different key from news_comment_id, and sent
     * as parent_id when replies are loaded.
     */
    private int parentId;
    private int roleTypeEd;
    private int newsId;
    private long addTime;
    private int position;
    private boolean replyingToHead;
    private String label;

    /**
     * What values passed to the handler: a double click scrolls the page to the top, and a single
     * click is only posted with a delay so that a second click can cancel it.
     */
    private static final int MSG_DOUBLE_CLICK = 2;
    private static final int MSG_ONE_CLICK = 1;
    private RelativeLayout emojiconsLayout;
    private LinearLayout contentLayout;
    private android.animation.LayoutTransition layoutTransition;
    private EmojiconsFragment emotionFragment;
    private LinearLayout rootLayout;
    /**
     * Holds its default 0 until showEmojicons stores the saved keyboard height in it.
     */
    private int keyboardHeight;
    private ImageView emojiButton;
    /**
     * The reply count from the last load; it rebuilds the title when loading fails and is raised
     * by one after each successful send.
     */
    private int totalCount;
    private RefreshLayout refreshLayout;
    /**
     * Starts at 1 for a refresh and goes up by one for each further page; each request asks for
     * pageSize (20) replies.
     */
    private int pageNum; //加载后续消息时使用
    private int pageSize = 20;
    /**
     * Runs on the main thread's looper, so handling MSG_DOUBLE_CLICK can scroll the view directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ONE_CLICK:

                    break;
                case MSG_DOUBLE_CLICK:
                    scrollView.smoothScrollTo(0, 0);
                    break;
            }
        }
    };
   /**
    * Head image options: the same placeholder is shown while loading and on failure, the picture
    * is cut to a circle, and it is cached in memory.
    */
   ImageOptions imageOptions = new ImageOptions.Builder()
            .setLoadingDrawableId(R.mipmap.ic_m_head_156)
            .setFailureDrawableId(R.mipmap.ic_m_head_156)
            .setFadeIn(true)
            .setUseMemCache(true)
            .setCircular(true)
            .build();

    /**
     * The order of calls matters: the views must exist before initEmotion and initData use
     * rootLayout and replyListView, and initData must set parentId before loadReplies builds its
     * request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The transition is created before anything else because initEmotion reads its default
        // durations and puts it on rootLayout.
        layoutTransition = new android.animation.LayoutTransition();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_lists);

        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, findViewById(R.id.status_view), true, Color.WHITE, true);
        initViews();
        initEmotion(savedInstanceState);
        initData();
        loadReplies(true);
        bindListeners();
    }

    //初始化表情控件
    private void initEmotion(Bundle savedInstanceState) {
        // The slide animators move along translationY between the keyboard height from
        // KeyboardUtils.getHeight and keyboardHeight, which is still 0 at this point, so the
        // APPEARING and DISAPPEARING animations run in opposite directions between those two
        // values.
        ObjectAnimator customAppearing = ObjectAnimator.ofFloat(null, "translationY", KeyboardUtils.getHeight(ReplyListsActivity.this), keyboardHeight)
                .setDuration(layoutTransition.getDuration(LayoutTransition.APPEARING));
        layoutTransition.setAnimator(android.animation.LayoutTransition.APPEARING, customAppearing);
        ObjectAnimator customDisappearing = ObjectAnimator.ofFloat(null, "translationY", keyboardHeight, KeyboardUtils.getHeight(ReplyListsActivity.this))
                .setDuration(layoutTransition.getDuration(LayoutTransition.DISAPPEARING));
        layoutTransition.setAnimator(android.animation.LayoutTransition.DISAPPEARING, customDisappearing);
        rootLayout.setLayoutTransition(layoutTransition);
        // 初始化表情 fragment
        if (savedInstanceState == null) {

            // The fragment is only added on a first start; after recreation the fragment manager
            // brings it back by itself, so it is looked up by tag instead, which keeps a second
            // copy from being stacked into emojicons_layout.
            emotionFragment = EmojiconsFragment.newInstance(false);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.emojicons_layout, emotionFragment, "EmotionFragemnt")
                    .commit();

        } else {
            emotionFragment = (EmojiconsFragment) getSupportFragmentManager().findFragmentByTag("EmotionFragemnt");
        }
    }

    //初始化数据
    private void initData() {
        // Every extra falls back to -1 (or null for Strings) when it is missing; with parentId at
        // -1 the load request still goes out, with parent_id "-1".
        newsCommentId = getIntent().getIntExtra("news_comment_id",-1);
        adapter = new ReplyListAdapter(replies, context,newsCommentId);
        replyListView.setAdapter(adapter);
        replyListView.setEmptyView(findViewById(R.id.tv_empty_view));
        headUrl = getIntent().getStringExtra("headUrl");
        nickName = getIntent().getStringExtra("nick_name");
        label = getIntent().getStringExtra("label");
        content = getIntent().getStringExtra("content");
        // parentId is the only one of these extras that loadReplies uses; the head comment shown
        // on screen comes from the server reply, not from these extras.
        parentId = getIntent().getIntExtra("newsCommentId", -1);
        roleTypeEd = getIntent().getIntExtra("role_type_ed", -1);
        newsId = getIntent().getIntExtra("newsId", -1);
        commentUserId = getIntent().getIntExtra("comment_user_id", -1);
        addTime = getIntent().getLongExtra("add_time", -1);
        position = getIntent().getIntExtra("position", -1);

    }

    //初始化控件
    private void initViews() {
        initViews = (TextView) findViewById(R.id.tv_center);
        backButton = (ImageView) findViewById(R.id.iv_left);
        headIcon = (ImageView) findViewById(R.id.item_icon);
        nickNameView = (TextView) findViewById(R.id.tv_name);
        jobView = (TextView) findViewById(R.id.tv_job);
        timeView = (TextView) findViewById(R.id.tv_time);
        commentView = (TextView) findViewById(R.id.tv_comment);
        seeDynamicView = (TextView) findViewById(R.id.tv_see_dynamic);
        replyListView = (ListViewInScrollView) findViewById(R.id.lv_reply_lists);
        textNumView = (TextView) findViewById(R.id.tv_text_num);
        inputView = (EditText) findViewById(R.id.et_input_comment);
        sendView = (TextView) findViewById(R.id.tv_send);
        clickLayout = (LinearLayout) findViewById(R.id.layout_click);
        topBar = findViewById(R.id.relative_topbar);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        // The footer adds one extra row after the replies, so position replies.size() in
        // onItemClick is the footer and is skipped there.
        View view = View.inflate(context, R.layout.foot_view, null);
        replyListView.addFooterView(view);
        emojiconsLayout = (RelativeLayout) findViewById(R.id.emojicons_layout);
        contentLayout = (LinearLayout) findViewById(R.id.linear_content);
        emojiButton = (ImageView) findViewById(R.id.iv_emoji);
        rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        // Pull-to-refresh is allowed only while the ScrollView is at its very top (scrollY 0), so
        // pulling down in the middle of the page scrolls and does not refresh.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                refreshLayout.setEnabled(scrollView.getScrollY() == 0);
            }
        });

    }

    /**
     * Runs after every successful load and rebinds all head-comment views and click handlers; the
     * listener it puts on commentView replaces the one that bindListeners set earlier, because the
     * load finishes after onCreate.
     */
    private void bindHeadComment(final MoreReplyBean moreReplyBean) {
        ImageUtils.displayImage(headIcon,moreReplyBean.getHead_comment().getHead_url(),imageOptions);

        nickNameView.setText(moreReplyBean.getHead_comment().getNick_name());
        // An empty or null label hides the badge; one particular label value gets its own
        // background and every other label gets the default background.
        if(TextUtils.isEmpty(moreReplyBean.getHead_comment().getLabel())){
            jobView.setVisibility(View.GONE);
        }else{
            jobView.setVisibility(View.VISIBLE);
            jobView.setText(moreReplyBean.getHead_comment().getLabel());
            if("官方".equals(moreReplyBean.getHead_comment().getLabel())){
                jobView.setBackgroundResource(R.drawable.bg_job_text_office);
            }else {
                jobView.setBackgroundResource(R.drawable.bg_job_text);
            }
        }
        inputView.setHint("回复" + moreReplyBean.getHead_comment().getNick_name() + ": ");
        // add_time is multiplied by 1000 before formatting, so it is taken as seconds; the 1000L
        // keeps the product in long range.
        timeView.setText(TimeFormatUtil.formatTimestamp(moreReplyBean.getHead_comment().getAdd_time() * 1000L));
        // The title shows the server total, and totalCount keeps it so later failures or sends can
        // rebuild the title.
        initViews.setText(moreReplyBean.getTotal() + "条回复");
        totalCount = moreReplyBean.getTotal();
        // Clicking the head comment targets the head comment: replyTargetIndex goes back to -1 and
        // the input hint switches to the head author's name.
        commentView.setText(EaseSmileUtils.getSmiledText(context, EaseSmileUtils.getSmiledText(context, moreReplyBean.getHead_comment().getContent())));
        commentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReplyHint("回复" + moreReplyBean.getHead_comment().getNick_name() + "：");
                replyingToHead = true;
                replyTargetIndex = -1;

            }
        });
        // The name, the avatar and the label badge all open the head author's homepage with the
        // same user_id and role_type extras.
        nickNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,HomepageActivity.class);
                intent.putExtra("user_id",moreReplyBean.getHead_comment().getComment_user_id());
                intent.putExtra("role_type",moreReplyBean.getHead_comment().getRole_type());
                startActivity(intent);
            }
        });

        headIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,HomepageActivity.class);
                intent.putExtra("user_id",moreReplyBean.getHead_comment().getComment_user_id());
                intent.putExtra("role_type",moreReplyBean.getHead_comment().getRole_type());
                startActivity(intent);
            }
        });
        jobView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,HomepageActivity.class);
                intent.putExtra("user_id",moreReplyBean.getHead_comment().getComment_user_id());
                intent.putExtra("role_type",moreReplyBean.getHead_comment().getRole_type());
                startActivity(intent);
            }
        });
    }


    //绑定监听器
    private void bindListeners() {
        // The activity handles most events itself through its interface methods; the switch in
        // onClick picks the behavior by view id.
        backButton.setOnClickListener(this);
        inputView.addTextChangedListener(this);
        clickLayout.setOnTouchListener(this);
        topBar.setOnClickListener(this);
        commentView.setOnClickListener(this);
        replyListView.setOnItemClickListener(this);
        sendView.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        inputView.setOnClickListener(this);
        seeDynamicView.setOnClickListener(this);
        refreshLayout.setRefreshEnable(true);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.green_topbar);

    }


    /**
     * Makes the text clickable with LinkMovementMethod, which is needed for the ClickableSpans
     * from buildAtSpannable to react to taps.
     */
    public void setCommentText(String info, final List<CommentMeBean.ResultBean.NewsInfoBean.AtJsonBean> at_json) {

        commentView.setMovementMethod(LinkMovementMethod.getInstance());
        commentView.setText(buildAtSpannable(info, at_json), TextView.BufferType.SPANNABLE);
    }


    /**
     * Links every @-mentioned nickname inside info to that user's homepage; a null or empty
     * at_json gives back the plain text.
     */
    private SpannableStringBuilder buildAtSpannable(final String info, final List<CommentMeBean.ResultBean.NewsInfoBean.AtJsonBean> at_json) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(info);
        if (at_json != null) {
            if (at_json.size() > 0){
            for (int i = 0; i < at_json.size(); i++) {
                String nick_name = at_json.get(i).getNick_name();
                Log.d("", "initData: " + nick_name);
                // Only the first place a nickname appears gets a link, so two mentions of the same
                // name link the same text; each nickname must appear in info, because a missing
                // one gives start -1, which setSpan will not accept.
                final int start = info.indexOf(nick_name);
                final int finalI = i;
                // finalI is captured so that each span opens the user of its own at_json entry;
                // the color is set in updateDrawState and the underline removed.
                spannableStringBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(context, HomepageActivity.class);
                        intent.putExtra("user_id", at_json.get(finalI).getUser_id());
                        context.startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {

                        super.updateDrawState(ds);
                        ds.setColor(context.getResources().getColor(R.color.green_tab));
                        ds.setUnderlineText(false);


                    }
                }, start, start + nick_name.length(), 0);
            }
            }
        }
        return spannableStringBuilder;

    }
    /**
     * Builds the same kind of clickable mention text as setCommentText, using buildAtMeSpannable.
     */
    public void setCommentMeText(String info, final List<CommentMeBean.ResultBean.NewsInfoBean.AtJsonBean> at_json) {
        commentView.setMovementMethod(LinkMovementMethod.getInstance());
        commentView.setText(buildAtMeSpannable(info, at_json), TextView.BufferType.SPANNABLE);
    }


    /**
     * Works the same way as buildAtSpannable: first occurrence only, each nickname must appear in
     * info, and a null or empty list leaves plain text.
     */
    private SpannableStringBuilder buildAtMeSpannable(final String info, final List<CommentMeBean.ResultBean.NewsInfoBean.AtJsonBean> at_json) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(info);

        if (at_json != null) {

        if (at_json.size() > 0){
            for (int i = 0; i < at_json.size(); i++) {
                String nick_name = at_json.get(i).getNick_name();
                Log.d("", "initData: " + nick_name);
                final int start = info.indexOf(nick_name);
                final int finalI = i;
                spannableStringBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(context, HomepageActivity.class);
                        intent.putExtra("user_id", at_json.get(finalI).getUser_id());
                        context.startActivity(intent);

                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(context.getResources().getColor(R.color.green_tab));
                        ds.setUnderlineText(false);
                    }
                }, start, start + nick_name.length(), 0);
            }
            }
    }
        return spannableStringBuilder;
    }

    /**
     * With refresh true the first page is requested and the list is replaced; with refresh false
     * pageNum moves to the next page and the results are added to the end.
     */
    public void loadReplies(final boolean refresh) {
        if (refresh) {
            pageNum = 1;
        } else {
            pageNum++;
        }
        // All request values are sent as strings; for example pageSize 20 and pageNum 1 go out as
        // "20" and "1".
        Map<String, String> params = new HashMap<>();
        params.put("page_size", "" + pageSize);
        params.put("page_num", "" + (pageNum));
        params.put("parent_id", "" + parentId);

        HttpHelper.getParams("http://api.sugarhealth.example/friend/dynamics/moreComment", params, new TipsHttpCallback(this) {
            @Override
            public void onSuc(Object result) {
                String reply = (String) result;
                try {
                    // replies is cleared only inside the callback, so the old list stays on screen
                    // until the new page has arrived.
                    if(refresh) {
                        replies.clear();
                    }
                    // Any exception from here on, such as a null result list or a missing head
                    // comment, is only printed, and the calls after the line that threw, including
                    // dismissing the progress and stopping the refresh spinner, are skipped.
                    moreReplyBean = JsonUtils.fromJsonType(reply, new TypeToken<MoreReplyBean>() {
                    }.getType());
                    List<MoreReplyBean.ResultBean> result_more = moreReplyBean.getResult();
                    // A reply whose news_comment_id matches newsCommentId is copied field by field
                    // and put at index 0 so it shows first; it is then taken out of result_more so
                    // that addAll does not add it a second time.
                    for (int i = 0; i < result_more.size(); i++) {
                        MoreReplyBean.ResultBean resultBean = result_more.get(i);
                        int news_comment_id = resultBean.getNews_comment_id();
                        if (newsCommentId == news_comment_id) {
                            MoreReplyBean.ResultBean resultBeans = new MoreReplyBean.ResultBean();
                            resultBeans.setAdd_time(resultBean.getAdd_time());
                            resultBeans.setComment_nick(resultBean.getComment_nick());
                            resultBeans.setComment_user_id(resultBean.getComment_user_id());
                            resultBeans.setCommented_nick(resultBean.getCommented_nick());
                            resultBeans.setContent(resultBean.getContent());
                            resultBeans.setIs_self(resultBean.getIs_self());
                            resultBeans.setNews_comment_id(resultBean.getNews_comment_id());
                            resultBeans.setNews_id(resultBean.getNews_id());
                            resultBeans.setLike_count(resultBean.getLike_count());
                            resultBeans.setRole_type(resultBean.getRole_type());
                            resultBeans.setRole_type_ed(resultBean.getRole_type_ed());
                            resultBeans.setCommented_user_id(resultBean.getCommented_user_id());
                            replies.add(0, resultBeans);
                            result_more.remove(i);
                        }
                    }
                    replies.addAll(result_more);
                    Log.d("", "reply: " + reply);
                    adapter.notifyDataSetChanged();
                    // The head comment is bound again on every load, which also refreshes the
                    // title count from the server.
                    bindHeadComment(moreReplyBean);
                    ReplyListsActivity.this.dismissProgress();
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                // On failure the title is rebuilt from the last known totalCount, and the progress
                // and refresh indicators are stopped.
                initViews.setText(totalCount+"条回复");
                ReplyListsActivity.this.dismissProgress();
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
            }


        });

    }

    /**
     * Does nothing unless the emoji panel is showing; with isReopenKeyboard true the keyboard
     * takes the panel's place, otherwise the panel just closes.
     */
    private void hideEmojicons(boolean isReopenKeyboard) {
        if (emojiconsLayout.isShown()) {
            if (isReopenKeyboard) {
                // The content height is pinned at the panel's top edge while the keyboard opens,
                // so the content does not jump; 200 ms later setContentWeight sets weight 1 again
                // to let the layout fill the space.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
                params.height = emojiconsLayout.getTop();
                params.weight = 0.0F;
                emojiconsLayout.setVisibility(View.GONE);
                // Switching back to adjustResize lets the window shrink for the keyboard once the
                // panel is gone.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                KeyboardUtils.showSoftInput(inputView);
                inputView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setContentWeight();
                    }
                }, 200L);
            } else {
                emojiconsLayout.setVisibility(View.GONE);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                setContentWeight();
            }
        }
    }

    //展示表情页面
    private void showEmojicons(boolean isShowAnimation) {
        // The slide runs for 200 ms only when the keyboard was open, so swapping keyboard for
        // panel is animated; opening the panel with no keyboard is instant.
        if (isShowAnimation) {
            layoutTransition.setDuration(200L);
        } else {
            layoutTransition.setDuration(0L);
        }
        // The keyboard height is saved before the keyboard is hidden, and the panel is then given
        // that height so it covers exactly the space the keyboard used.
        KeyboardUtils.saveKeyboardHeight(this);
        keyboardHeight = KeyboardUtils.getKeyboardHeight(this);
        KeyboardUtils.hideSoftInput(inputView);
        ViewGroup.LayoutParams rl1 = emojiconsLayout.getLayoutParams();
        rl1.height = keyboardHeight;
        emojiconsLayout.setVisibility(View.VISIBLE);
        // ALWAYS_HIDDEN keeps the keyboard from opening again over the panel while it is visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The content is pinned to the lock height from KeyboardUtils so it does not resize while
        // the keyboard closes and the panel opens.
        int newHeight = KeyboardUtils.getLockHeight(this);
        Log.d("", "0000: lockHeight:" + newHeight);
        setContentHeight(newHeight);
    }

    /**
     * setContentHeight and setContentWeight change the existing LayoutParams object directly
     * without setLayoutParams, so the change is applied on the next layout pass, such as the one
     * caused by the panel's visibility change.
     */
    private void setContentHeight(int newHeight) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        params.height = newHeight;
        params.weight = 0.0F;
    }

    public void setContentWeight() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        params.weight = 1.0F;
    }



    /**
     * The emoji fragment calls onEmojiconBackspaceClicked and onEmojiconClicked, and both edit
     * inputView through EmojiconsFragment helpers.
     */
    @Override
    public void onEmojiconBackspaceClicked(View view) {
        EmojiconsFragment.backspace(inputView);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(inputView, emojicon);
    }

    /**
     *控件点击事件监听器
     */
    @Override
    public void onClick(View v) {
        // All clicks from bindListeners arrive here; a view id that is not listed does nothing.
        switch (v.getId()) {
            case R.id.relative_topbar:
                // Double click: the first click at t=1000 after a long pause gives a gap of 1000
                // ms or more, so MSG_ONE_CLICK is posted for 310 ms later. A second click at
                // t=1200 gives a gap of 200 ms, below 300, so the pending single click is removed
                // and the page scrolls to the top.
                previousClickTime = lastClickTime;
                lastClickTime = System.currentTimeMillis();
                if (lastClickTime - previousClickTime < 300) {
                    // Both times are set back to 0 so that a third quick click starts a new pair
                    // instead of counting as another double click.
                    lastClickTime = 0;
                    previousClickTime = 0;
                    handler.removeMessages(MSG_ONE_CLICK);
                    handler.sendEmptyMessage(MSG_DOUBLE_CLICK);
                } else {
                    handler.sendEmptyMessageDelayed(MSG_ONE_CLICK, 310L);
                }
                break;
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.et_input_comment:
                // Tapping the input closes the emoji panel and brings the keyboard back.
                inputView.setFocusable(true);
                hideEmojicons(true);
                break;
            case R.id.iv_emoji:
                // The emoji button switches between the panel and the keyboard; whether the
                // keyboard is open right now decides whether opening the panel is animated.
                if (emojiconsLayout.isShown()) {
                    hideEmojicons(true);
                } else {
                    Log.d("", "0000: " + KeyboardUtils.isKeyboardShown(this));
                    showEmojicons(KeyboardUtils.isKeyboardShown(this));
                }
                break;
            case R.id.tv_send:
                // The text is trimmed first, so blank input counts as empty, and anything shorter
                // than 4 characters after trimming is refused with a toast.
                final String content = inputView.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast("不能发送空消息");
                    return;
                }
                if(content.length()<4){
                    ToastUtils.showToast("亲，评论不得少于4个字哦");
                    return;
                }

                // Sending needs the head comment from a finished load; if none has arrived yet the
                // click is ignored and the text stays in the input.
                if (moreReplyBean == null) {
                    return;
                }
                Map<String, String> params = new HashMap<>();
                // When the head comment is targeted, its own news_comment_id is sent as both
                // parent_id and parent_comment_id. For a reply target, parent_id stays the head
                // comment and parent_comment_id, commented_user_id and role_type_ed come from the
                // chosen reply.
                if (replyTargetIndex == -1) {
                    params.put("news_id", "" + moreReplyBean.getHead_comment().getNews_id());
                    params.put("commented_user_id", "" + moreReplyBean.getHead_comment().getComment_user_id());
                    params.put("role_type_ed", "" + moreReplyBean.getHead_comment().getRole_type());
                    params.put("parent_id", "" + moreReplyBean.getHead_comment().getNews_comment_id());
                    params.put("parent_comment_id", "" + moreReplyBean.getHead_comment().getNews_comment_id());
                } else {
                    // replyTargetIndex must still be a valid index into replies; a reload that
                    // shrinks the list between selecting a reply and sending would put it out of
                    // range.
                    params.put("news_id", "" + replies.get(replyTargetIndex).getNews_id());
                    params.put("commented_user_id", "" + replies.get(replyTargetIndex).getComment_user_id());
                    params.put("role_type_ed", "" + replies.get(replyTargetIndex).getRole_type());
                    params.put("parent_id", "" + moreReplyBean.getHead_comment().getNews_comment_id());
                    params.put("parent_comment_id", "" + replies.get(replyTargetIndex).getNews_comment_id());
                }
                params.put("content", "" + content);
                params.put("role_type", "0");
                params.put("app_version", "" + GlycuresisApplication.getInstance().getVersionName());
                // Device model and OS fields are added only when the first required permission has
                // been granted; without it the request goes out without them.
                if (!SystemSettingsUtil.isPermissionMissing(SystemSettingsUtil.REQUIRED_PERMISSIONS[0])) {
                    params.put("unit_type", "" + DeviceInfoUtil.getPhoneInfo(this, 24));
                    params.put("unit_system", "Android " + DeviceInfoUtil.getPhoneInfo(this, 23));
                }

                // The input is cleared and the panel closed right after the request is started
                // (see below), without waiting for the server's answer.
                HttpHelper.getParams("http://api.sugarhealth.example/friend/dynamics/doComment", params, new TipsHttpCallback(this) {
                    @Override
                    public void onSuc(Object result) {
                        String reply = (String) result;
                        handleSendSuccess(reply);
                    }

                    // This override checks the response status before handleSendSuccess runs,
                    // while onSuc hands the body straight to handleSendSuccess.
                    @Override
                    public void onSuccess(Object result) {
                        String reply = (String) result;
                        handleResponseStatus(reply);
                    }

                    public void handleResponseStatus(String result) {
                        ReplyListsActivity.this.dismissProgress();
                        if (!checkResponseStatus(result)) {
                            handleSendSuccess(result);
                        }
                    }

                    // HTTP 404 and 400 go to onEmptyErrorResult and other HTTP codes to
                    // onUnEmptyErrorResult; otherwise a toast reports no network or a timeout. In
                    // every case onErr runs afterward and clears dataChanged.
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        if (ex instanceof HttpException) { // 网络错误
                            HttpException httpEx = (HttpException) ex;

                            int responseCode = httpEx.getCode();
                            LogUtils.logError("isOnCallback =" + isOnCallback + "  " + httpEx.toString());
                            try {
                                if (responseCode == 404 || responseCode == 400) {
                                    onEmptyErrorResult(httpEx);
                                } else {
                                    onUnEmptyErrorResult(httpEx);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (!DeviceInfoUtil.isNetworkAvailable(x.app())) {
                            ToastUtils.showToast(x.app(), R.string.tips_no_network);

                        } else if (ex instanceof SocketTimeoutException) {
                            ToastUtils.showToast("连接超时");

                        }
                        onErr(ex, isOnCallback);
                    }

                    // Returns false only for status 1 or a body that is not JSON, and
                    // handleResponseStatus then treats both as a success. Every other status is
                    // handled here and gives true.
                    private boolean checkResponseStatus(String str) {
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            int status = jsonObject.getInt("status");
                            String message = jsonObject.getString("message");
                            if (status == 1) {
                                return false;
                            }
                            "用户凭证错误".equals(message);
                            // A status from 10000 to 10004 logs the user out: the stored user is
                            // cleared, a logout broadcast is sent, and MainActivity is started
                            // with intentCode 3.
                            if (context != null && status > 9999 && status < 10005) {
                                User.getInstance().clearUser();
                                context.sendBroadcast(new Intent("ACTION_LOGOUT_SUC"));
                                Intent i = new Intent(context, MainActivity.class);
                                i.putExtra("intentCode", 3);
                                context.startActivity(i);
                            } else if (status == 903) {
                                // Status 903 means the user is muted: gag_desc and gag_time from
                                // the result object are shown in a dialog, with gag_time passed
                                // through TimeFormatUtil.formatDuration.
                                try {
                                    JSONObject jsonObject1 = new JSONObject(str);
                                    if (jsonObject1.optInt("status") == 903) {
                                        Log.d("", "00000: --------2--------");
                                        JSONObject result = new JSONObject(str).optJSONObject("result");
                                        long gag_time = result.optLong("gag_time");
                                        String gag_desc = result.optString("gag_desc");
                                        final SingleBtnDialog dialog = new SingleBtnDialog(context);
                                        dialog.setTitle("禁言");
                                        dialog.setMessage(gag_desc, "因" + gag_desc + "已被禁言，离解禁还剩" + TimeFormatUtil.formatDuration(gag_time), "" + TimeFormatUtil.formatDuration(gag_time));
                                        dialog.setYesButton("确定", new SingleBtnDialog.OnSingleBtnClickListener() {
                                            @Override
                                            public void onClick() {
                                                dialog.dismiss();
                                            }
                                        });
                                        dialog.show();
                                    }
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                    onErr(null, false);
                                    return true;
                                }
                            } else {
                                // Any other status that is not 1 counts as a failure and clears
                                // dataChanged through onErr.
                                onErr(null, false);
                            }

                            return true;
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                        return false;
                    }

                    // The toast shows the server's message; the reply target goes back to the head
                    // comment, and the title is raised at once, for example from 12 to 13, until
                    // the reload puts in the server's total.
                    public void handleSendSuccess(String result) {
                        LogUtils.logHttpInfoChunked(result);
                        try {
                            String message = new JSONObject(result).optString("message");
                            dataChanged = true;
                            ToastUtils.showToast(message);
                            // The reload sets replies again from page 1, so a new reply shows up
                            // without being added by hand.
                            loadReplies(true);
                            replyTargetIndex = -1;
                            initViews.setText(++totalCount + "条回复");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    // Any send failure sets dataChanged back to false, even when an earlier send
                    // or delete had set it.
                    @Override
                    public void onErr(Throwable ex, boolean isOnCallback) {
                        dataChanged = false;
                    }
                });
                // The panel is closed without reopening the keyboard, so after a send both are
                // hidden.
                inputView.clearFocus();
                inputView.setText("");
                hideEmojicons(false);
                break;
            case R.id.tv_see_dynamic:
                finish();
                break;
        }
    }

    /**
     * Back first closes the emoji panel if it is open; only a second back leaves the screen, and
     * update_reply is posted only if a send or delete changed data.
     */
    @Override
    public void onBackPressed() {
        if (emojiconsLayout.isShown()) {
            hideEmojicons(false);
        } else {
            super.onBackPressed();
            if (dataChanged) {
                EventBus.getDefault().post(new FirstEvent("update_reply"));
            }
        }

    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Moves focus to the input and shows who the reply goes to in the hint. toggleSoftInput
     * switches the keyboard, so it opens it when closed but would close it if it was already open.
     */
    private void showReplyHint(String hint) {
        inputView.setFocusable(true);
        inputView.requestFocus();
        inputView.setHint(hint);
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * JELLY_BEAN is needed for View.setBackground. Example with a 200-character limit: length 195
     * shows "5" left and keeps sending on; length 205 shows an excess of 5 and turns sending off;
     * below 190 the counter is hidden.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int length = s.length();
        if (length >= 190) {
            textNumView.setVisibility(View.VISIBLE);
            if (length > 200) {
                textNumView.setText("超出" + (length - 200));
                sendView.setClickable(false);
                sendView.setBackground(getResources().getDrawable(R.drawable.bg_no_send_text));
            } else {
                textNumView.setText("" + (200 - length));
                sendView.setClickable(true);
                sendView.setBackground(getResources().getDrawable(R.drawable.bg_send_text));
            }
        } else {
            textNumView.setVisibility(View.INVISIBLE);
            sendView.setClickable(true);
            sendView.setBackground(getResources().getDrawable(R.drawable.bg_send_text));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Returning true consumes every touch that reaches clickLayout itself, so it does not pass
     * through to the views under it.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * The dialog is kept in commentMenuDialog so that the cancel callback and a successful delete
     * can dismiss it.
     */
    private void showCommentMenu(final int i) {
        commentMenuDialog = new DeleteConfirmDialog(context, new DeleteConfirmDialog.DeleteListener() {
            @Override
            public void onDelete(View view, int position) {

                deleteComment(position);
            }

            @Override
            public void onCancel(View view) {
                if (commentMenuDialog != null)
                    commentMenuDialog.dismiss();
            }
        }, i);
        commentMenuDialog.show();
    }

    /**
     * i must be a current index into replies; the reply's news_comment_id is posted with role_type
     * "0".
     */
    private void deleteComment(final int i) {
        Map<String, String> params = new HashMap<>();
        Log.d("", "deleteComment: " + i);
        params.put("news_comment_id", "" + replies.get(i).getNews_comment_id());
        params.put("role_type","0");
        // A success reloads page 1, marks data as changed and closes the menu, while a failure
        // only shows a toast and leaves the menu open.
        HttpHelper.postBody("http://api.sugarhealth.example/friend/dynamics/deleteComment", params, new TipsHttpCallback(this) {
            @Override
            public void onSuc(Object result) {
                handleResponseStatus((String) result);
            }

            public void handleResponseStatus(String result) {
                loadReplies(true);
                dataChanged = true;
                if (commentMenuDialog != null)
                    commentMenuDialog.dismiss();
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                ToastUtils.showToast("删除失败");
            }
        });
    }

    /**
     * The footer view sits at position replies.size() and is ignored. The user's own replies
     * (is_self 1) open the delete menu, and any other reply becomes the reply target with a
     * matching hint.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == replies.size())
            return;
        if (replies.get(position).getIs_self() == 1) {
            showCommentMenu(position);
        }else {
            replyTargetIndex = position;
            showReplyHint("回复" + replies.get(position).getComment_nick() + "：");
        }
    }


    /**
     * Pull-to-refresh always reloads page 1 and replaces the list.
     */
    @Override
    public void onRefresh() {
        loadReplies(true);
    }
    /**
     * On each ACTION_DOWN, the keyboard is hidden when the focused view is an EditText and the
     * touch lands outside it; the event is then passed on as usual, so views still get their taps.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        //must return super.dispatchTouchEvent(ev),else the touch event will be intercepted
        return super.dispatchTouchEvent(ev);
    }
    /**
     * 当前触摸位置不在编辑框上时返回true
     */
    public static boolean isTouchOutsideEditText(View v, MotionEvent event) {
        // Only a non-null focused EditText can return true; any other view, or no focused view,
        // gives false, so the keyboard is left as it is.
        if ((v != null) && (v instanceof EditText)) {
            int[] points = new int[]{0, 0};
            int left, top, bottom, right;
            // The bounds come from getLocationInWindow and are compared with the event's
            // coordinates, which are window-relative at the activity level.
            v.getLocationInWindow(points);
            {
                //获取控件在窗口中的位置
                left = points[0];
                top = points[1];
                right = left + v.getWidth();
                bottom = top + v.getHeight();
            }
            // The comparisons are strict, so a touch exactly on an edge counts as outside; for
            // example with left 100 and width 200, only x between 101 and 299 counts as inside.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                //点击位置在编辑框内
                return false;
            } else
                //点击位置不在编辑框内
                return true;
        } else return false;
    }
}
