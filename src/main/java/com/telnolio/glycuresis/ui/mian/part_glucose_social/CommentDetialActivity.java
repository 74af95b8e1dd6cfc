/*
 * Loads one social post by id from the server and shows it in detail: the author header, the text
 * with clickable @mentions, an image grid, topic and badges, and a two-tab pager of comment and
 * like lists under a collapsing app bar. loadDetail fetches the post and bindDetail fills the
 * views. Every successful comment, like or follow calls loadDetail again, so the screen is always
 * rebuilt from fresh server data rather than patched locally. A bottom input bar switches between
 * the soft keyboard and an emoji panel by pinning and then releasing the content area's height. On
 * leaving, if a comment or like was made, a refresh event chosen by the launch source is posted on
 * EventBus.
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
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconHandler;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.telnolio.glycuresis.GlycuresisApplication;
import com.telnolio.glycuresis.MainActivity;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.FragmentTitleAdapter;
import com.telnolio.glycuresis.bean.CommentDetailBean;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.customview.CanDisallowTouchEventRefreshLayout;
import com.telnolio.glycuresis.customview.ConfirmDialog;
import com.telnolio.glycuresis.customview.NineGridTestLayout;
import com.telnolio.glycuresis.customview.NoScrollViewPager;
import com.telnolio.glycuresis.customview.RatioImageView;
import com.telnolio.glycuresis.customview.SingleBtnDialog;
import com.telnolio.glycuresis.mission.TaskReporter;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.ui.mian.part_glucose_manager.GalleryActivity;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.dynamics.CommentListFragment;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.dynamics.LikeListFragment;
import com.telnolio.glycuresis.utils.ActivityJumper;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.DeviceInfoUtil;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.ImageUtils;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.KeyboardUtils;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.SystemSettingsUtil;
import com.telnolio.glycuresis.utils.TimeFormatUtil;
import com.telnolio.glycuresis.utils.ToastUtils;
import com.telnolio.glycuresis.widget.dialog.ShareDialog;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 动态详情页面
 */
public class CommentDetialActivity extends AppNotiBarActivityParent implements TextWatcher, View.OnClickListener, View.OnTouchListener, EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener {
    /**
     * 我评论的
     */
    private static final int TYPE_MY_COMMENT = 100;
    /**
     * 赞过我
     */
    private static final int TYPE_LIKE_ME = 200;

    /**
     * Default for the "from" extra; onBackPressed sends it to its default branch, which posts
     * "update_home" after a change.
     */
    private static final int TYPE_NONE = -1;
    /**
     * 回复我
     */
    private static final int TYPE_COMMENT_ME = 300;
    /**
     * @了我
     */
    private static final int TYPE_AT_ME = 400;
    /**
     * 我赞过的
     */
    private static final int TYPE_MY_LIKE = 500;
    /**
     * Public so launchers can pass it as "from"; when it is set, onBackPressed posts no refresh
     * event at all.
     */
    public static final int TYPE_HOME = 600;
    public static final String TAG = "CommentDetialActivity";
    private TabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private EditText commentInput;
    private ImageView emojiButton, leftIcon;
    private TextView sendButton, textCountView, centerText;
    /**
     * newsId starts from the intent and userId from the first response; replyUserId, parentId and
     * parentCommentId hold the reply target set by setReplyTarget and are sent only when
     * sendComment sees a reply hint. replyUserId starts at -1 until a target is set.
     */
    private int newsId, userId, commentId, replyUserId = -1, parentId, parentCommentId;
    private CommentDetailBean commentDetail;
    /**
     * Overwritten on every bind; they feed both the tab titles and the two counter views.
     */
    private int commentCount, likeCount;
    private LinearLayout clickLayout;
    private View topBar;
    private LinearLayout likeLayout, topicLayout;
    private TextView commentCountView;
    private ImageView rightIcon;
    private RelativeLayout emojiLayout;
    private LinearLayout contentLayout, rootLayout;
    /**
     * Shared by setupEmotionFragment, which installs the slide animators, and showEmojiPanel,
     * which changes its duration before each show.
     */
    private final LayoutTransition layoutTransition = new LayoutTransition();
    private EmojiconsFragment emojiFragment;
    /**
     * Stays zero until showEmojiPanel measures the keyboard, so the animators built in onCreate
     * use the value current at that moment.
     */
    private int emojiHeight;
    private ImageView likeIcon;
    private TextView typeTimeView;
    private ShareDialog shareDialog;
    private Context context = this;
    private ImageView headIcon, sexIcon, locationIcon;
    private TextView nameView, jobView, normalView, locationView, newsView,
            timeView, likeCountView, cityView, topView, goodView, recommendView, attentionView, topicView, deleteView;
    private String shareUrl;
    private ConfirmDialog delDialog;
    private NineGridTestLayout nineGridLayout;
    /**
     * Set only after a successful comment or like response; onBackPressed reads them to decide
     * whether the previous screen needs a refresh event.
     */
    private boolean likeChanged, commentChanged;
    private FragmentTitleAdapter pagerAdapter;
    /**
     * Launch source from the "from" extra; it selects which refresh event onBackPressed posts.
     */
    private int fromType = TYPE_NONE;
    /**
     * Caller's list position, echoed back in the "update_like_status" event so that list can
     * update the right row.
     */
    private int position = -1;
    private AppBarLayout appBarLayout;
    private CoordinatorLayout coordinatorLayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: initViews must find the views before setupEmotionFragment attaches the
        // transition to rootLayout, and initData starts loadDetail, which binds into those views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_detial);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, findViewById(R.id.status_view), true, Color.WHITE, true);
        // Paired with the unregister in onDestroy; the activity receives FirstEvent messages for
        // as long as it exists.
        EventBus.getDefault().register(this);
        initViews();
        setupEmotionFragment(savedInstanceState);
        initData();
        initListeners();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Marked with 1 here and with 2 in onPause, so the tracker sees the enter and leave of
        // this screen as a pair.
        EventTracker.markAction(this, "008-06", 1);
    }


    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.markAction(this, "008-06", 2);
    }

    /**
     * Builds the emoji panel's appear and disappear animations and attaches the emoji fragment
     * once, reusing the restored instance after recreation.
     */
    private void setupEmotionFragment(Bundle savedInstanceState) {
        //animator
        ObjectAnimator outAnimator = ObjectAnimator.ofFloat(null, "translationY", KeyboardUtils.getScreenHeight(this), emojiHeight).setDuration(layoutTransition.getDuration(LayoutTransition.APPEARING));
        layoutTransition.setAnimator(LayoutTransition.APPEARING, outAnimator);
        ObjectAnimator inAnimator = ObjectAnimator.ofFloat(null, "translationY", emojiHeight, KeyboardUtils.getScreenHeight(this)).setDuration(layoutTransition.getDuration(LayoutTransition.DISAPPEARING));
        layoutTransition.setAnimator(LayoutTransition.DISAPPEARING, inAnimator);

        // Installing the transition on rootLayout makes the VISIBLE/GONE changes of emojiLayout, a
        // child of it, play these animators.
        rootLayout.setLayoutTransition(layoutTransition);

        // On a fresh start the fragment is added under a tag; after recreation the FragmentManager
        // has already restored it, so it is looked up by the same tag instead of being added
        // twice.
        if (savedInstanceState == null) {
            emojiFragment = EmojiconsFragment.newInstance(false);
            getSupportFragmentManager().beginTransaction().add(R.id.emojicons_layout, emojiFragment, "EmotionFragemnt").commit();
        } else {
            String emotionFragemnt = "EmotionFragemnt";
            emojiFragment = (EmojiconsFragment) getSupportFragmentManager().findFragmentByTag(emotionFragemnt);
        }
    }


    /**
     * Looks up every view the rest of the class touches; setupEmotionFragment, initListeners and
     * bindDetail dereference these fields without null checks.
     */
    private void initViews() {
        leftIcon = (ImageView) findViewById(R.id.iv_left);
        centerText = (TextView) findViewById(R.id.tv_center);
        rightIcon = (ImageView) findViewById(R.id.iv_right);

        // header
        headIcon = (ImageView) findViewById(R.id.iv_icon);
        nameView = (TextView) findViewById(R.id.tv_name);
        sexIcon = (ImageView) findViewById(R.id.iv_sex);
        jobView = (TextView) findViewById(R.id.tv_job);
        normalView = (TextView) findViewById(R.id.tv_normal);
        locationView = (TextView) findViewById(R.id.tv_location);
        newsView = (TextView) findViewById(R.id.tv_weibo);
        timeView = (TextView) findViewById(R.id.tv_time);

        // tabLayout
        commentCountView = (TextView) findViewById(R.id.tv_num_comment);
        likeCountView = (TextView) findViewById(R.id.tv_num_like);
        // fragments
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (NoScrollViewPager) findViewById(R.id.vp_pager);
        // 底部
        commentInput = (EditText) findViewById(R.id.et_input_comment);
        textCountView = (TextView) findViewById(R.id.tv_text_num);
        emojiButton = (ImageView) findViewById(R.id.iv_emoji);
        sendButton = (TextView) findViewById(R.id.tv_send);
        clickLayout = (LinearLayout) findViewById(R.id.layout_click);
        topBar = findViewById(R.id.relative_topbar);
        emojiLayout = (RelativeLayout) findViewById(R.id.emojicons_layout);
        contentLayout = (LinearLayout) findViewById(R.id.linear_content);
        rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        cityView = (TextView) findViewById(R.id.tv_city);
        refreshLayout = (CanDisallowTouchEventRefreshLayout) findViewById(R.id.refresh_layout);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        likeLayout = (LinearLayout) findViewById(R.id.layout_like);
        likeIcon = (ImageView) findViewById(R.id.iv_like);
        topicLayout = (LinearLayout) findViewById(R.id.layout_topic);
        topicView = (TextView) findViewById(R.id.tv_topic);
        nineGridLayout = (NineGridTestLayout) findViewById(R.id.nine_photo_view);
        typeTimeView = (TextView) findViewById(R.id.tv_type_time);

        topView = (TextView) findViewById(R.id.tv_top);
        goodView = (TextView) findViewById(R.id.tv_good);
        recommendView = (TextView) findViewById(R.id.tv_recommend);
        attentionView = (TextView) findViewById(R.id.tv_attention);
        locationIcon = (ImageView) findViewById(R.id.iv_location);
        deleteView = (TextView) findViewById(R.id.tv_delete);

    }

    private void initData() {
        centerText.setText(R.string.detial_comment);
        rightIcon.setImageResource(R.mipmap.icon_share_product);
        rightIcon.setVisibility(View.VISIBLE);
        sendButton.setEnabled(false);
        // Missing extras fall back to -1 (or false), and commentId is passed unchanged to
        // CommentListFragment as "newsCommentId".
        commentId = getIntent().getIntExtra("news_comment_id", -1);
        newsId = getIntent().getIntExtra("newsId", -1);
        boolean comment = getIntent().getBooleanExtra("comment", false);
        fromType = getIntent().getIntExtra("from", TYPE_NONE);
        position = getIntent().getIntExtra("position", -1);
        fromCircle = getIntent().getBooleanExtra("from_circle", false);
        itemType = getIntent().getIntExtra("type", -1);

        // When launched with "comment" true, the input opens for a direct comment after 500 ms.
        // The runnable goes through handler, so onDestroy's removeCallbacksAndMessages cancels it
        // if the screen closes first.
        if (comment) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setReplyTarget(getString(R.string.send_comemnts), 0, 0, 0);
                }
            }, 500);
        }

        // false means a blocking progress indicator is shown; the pull-to-refresh path passes true
        // instead.
        loadDetail(false);
    }


    private void initListeners() {
        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        commentInput.addTextChangedListener(this);

        // onTouch always returns true, so clickLayout consumes every touch and nothing behind it
        // receives one.
        clickLayout.setOnTouchListener(this);
        topBar.setOnClickListener(this);
        emojiButton.setOnClickListener(this);

        commentInput.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        // Only page selection is used, for analytics; swiping itself depends on NoScrollViewPager.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                AnalyticsUtils.onEvent(CommentDetialActivity.this, "105_002029",null);
                EventTracker.markClick(context, "008-06-06");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        likeLayout.setOnClickListener(this);
        commentCountView.setOnClickListener(this);
        // Wires pullHandler, which decides when a pull may start and reloads the post.
        setRefreshAtrrs();
    }

    private CanDisallowTouchEventRefreshLayout refreshLayout;
    private void setRefreshAtrrs() {
        refreshLayout.setPtrHandler(pullHandler);
    }

    /**
     * Role type of the user being replied to, delivered by the "role_type_ed" event; sendComment
     * sends it only in reply mode, and it stays 0 until such an event arrives.
     */
    private int replyRoleType = 0;

    /**
     * "update_reply" reloads the whole post, so the counts and both tab lists are rebuilt;
     * "role_type_ed" only records the role for the next reply.
     */
    @Subscribe
    public void onEventMainThread(FirstEvent event) {
        switch (event.getMsg()) {
            case "update_reply":
                loadDetail(false);
                break;
            case "role_type_ed":
                replyRoleType = event.getValue();
                break;

        }
    }


    /**
     * Consumes the event unconditionally; this listener is attached only to clickLayout.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Fetches the post by newsId and hands the JSON to bindDetail. boo true means a
     * pull-to-refresh is in progress, so no progress dialog is shown and the refresh header is
     * closed when the request ends.
     */
    public void loadDetail(boolean boo) {
        if (!boo) {
            showProgress();
        }
        Map<String, String> params = new HashMap<>();
        params.put("news_id", newsId + "");
        HttpHelper.getParams("http://api.app.example/friend/dynamics/read", params, new TipsHttpCallback(this) {
            @Override
            public void onErr(Throwable t, boolean isOnCallback) {
                // On failure the whole post area is hidden and sending is disabled, because no
                // post data exists to reply to.
                coordinatorLayout.setVisibility(View.GONE);
                sendButton.setEnabled(false);
                dismissProgress();
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.refreshComplete();
                }
            }

            @Override
            public void onSuc(Object o) {
                handleResponseStatus((String) o);
            }

            public void handleResponseStatus(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String message = jsonObject.optString("message");
                    // A server message equal to the R.string.no_comment text means the post is
                    // unavailable: the user sees it as a toast and the screen closes without
                    // binding.
                    if (getString(R.string.no_comment).equals(message)) {

                        ToastUtils.showToast(message);
                        finish();
                        dismissProgress();
                        return;
                    }
                    LogUtils.logHttpInfoChunked(s);
                    //获取返回的结果
                    commentDetail = JsonUtils.fromJsonType(s, new TypeToken<CommentDetailBean>() {}.getType());
                    // When opened from the circle list, the fresh like status and count are sent
                    // back with position and itemType so the originating row can stay in sync.
                    if (fromCircle) {
                        EventBus.getDefault().post(new FirstEvent("update_like_status", commentDetail.getResult().getLike_status(), position, commentDetail.getResult().getLike_count(), itemType));
                    }
                    bindDetail(commentDetail);
                } catch (JSONException e) {
                    e.printStackTrace();
                    coordinatorLayout.setVisibility(View.GONE);
                    sendButton.setEnabled(false);
                }

                // Reached on success and on a JSON failure alike, so the progress dialog and the
                // pull-refresh header are always closed.
                dismissProgress();
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.refreshComplete();
                }
            }
        });
    }

    /**
     * Fills every view from one response and rebuilds the tab pager; called again after each
     * reload, so listeners and fragments are replaced each time.
     */
    private void bindDetail(CommentDetailBean commentDetailBean) {
        coordinatorLayout.setVisibility(View.VISIBLE);
        sendButton.setEnabled(true);
        // Captured by the header and name click listeners, which open the author's homepage with
        // user_id and role_type.
        final CommentDetailBean.ResultBean result = commentDetailBean.getResult();
        shareUrl = result.getImg_share();
        headIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.onEvent(CommentDetialActivity.this, "105_002024",null);
                EventTracker.markClick(context, "008-06-01");
                Intent intent = new Intent(context, HomepageActivity.class);
                intent.putExtra("user_id", result.getUser_id());
                intent.putExtra("role_type", result.getRole_type());
                startActivity(intent);
            }
        });

        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.onEvent(CommentDetialActivity.this, "105_002025",null);
                EventTracker.markClick(context, "008-06-02");
                Intent intent = new Intent(context, HomepageActivity.class);
                intent.putExtra("user_id", result.getUser_id());
                intent.putExtra("role_type", result.getRole_type());
                startActivity(intent);
            }
        });


        commentCount = result.getComment_count();
        likeCount = result.getLike_count();
        userId = result.getUser_id();
        // Overwrites the intent value with the server's news id, which the later requests then
        // use.
        newsId = result.getNews_id();

        // Tab titles embed the counts: with commentCount 3 the first tab reads the comment label,
        // a space and "3".
        String[] titles = new String[]{getString(R.string.comment) + " " + commentCount, getString(R.string.praise) + " " + likeCount};
        ArrayList<Fragment> fragments = new ArrayList<>();
        CommentListFragment commentListFragment = new CommentListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("userId", userId);
        bundle.putInt("newsId", newsId);
        bundle.putInt("newsCommentId", commentId);

        commentListFragment.setArguments(bundle);
        fragments.add(commentListFragment);

        LikeListFragment likeListFragment = new LikeListFragment();
        Bundle args = new Bundle();
        args.putInt("userId", userId);
        args.putInt("newsId", newsId);
        likeListFragment.setArguments(args);
        fragments.add(likeListFragment);
        // A new adapter and new fragments are built on every bind, so both lists reload from
        // scratch after each action.
        pagerAdapter = new FragmentTitleAdapter(getSupportFragmentManager(), fragments, Arrays.asList(titles));
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // A zero count shows the label instead of "0"; for example likeCount 0 shows the praise
        // text and likeCount 12 shows "12".
        if (commentCount == 0) {
            commentCountView.setText(getString(R.string.comment));
        } else {
            commentCountView.setText(commentCount + "");
        }
        if (likeCount == 0) {
            likeCountView.setText(getString(R.string.praise));
        } else {
            likeCountView.setText(likeCount + "");
        }


        // The pin icon is hidden only when both province and city are empty; one of them is enough
        // to show it.
        if (TextUtils.isEmpty(result.getPro()) && TextUtils.isEmpty(result.getCity())) {
            locationIcon.setVisibility(View.GONE);
        } else {
            locationIcon.setVisibility(View.VISIBLE);
        }
        locationView.setText(result.getPro());
        cityView.setText(result.getCity());

        ImageUtils.displayImage(headIcon, result.getHead_url(), imageOptions);
        nameView.setText(result.getNick_name());
        // Sex code 1 and 2 pick the two circle icons; any other value hides the icon.
        if (result.getSex() == 1) {
            sexIcon.setImageResource(R.mipmap.mancircle);
            sexIcon.setVisibility(View.VISIBLE);
        } else if (result.getSex() == 2) {
            sexIcon.setImageResource(R.mipmap.womancircle);
            sexIcon.setVisibility(View.VISIBLE);
        } else {
            sexIcon.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(result.getLabel())) {
            jobView.setVisibility(View.GONE);
        } else {
            jobView.setVisibility(View.VISIBLE);
            jobView.setText(result.getLabel());
            // The label "官方" gets its own background drawable; every other non-empty label uses
            // the default one.
            if ("官方".equals(result.getLabel())) {
                jobView.setBackgroundResource(R.drawable.bg_job_text_office);
            } else {
                jobView.setBackgroundResource(R.drawable.bg_job_text);
            }
        }

        // An empty diabetes type is shown as "未知", so the check below must look at both the raw
        // value and the displayed text.
        if (TextUtils.isEmpty(result.getDiabetes_type())) {
            normalView.setText("未知");
        } else {
            normalView.setText(result.getDiabetes_type());
        }
        String title = normalView.getText().toString();
        // The diagnosis time appears only for a real type: it is hidden when the type is empty or
        // displays as 未知, 正常 or 其他.
        if (TextUtils.isEmpty(result.getDiabetes_type()) || "未知".equals(title) || "正常".equals(title) || "其他".equals(title)) {
            typeTimeView.setVisibility(View.GONE);
        } else {
            typeTimeView.setVisibility(View.VISIBLE);
            typeTimeView.setText(result.getDiagnosis_time());
        }
        // Registered before setText so the text set below already passes through EmojiconHandler,
        // which replaces emoji codes in newsView's editable text with images at the view's text
        // size.
        newsView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                EmojiconHandler.addEmojis(CommentDetialActivity.this, newsView.getEditableText(), (int) newsView.getTextSize(), 1, (int) newsView.getTextSize(), false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // showNews sets the text again with mention spans; this first set goes through the emoji
        // watcher.
        newsView.setText(result.getNews());


        // add_time arrives in seconds and is scaled to milliseconds, so 1500 becomes 1500000
        // before formatting.
        timeView.setText(TimeFormatUtil.formatTimestamp(result.getAdd_time() * 1000L));
        // like_status 1 means the viewer already liked the post: the filled icon and green counter
        // color are shown. likeComment sends the opposite state.
        if (result.getLike_status() == 1) {
            likeIcon.setImageResource(R.mipmap.choose_thumbs);
            likeCountView.setTextColor(context.getResources().getColor(R.color.green_tab));
        } else {
            likeIcon.setImageResource(R.mipmap.thumbs);
            likeCountView.setTextColor(context.getResources().getColor(R.color.gray_313131));
        }

        showNews(commentDetailBean.getResult());
        // 是否是置顶
        if (commentDetailBean.getResult().getIs_top() == 0) {
            topView.setVisibility(View.GONE);
        } else {
            topView.setVisibility(View.VISIBLE);
        }
        // 是否是加精
        if (commentDetailBean.getResult().getIs_essence() == 0) {
            goodView.setVisibility(View.GONE);
        } else {
            goodView.setVisibility(View.VISIBLE);
        }

        // 是否是推荐
        if (commentDetailBean.getResult().getIs_recommend() == 0) {
            recommendView.setVisibility(View.GONE);
        } else {
            recommendView.setVisibility(View.VISIBLE);
        }

        // 是否能关注
        if (commentDetailBean.getResult().getIs_self() == 1) {   // 不显示加号 View.INVISIBLE
            attentionView.setVisibility(View.INVISIBLE);
        } else {
            attentionView.setVisibility(View.VISIBLE);
        }

        // 是否关注
        if (commentDetailBean.getResult().getFocus_status() == 0) {   // 未关注
            // Focus status selects the button image: 0 not followed, 1 followed, and any other
            // value mutual.
            attentionView.setBackgroundResource(R.mipmap.add_attention2x);
        } else if (commentDetailBean.getResult().getFocus_status() == 1) {
            attentionView.setBackgroundResource(R.mipmap.attention2x);
        } else {  //互相关注
            attentionView.setBackgroundResource(R.mipmap.each_attention2x);
        }
        attentionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.onEvent(CommentDetialActivity.this, "105_002026",null);
                EventTracker.markClick(context, "008-06-03");
                Map<String, String> map = new HashMap<>();
                map.put("followed_user_id", commentDetail.getResult().getUser_id() + "");
                map.put("role_type", "0");
                map.put("role_type_ed", commentDetail.getResult().getRole_type() + "");
                // focus "1" is sent when the current status is 0 and "2" otherwise. The status
                // comes from the bean captured when this listener was bound, and after each reload
                // the listener is rebound to the new bean.
                map.put("focus", commentDetailBean.getResult().getFocus_status() == 0 ? "1" + "" : "2" + "");

                HttpHelper.getParams("https://api.app.example/friend/dynamics/focus", map, new TipsHttpCallback(CommentDetialActivity.this) {
                    @Override
                    public void onErr(Throwable t, boolean isOnCallback) {

                    }

                    @Override
                    public void onSuc(Object o) {
                        handleResponseStatus((String) o);
                    }


                    public void handleResponseStatus(String s) {
                        LogUtils.logHttpInfoChunked(s);
                        try {
                            JSONObject jsonObject = null;
                            jsonObject = new JSONObject(s);
                            String msg = jsonObject.optString("message");

                            // Any parseable response reloads the post, so the button image is
                            // updated from the server's new focus_status; the message is not
                            // checked.
                            loadDetail(false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        // Resized URLs fill the grid while the original URLs go to the gallery; both lists share
        // indexes, so clickPosition selects the same picture in either.
        final List<CommentDetailBean.ResultBean.ImageBean> image = commentDetailBean.getResult().getImage();
        ArrayList<String> imageUrls = new ArrayList<>();
        ArrayList<String> originUrls = new ArrayList<>();
        for (int i = 0; i < image.size(); i++) {
            imageUrls.add((image.get(i).getImage_url_resize()));
            originUrls.add(image.get(i).getImage_url());
        }
        nineGridLayout.setOnClickImageListener(new NineGridTestLayout.OnClickImageListener() {
            @Override
            public void onImageClick(RatioImageView v, int clickPosition, String URL, ArrayList<String> allURL) {
                Intent intent = new Intent(context, GalleryActivity.class);
                intent.putStringArrayListExtra("list", originUrls);
                LogUtils.logHttpInfoChunked("-----" + nineGridLayout.getBitmaps().size());
                // The grid's loaded bitmaps are handed over through a static field before the
                // gallery starts.
                NineGridTestLayout.imageMap = nineGridLayout.getBitmaps();
                intent.putExtra("ID", clickPosition);
                startActivity(intent);
                ((FragmentActivity) context).overridePendingTransition(R.anim.activity_photo_enter, -1);//页面跳转的动画
            }
        });
        nineGridLayout.setUrlList(imageUrls);

        // Topic "0" or empty hides the topic row; otherwise it shows as "#topic#".
        if ("0".equals(commentDetailBean.getResult().getTopic()) || TextUtils.isEmpty(commentDetailBean.getResult().getTopic())) {
            topicLayout.setVisibility(View.GONE);
        } else {
            topicLayout.setVisibility(View.VISIBLE);
            topicView.setText("#" + commentDetailBean.getResult().getTopic() + "#");
        }
        topicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A topic with delete status 1 opens TopicDetailActivity without a topic id;
                // otherwise the id and the status are passed along.
                if (commentDetailBean.getResult().getTopic_delete_status() == 1) {
                    Intent intent = new Intent(context, TopicDetailActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, TopicDetailActivity.class);
                    intent.putExtra("topic_id", commentDetailBean.getResult().getTopic_id());
                    intent.putExtra("topic_delete_status", commentDetailBean.getResult().getTopic_delete_status());
                    startActivity(intent);
                }

            }
        });
        // Only the author sees delete; the click listener below is still attached either way.
        if (commentDetailBean.getResult().getIs_self() == 1) {   // 能删除
            deleteView.setVisibility(View.VISIBLE);
        } else {
            deleteView.setVisibility(View.GONE);
        }
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A logged-out user is sent to registration instead of seeing the dialog.
                if (User.getInstance().isLogout()) {
                    ActivityJumper.startRegisteredActivity(context);
                    return;
                }

                // The dialog and its cancel button are built once and reused on later clicks.
                if (delDialog == null) {
                    delDialog = new ConfirmDialog(context);
                    delDialog.setMessage(context.getString(R.string.sure_delete_dynamic));
                    delDialog.setNoButton("取消", new ConfirmDialog.CancelListener() {
                        @Override
                        public void onCancel() {
                            delDialog.dismiss();
                        }
                    });
                }
                // The confirm action is set again on every click, so it always uses the bean
                // captured by the latest bind.
                delDialog.setYesButton("确定", new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        delDialog.dismiss();
                        Map<String, String> map = new HashMap<>();
                        map.put("news_id", commentDetailBean.getResult().getNews_id() + "");
                        HttpHelper.postBody("http://api.app.example/friend/dynamics/delete", map, new TipsHttpCallback() {
                            @Override
                            public void onErr(Throwable t, boolean isOnCallback) {
                                ToastUtils.showToast("删除失败");
                            }

                            @Override
                            public void onSuc(Object o) {
                                handleResponseStatus((String) o);
                            }

                            public void handleResponseStatus(String s) {
                                AnalyticsUtils.onEvent(context, "105_001012", null);
                                EventTracker.markClick(context, "008-01-12");
                                // After the delete request succeeds, "update_index" tells other
                                // screens to refresh, then this screen closes.
                                EventBus.getDefault().post(new FirstEvent("update_index"));
                                finish();
                            }
                        });
                    }
                });
                delDialog.show();
            }
        });

    }


    /**
     * Head images are drawn circular, use the memory cache, and show the default head drawable
     * while loading and on failure.
     */
    ImageOptions imageOptions = new ImageOptions.Builder().
            setLoadingDrawableId(R.mipmap.ic_m_head_156).setFailureDrawableId(R.mipmap.ic_m_head_156).setFadeIn(true)
            .setUseMemCache(true).setCircular(true)
            .build();
    /**
     * fromCircle and itemType come from the intent; together with position they form the
     * "update_like_status" event sent back after each load.
     */
    private boolean fromCircle;
    private int itemType;

    /**
     * LinkMovementMethod is what makes the ClickableSpans from buildNewsSpan receive taps.
     */
    public void showNews(CommentDetailBean.ResultBean data) {
        String news = data.getNews();
        newsView.setMovementMethod(LinkMovementMethod.getInstance());
        newsView.setText(buildNewsSpan(news, data), TextView.BufferType.SPANNABLE);
    }

    private SpannableStringBuilder buildNewsSpan(String news, CommentDetailBean.ResultBean data) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(news);
        final List<CommentDetailBean.ResultBean.AtUserIdBean> userIds = data.getAt_user_id();
        if (userIds != null && userIds.size() > 0) {
            for (int i = 0; i < userIds.size(); i++) {
                String nickName = userIds.get(i).getNick_name();

                int searchIndex = 0;
                // Each match restarts the search after itself: for "hi Tom and Tom" and nickname
                // "Tom", matches at 3 and 11 are spanned, and then indexOf returns -1, which ends
                // the loop.
                int startIndex = news.indexOf(nickName, searchIndex);
                while (startIndex != -1) {
                    // The index is copied into a final local so the click opens the user this
                    // occurrence belongs to, not one from a later iteration.
                    final int finalI = i;
                    ClickableSpan span = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            Intent intent = new Intent(context, HomepageActivity.class);
                            intent.putExtra("user_id", userIds.get(finalI).getUser_id());
                            intent.putExtra("role_type", userIds.get(finalI).getRole_type_ed());
                            context.startActivity(intent);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(context.getResources().getColor(R.color.green_tab));
                            ds.setUnderlineText(false);
                        }
                    };

                    // Flags 0 are used; the spans cover exactly the nickname's characters.
                    ssb.setSpan(span, startIndex, startIndex + nickName.length(), 0);

                    searchIndex = startIndex + nickName.length();
                    startIndex = news.indexOf(nickName, searchIndex);
                }
            }
        }
        return ssb;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending delayed comment-open runnable and any double-tap messages before
        // unregistering from EventBus.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Timestamps of the last two taps on the top bar, used to detect a double tap.
     */
    long lastClickTime = 0;
    long previousClickTime = 0;
    /**
     * Created on the main thread with the activity, so its messages run on the UI thread. Only
     * what 2 has an action: it posts "jumpTop" and expands the app bar.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    EventBus.getDefault().post(new FirstEvent("jumpTop"));
                    // Setting the AppBarLayout behavior's offset back to 0 shows the collapsed
                    // header again; this is done only when the offset is not already 0.
                    CoordinatorLayout.Behavior behaviorAppbar = ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
                    if (behaviorAppbar instanceof AppBarLayout.Behavior) {
                        AppBarLayout.Behavior topBehavior = (AppBarLayout.Behavior) behaviorAppbar;
                        int topAndBottomOffset = topBehavior.getTopAndBottomOffset();
                        if (topAndBottomOffset != 0) {
                            topBehavior.setTopAndBottomOffset(0);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            //双击返回顶部
            case R.id.relative_topbar:
                // Two taps less than 300 ms apart count as a double tap: taps at 1000 and 1250 ms
                // differ by 250, which triggers the jump. Otherwise message 1 is queued for 310
                // ms.
                previousClickTime = lastClickTime;
                lastClickTime = System.currentTimeMillis();
                if (lastClickTime - previousClickTime < 300) {
                    // Both times are reset so a third quick tap starts a new pair instead of
                    // firing a second jump.
                    previousClickTime = lastClickTime = 0;
                    handler.removeMessages(1);
                    handler.sendEmptyMessage(2);
                } else {
                    handler.sendEmptyMessageDelayed(1, 310);
                }
                break;

            case R.id.iv_left:// 返回
                onBackPressed();
                break;
            case R.id.tv_num_comment://评论
                AnalyticsUtils.onEvent(CommentDetialActivity.this, "105_002027",null);
                EventTracker.markClick(context, "008-06-04");
                setReplyTarget(getString(R.string.send_comemnts), 0, 0, 0);
                break;
            case R.id.layout_like://喜欢
                AnalyticsUtils.onEvent(CommentDetialActivity.this, "105_002028",null);
                EventTracker.markClick(context, "008-06-05");
                likeComment(0);
                break;
            case R.id.et_input_comment://输入
                // Tapping the input while the emoji panel is open swaps it back for the keyboard.
                commentInput.setFocusable(true);
                hideEmojiPanel(true);
                break;
            case R.id.iv_emoji://点击表情
                // The emoji button toggles: it closes an open panel and brings the keyboard back,
                // or opens the panel, animating only when the keyboard was already up.
                if (emojiLayout.isShown()) {
                    hideEmojiPanel(true);
                } else {
                    Log.d("", "0000: " + KeyboardUtils.isKeyboardVisible(this));
                    showEmojiPanel(KeyboardUtils.isKeyboardVisible(this));
                }
                break;
            case R.id.tv_send://发送
                sendComment();
                break;
            case R.id.iv_right:
                // The share dialog is created once; the URL from the last bind is set right after
                // show and stays null until a load succeeds.
                if (shareDialog == null) {
                    shareDialog = new ShareDialog(this);
                }
                if (!shareDialog.isShowing()) {
                    shareDialog.show();
                    shareDialog.setShareUrl(shareUrl);
                }
                break;
        }
    }

    /**
     * Back first closes an open emoji panel. Only otherwise does the activity finish and, if
     * something changed, post the refresh event that matches fromType.
     */
    @Override
    public void onBackPressed() {
        if (emojiLayout.isShown()) {
            hideEmojiPanel(false);
        } else {
            super.onBackPressed();
            if (commentChanged || likeChanged) {
                switch (fromType) {
                    case TYPE_MY_COMMENT:
                        EventBus.getDefault().post(new FirstEvent("update_my_comment"));
                        break;
                    case TYPE_LIKE_ME:
                        EventBus.getDefault().post(new FirstEvent("update_like_me"));
                        break;
                    case TYPE_COMMENT_ME:
                        EventBus.getDefault().post(new FirstEvent("update_comment_me"));
                        break;
                    case TYPE_AT_ME:
                        EventBus.getDefault().post(new FirstEvent("update_at_me"));
                        break;
                    case TYPE_MY_LIKE:
                        EventBus.getDefault().post(new FirstEvent("update_my_like"));
                        break;
                    case TYPE_HOME:
                        break;
                    default:
                        EventBus.getDefault().post(new FirstEvent("update_home"));
                        break;
                }


            }
        }
    }

    /**
     * 发送评论
     */
    private void sendComment() {
        // Trimmed text must be non-empty and at least 4 characters; "abc" is rejected and so is "
        // ab  ".
        String content = commentInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast("不能发送空消息");
            return;
        }
        if (content.length() < 4) {
            ToastUtils.showToast("亲，评论不得少于4个字哦");
            return;
        }
        // Reply mode is decided from the hint text: a hint containing "回复" sends the stored reply
        // target, and any other hint makes a top-level comment on the post.
        String hint = commentInput.getHint().toString();
        Map<String, String> map = new HashMap<>();
        map.put("news_id", newsId + "");
        boolean reply = hint.contains("回复");
        if (reply) {//回复
            map.put("commented_user_id", replyUserId + "");
            map.put("parent_comment_id", parentCommentId + "");
            map.put("role_type_ed", replyRoleType + "");
            map.put("parent_id", parentId + "");


        } else {// 直接评论
            // A direct comment targets the post's author with zero parent ids and the author's
            // role type, which needs commentDetail from a successful load.
            map.put("commented_user_id", userId + "");
            map.put("parent_comment_id", "0");
            map.put("parent_id", "0");
            map.put("role_type_ed", commentDetail.getResult().getRole_type() + "");
        }
        map.put("role_type", "0");
        map.put("content", content + "");
        map.put("app_version", GlycuresisApplication.getInstance().getVersionName() + "");
        // The device model and system fields are added only when the first required permission is
        // granted.
        if (!SystemSettingsUtil.isPermissionMissing(SystemSettingsUtil.REQUIRED_PERMISSIONS[0])) {
            map.put("unit_type", DeviceInfoUtil.getPhoneInfo(this, 24) + "");
            map.put("unit_system", "Android " + DeviceInfoUtil.getPhoneInfo(this, 23));

        }
        HttpHelper.getParams("http://api.app.example/friend/dynamics/doComment", map, new TipsHttpCallback(this) {
            @Override
            public void onErr(Throwable t, boolean isOnCallback) {

            }

            @Override
            public void onSuc(Object o) {
                handleCommentSuccess((String) o);
            }

            // This override passes the raw response through parseStatusError first, and only a
            // response that is not an error reaches handleCommentSuccess.
            @Override
            public void onSuccess(Object o) {
                handleResponseStatus((String) o);
            }

            public void handleResponseStatus(String s) {
                if(!parseStatusError(s)) {
                    handleCommentSuccess(s);
                }
            }


            @Override
            public void onError(Throwable t, boolean isOnCallback) {
                // HTTP failures are split by code, 404 and 400 versus the rest, and handed to the
                // inherited result handlers; other failures toast no-network or timeout. onErr is
                // always called at the end.
                if (t instanceof HttpException) { // 网络错误
                    HttpException ex = (HttpException) t;
                    int responseCode = ex.getCode();

                    LogUtils.logError("isOnCallback =" + isOnCallback + "  " + ex.toString());
                    try {
                        if (responseCode == 404 || responseCode == 400) {
                            onEmptyErrorResult(ex);
                        } else {
                            onUnEmptyErrorResult(ex);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (!DeviceInfoUtil.isNetworkAvailable(x.app())) {
                        ToastUtils.showToast(x.app(), R.string.tips_no_network);
                    } else if ((t instanceof SocketTimeoutException)) {
                        ToastUtils.showToast("连接超时");
                    }
                }
                onErr(t, isOnCallback);
            }

            // Returns false for status 1 (success), true after handling a known error, and false
            // when the JSON cannot be parsed, which lets the success path run.
            private boolean parseStatusError(String s){
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(s);
                    int status = jsonObject.getInt("status");
                    String msg =jsonObject.getString("message");
                    if(status == 1){
                        return  false;
                    }
                    if("用户凭证错误".equals(msg)){
                    }
                    // Status 10000 to 10004 clears the stored user, broadcasts "ACTION_LOGOUT_SUC"
                    // and opens MainActivity with intentCode 3.
                    if(context!=null && status>9999 && status<10005){
                        User.getInstance().clearUser();
                        context.sendBroadcast(new Intent("ACTION_LOGOUT_SUC"));
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("intentCode",3);
                        context.startActivity(intent);
                    }else{
                        //弹出禁言的dialog
                        if(status == 903){
                            try {
                                JSONObject jsonObject1 = new JSONObject(s);
                                int status1 = jsonObject1.optInt("status");
                                if(status1 == 903) {
                                    Log.d("", "00000: --------2--------");
                                    JSONObject result = jsonObject1.optJSONObject("result");
                                    long gagTime = result.optLong("gag_time");
                                    String gagDesc = result.optString("gag_desc");
                                    final SingleBtnDialog singleBtnDialog = new SingleBtnDialog(context);
                                    singleBtnDialog.setTitle("禁言");
                                    singleBtnDialog.setMessage(gagDesc, "因"+gagDesc+"，已被禁言，离解禁还剩"+ TimeFormatUtil.formatDuration(gagTime), TimeFormatUtil.formatDuration(gagTime) +"");
                                    singleBtnDialog.setYesButton("确定", new SingleBtnDialog.OnSingleBtnClickListener() {
                                        @Override
                                        public void onClick() {
                                            singleBtnDialog.dismiss();
                                        }
                                    });
                                    singleBtnDialog.show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                onErr(null, false);
                            }
                        } else {
                            onErr(null,false);
                        }
                    }
                    // Every non-1 status that parsed ends here as handled, including statuses with
                    // no specific branch.
                    return true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }

            // Any parseable response toasts the server message, marks commentChanged, reloads the
            // post and reports task 18.
            public void handleCommentSuccess(String s) {
                LogUtils.logHttpInfoChunked(s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String message = jsonObject.optString("message");
                    ToastUtils.showToast(message);
                    commentChanged = true;
                    loadDetail(false);
                    TaskReporter.getInstance().submitTask(18, CommentDetialActivity.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
        // The input is cleared and the panel closed as soon as the request is sent, without
        // waiting for its result.
        commentInput.clearFocus();
        commentInput.setText("");
        hideEmojiPanel(false);
    }

    /**
     * Sends a like or unlike for the post. parentId goes out as "type"; this activity always
     * passes 0.
     */
    public void likeComment(int parentId) {
        Map<String, String> map = new HashMap<>();
        map.put("nc_id", newsId + "");
        map.put("liked_user_id", userId + "");
        map.put("role_type", "0");
        map.put("role_type_ed", commentDetail.getResult().getRole_type() + "");
        map.put("type", parentId + "");
        // is_like is the opposite of the current status: a liked post (status 1) sends 0 and an
        // unliked one sends 1.
        map.put("is_like", (commentDetail.getResult().getLike_status() == 1 ? 0 : 1) + "");
        HttpHelper.getParams("https://api.app.example/friend/dynamics/doLike", map, new TipsHttpCallback(this) {

            @Override
            public void onErr(Throwable t, boolean isOnCallback) {

            }

            @Override
            public void onSuc(Object o) {
                handleResponseStatus((String) o);
            }

            public void handleResponseStatus(String s) {
                LogUtils.logHttpInfoChunked(s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String message = jsonObject.optString("message");
                    ToastUtils.showToast(message);
                    likeChanged = true;
                    loadDetail(false);
                    TaskReporter.getInstance().submitTask(25, CommentDetialActivity.this);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stores the reply target, focuses the input with the given hint and toggles the soft
     * keyboard. The hint is what sendComment later reads to choose reply or direct mode.
     */
    public void setReplyTarget(String hint, int parentId, int beReplyId, int parentCommentDataId) {
        this.parentCommentId = parentCommentDataId;
        this.parentId = parentId;
        this.replyUserId = beReplyId;
        commentInput.setFocusable(true);
        commentInput.requestFocus();
        commentInput.setHint(hint);
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 隐藏表情面板
     *
     * @param showKeyboard 是否显示键盘
     */
    private void hideEmojiPanel(boolean showKeyboard) {
        // Nothing happens when the panel is already hidden.
        if (emojiLayout.isShown()) {
            if (showKeyboard) {
                // With the keyboard coming back, the content height is pinned at the panel's top
                // so the list does not jump while the keyboard rises; onLoad releases the pin 200
                // ms later.
                setContentHeight(emojiLayout.getTop());
                emojiLayout.setVisibility(View.GONE);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                KeyboardUtils.showKeyboard(commentInput);
                commentInput.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onLoad();
                    }
                }, 200L);
            } else {
                // Without the keyboard, the panel hides and the content returns to filling the
                // space at once.
                emojiLayout.setVisibility(View.GONE);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                onLoad();
            }
        }
    }

    /**
     * 显示表情面板
     *
     * @param showAnima 是否显示动画
     */
    private void showEmojiPanel(boolean showAnima) {
        // The slide runs for 200 ms only when replacing a visible keyboard; otherwise the duration
        // is 0 and the panel appears at once.
        if (showAnima) {
            layoutTransition.setDuration(200L);
        } else {
            //if showAnima is not true set duration 0
            layoutTransition.setDuration(0L);
        }
        KeyboardUtils.hideSoftInput(this);
        // The panel is sized to the measured keyboard height, so it takes the exact space the
        // keyboard held and the input bar stays in place.
        emojiHeight = KeyboardUtils.getKeyboardHeight(this);
        //关闭键盘
        KeyboardUtils.hideKeyboard(commentInput);
        emojiLayout.getLayoutParams().height = emojiHeight;
        emojiLayout.setVisibility(View.VISIBLE);
        // ALWAYS_HIDDEN stops the keyboard from reappearing over the panel.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        int navHeight = KeyboardUtils.getLockHeight(this);
        Log.d("", "0000: lockHeight:" + navHeight);
        // The content area is fixed to the height KeyboardUtils.getLockHeight reports while the
        // panel is open.
        setContentHeight(navHeight);
    }

    /**
     * 对于mContentLayout，重新设置它的高度
     *
     * @param height 高度值
     */
    private void setContentHeight(int height) {
        // Gives the content a fixed height with weight 0, so it keeps that size while the panel or
        // keyboard changes below it.
        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        contentParams.height = height;
        contentParams.weight = 0L;
    }



    /**
     * 在弹出盘消失前，将其weight设置为1值，使面板高度始终充满剩下的空间
     */
    public void onLoad() {
        // Weight 1 lets the content fill whatever space remains again, undoing setContentHeight.
        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentLayout
                .getLayoutParams();
        contentParams.weight = 1L;

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // A counter appears from 190 characters. Over 200 it shows the excess and makes send
        // unclickable: 205 shows "超出5", 195 shows "5", and under 190 the counter is invisible.
        final int MAX_TEXT_SIZE = 200;
        int length = s.length();
        if (length >= 190) {
            textCountView.setVisibility(View.VISIBLE);
            if (length > MAX_TEXT_SIZE) {
                textCountView.setText("超出" + (length - MAX_TEXT_SIZE));
                sendButton.setClickable(false);
                sendButton.setBackground(getResources().getDrawable(R.drawable.bg_no_send_text));
            } else {
                textCountView.setText((MAX_TEXT_SIZE - length) + "");
                sendButton.setClickable(true);
                sendButton.setBackground(getResources().getDrawable(R.drawable.bg_send_text));

            }
        } else {
            textCountView.setVisibility(View.INVISIBLE);
            sendButton.setClickable(true);
            sendButton.setBackground(getResources().getDrawable(R.drawable.bg_send_text));
        }


    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // The emoji fragment's backspace and emoji clicks edit commentInput directly.
        EmojiconsFragment.backspace(commentInput);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(commentInput, emojicon);
    }


    /**
     * A touch down outside the focused EditText hides the keyboard; the event is still passed on
     * normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View v = getCurrentFocus();
            // getCurrentFocus may return null; isTouchOutside returns false for null, so the hide
            // call below is not reached in that case.
            if (isTouchOutside(v, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏

     */
    public static boolean isTouchOutside(View view, MotionEvent event) {
        // Compares the touch point with the view's window position; the comparisons are strict, so
        // a touch exactly on an edge counts as outside. Any view that is not an EditText never
        // counts as outside.
        if (view != null && view instanceof EditText) {
            int[] l = {0, 0};
            view.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;

    }

    /**
     * Pull-to-refresh is allowed only while the app bar is fully expanded (its Y is not negative);
     * otherwise the pull would compete with collapsing the header. A refresh reloads the post
     * without the progress dialog.
     */
    private PtrHandler pullHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

            if (appBarLayout.getY() < 0) {
                return false;
            } else {
                return true;
            }
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            loadDetail(true);
        }
    };

}
