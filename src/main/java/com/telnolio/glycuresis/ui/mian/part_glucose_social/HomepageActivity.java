/*
 * Shows a user's social homepage: a profile header with name, diabetes type, diagnosis time and
 * follow counts above a paged list of that user's posts. onCreate injects the views, builds the
 * header, then starts the profile request and the first page request. Later pages are driven by
 * the list's load-more callback, which posts loadMoreState to the handler; the handler then calls
 * loadByMode. The request callbacks write pageNum, loadMoreState, conversations and dynamicCount,
 * and the handler and click code read them. Item clicks offer deletion only when userId is the
 * signed-in user; the follow button is shown when the user or the role differs.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_social;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.ConversationAdapter;
import com.telnolio.glycuresis.bean.ConversationBean;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.bean.UserInfosBean;
import com.telnolio.glycuresis.customview.ConfirmDialog;
import com.telnolio.glycuresis.customview.HeadZoomBackupListView;
import com.telnolio.glycuresis.listener.DoubleClickHelper;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.ActivityJumper;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HomepageActivity extends AppNotiBarActivityParent implements View.OnClickListener {

    /**
     * The next page to request. It is reset to 1 on refresh and advanced only after a successful
     * page that HttpHelper.hasPage accepts, so a failed request retries the same page.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * Message code the load-more listener sends to the handler. It starts at 0, which equals
     * REFRESH, so a load-more before the first response reloads page one. After each response it
     * holds LOAD_MORE, NO_MORE_DATA or LOAD_ERROR.
     */
    private int loadMoreState = 0;
    /**
     * Natural height of the compact title bar, measured once in initHeaderView and subtracted from
     * the scroll threshold in onScrolled.
     */
    private int headLayoutHeight;
    private LinearLayout attentionLayout;
    private LinearLayout byAttentionLayout;
    private View attentionButton;
    private TextView nameText;
    private TextView typeText;
    private TextView timeText;
    private TextView attentionNumText;
    private TextView byAttentionNumText;
    private int roleType;
    @ViewInject(R.id.rl_head)
    RelativeLayout headLayout;
    @ViewInject(R.id.rl_head_im)
    RelativeLayout headImageLayout;
    @ViewInject(R.id.iv_cancel)
    ImageView cancelView;
    @ViewInject(R.id.iv_left)
    ImageView backView;
    @ViewInject(R.id.pb_refresh)
    ProgressBar refreshProgress;
    @ViewInject(R.id.tv_title)
    TextView titleView;
    @ViewInject(R.id.hzlv)
    HeadZoomBackupListView listView;
    private ImageView headImageView;
    private ConversationAdapter adapter;
    private int userId;
    /**
     * Backing list for the adapter. The code never reassigns it and only changes it in place with
     * clear, addAll and remove, then notifies the list, so the adapter and this activity work on
     * the same items.
     */
    private List<ConversationBean.ResultBean> conversations = new ArrayList<>();
    private ImageView avatarView;
    /**
     * The same head image serves as placeholder while loading and on failure, and the avatar is
     * drawn as a circle.
     */
    ImageOptions imageOptions = new ImageOptions.Builder().setLoadingDrawableId(R.mipmap.ic_m_head_156).setFailureDrawableId(R.mipmap.ic_m_head_156).setFadeIn(true).setUseMemCache(true).setCircular(true).build();

    private TextView commentNumText;
    private String headUrl;
    private static final int REFRESH = 0;
    private static final int LOAD_MORE = 3;
    private static final int NO_MORE_DATA = 1;
    private static final int LOAD_ERROR = 2;
    /**
     * Null until the first profile response arrives; the follow click checks it before followUser
     * dereferences it.
     */
    private UserInfosBean userInfo;
    private int focusState;
    private ConfirmDialog confirmDialog;
    /**
     * Written on every item click and read only when the confirm button is pressed, because the
     * single reused dialog's listener is built once and must see the latest click.
     */
    private int selectedPosition;
    /**
     * Count of loaded posts rather than the server total: it is set to conversations.size() after
     * each page and decremented on each successful delete.
     */
    private int dynamicCount;


    /**
     * Message codes here are REFRESH 0, NO_MORE_DATA 1, LOAD_ERROR 2 and LOAD_MORE 3. The
     * load-more listener sends whatever loadMoreState holds, so this switch decides between
     * fetching, showing a footer, or showing the empty view. initHeaderView hands the list the
     * error view second and the no-more view third, so showErrorFooter shows no_more and
     * showNoMoreFooter shows error_view.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH:
                    refreshProgress.setVisibility(View.GONE);
                    loadByMode(REFRESH);
                    break;
                case LOAD_MORE:
                    // mode 1 loads the next page
                    loadByMode(1);
                    break;
                case NO_MORE_DATA:
                    if (conversations.size() > 0) {
                        listView.showErrorFooter();
                    } else {
                        listView.clearEmptyFooterAndNotify();
                        listView.addEmptyFooter();
                    }
                    break;
                case LOAD_ERROR:
                    listView.showNoMoreFooter();
                    break;
            }
        }
    };

    /**
     * The order matters: injection must run before initHeaderView measures headLayout, and
     * initHeaderView must create the header views before loadUserInfo's callback writes into them
     * and before initListeners registers clicks on them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_dynamics);
        x.view().inject(this);
        // Both extras default to 0 when absent. Later code compares userId with the signed-in
        // user's id to tell one's own homepage from someone else's.
        userId = getIntent().getIntExtra("user_id", 0);
        roleType = getIntent().getIntExtra("role_type", 0);
        initHeaderView();
        loadUserInfo();
        loadByMode(REFRESH);
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Visit tracking runs only for other users' homepages: action 1 on resume here and action
        // 2 on pause in onPause.
        if (userId != User.getInstance().getId()) {
            EventTracker.markAction(this, "008-07", 1);

        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        if (userId != User.getInstance().getId())
            EventTracker.markAction(this, "008-07", 2);

    }

    private void loadUserInfo() {
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("role_type", "0");
        params.put("role_type_ed", "" + roleType);
        // The user_id parameter is left out only when viewing one's own homepage with role 0. Both
        // values being 0 means no user_id is sent, so the request asks for the caller's own info.
        if (userId != User.getInstance().getId() || roleType != 0) {
            params.put("user_id", "" + userId);
        }

        HttpHelper.getParams("https://api.sample-host.example/friend/user/info", params, new TipsHttpCallback() {
            @Override
            public void onSuc(Object object) {
                handleResponseStatus((String) object);
            }

            public void handleResponseStatus(String responseStr) {
                userInfo = JsonUtils.fromJsonType(responseStr, new TypeToken<UserInfosBean>() {
                }.getType());
                setUserInfo(userInfo);
                dismissProgress();
            }

            @Override
            public void onErr(Throwable arg0, boolean arg1) {
                dismissProgress();
            }

        });
    }

    /**
     * Fills the header from the profile response. Diabetes type falls back to a placeholder text
     * when empty. The diagnosis time is shown only when both fields are non-empty and the type is
     * not one of the three excluded values. A sex code other than 1 or 2 leaves the name's
     * drawable unchanged.
     */
    private void setUserInfo(UserInfosBean userInfo) {
        UserInfosBean.ResultBean resultBean = userInfo.getResult();
        headUrl = resultBean.getHead_url();

        String nick_name = resultBean.getNick_name();
        int sex = resultBean.getSex();
        String diabetes_type = resultBean.getDiabetes_type();
        String diagnosis_time = resultBean.getDiagnosis_time();
        int is_follow = resultBean.getIs_follow();
        int follow_num = resultBean.getFollow_num();
        int followed_num = resultBean.getFollowed_num();

        x.image().bind(avatarView, headUrl, imageOptions);
        nameText.setText("" + nick_name);

        if (TextUtils.isEmpty(diabetes_type)) {
            typeText.setText("未知");
        } else {
            typeText.setText("" + diabetes_type);
        }

        if (!TextUtils.isEmpty(diabetes_type) && !TextUtils.isEmpty(diagnosis_time) && !diabetes_type.equals("未知") && !diabetes_type.equals("其他") && !diabetes_type.equals("正常")) {
            timeText.setVisibility(View.VISIBLE);
            timeText.setText("" + diagnosis_time);
        } else {
            timeText.setVisibility(View.GONE);
        }

        if (sex == 1) {
            // setCompoundDrawables draws nothing unless bounds are set, so the drawable gets its
            // own minimum size first.
            Drawable nav_up = getResources().getDrawable(R.mipmap.ic_m_male_alph2x);
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            nameText.setCompoundDrawables(null, null, nav_up, null);
        } else if (sex == 2) {
            Drawable nav_up = getResources().getDrawable(R.mipmap.ic_m_famale_alph2x);
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            nameText.setCompoundDrawables(null, null, nav_up, null);
        }

        attentionNumText.setText("" + follow_num);
        byAttentionNumText.setText("" + followed_num);

        // is_follow 0 shows the add-follow image and 1 the followed image; any other value falls
        // through to the third image.
        if (is_follow == 0) {
            attentionButton.setBackgroundResource(R.mipmap.add_focuse2x);
        } else if (is_follow == 1) {
            attentionButton.setBackgroundResource(R.mipmap.focused2x);
        } else {
            attentionButton.setBackgroundResource(R.mipmap.each2x);
        }

    }

    private void initListeners() {
        backView.setOnClickListener(HomepageActivity.this);
        cancelView.setOnClickListener(HomepageActivity.this);
        attentionButton.setOnClickListener(HomepageActivity.this);
        attentionLayout.setOnClickListener(HomepageActivity.this);
        byAttentionLayout.setOnClickListener(HomepageActivity.this);
        avatarView.setOnClickListener(HomepageActivity.this);
        listView.setOnListLoadMoreListener(new HeadZoomBackupListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Sends whatever loadMoreState holds, so one listener either fetches the next
                // page, shows a footer or reloads, depending on the last response.
                handler.sendEmptyMessageDelayed(loadMoreState, 0);
            }
        });

        DoubleClickHelper.setClickActionListener(headLayout, new DoubleClickHelper.ClickActionListener() {
            @Override
            public void onSingleClick(View v) {

            }

            // A double tap on the title bar scrolls to the top and schedules a refresh after 1.5
            // s, the same path a released pull-to-refresh takes.
            @Override
            public void onDoubleClick(View v) {
                listView.smoothScrollToPosition(0);
                refreshProgress.setVisibility(View.VISIBLE);
                handler.sendEmptyMessageDelayed(REFRESH, 1500);
            }
        });
        listView.setOnListScrollListener(new HeadZoomBackupListView.OnListScrollListener() {
            @Override
            public void onScrolled(int first, int pastY) {
                // Switches between the compact title bar and the image header at a scroll offset
                // of first minus headLayoutHeight. For example, with first 600 and a 150 px bar,
                // the bar appears once pastY reaches 450. The visibility checks stop the views
                // from being updated again on every scroll event.
                if (pastY >= first - headLayoutHeight) {
                    if (headLayout.getVisibility() != View.VISIBLE) {
                        headLayout.setVisibility(View.VISIBLE);
                        headImageLayout.setVisibility(View.GONE);
                        refreshProgress.setVisibility(View.GONE);
                        // The compact bar takes its title from the name already in the header, so
                        // it is empty until the profile response has arrived.
                        String name = nameText.getText().toString();
                        titleView.setText(name);
                    }
                } else if (pastY < first - headLayoutHeight) {
                    if (headImageLayout.getVisibility() != View.VISIBLE) {
                        headImageLayout.setVisibility(View.VISIBLE);
                        headLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPullStart() {
                refreshProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHeadReleased(boolean refresh) {
                if (refresh) {
                    handler.sendEmptyMessageDelayed(REFRESH, 1500);
                } else {
                    refreshProgress.setVisibility(View.GONE);
                }
            }
        });
        // Waits for the first layout pass before handing headImageView to the list for the zoom
        // effect. The listener then removes itself, so it runs only once.
        headImageView.getViewTreeObserver().addOnGlobalLayoutListener(

                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        listView.setHeadImage(headImageView);
                        headImageView.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }
                });
    }

    public void initHeaderView() {

        // Measuring with UNSPECIFIED gives the bar's natural height now, because getHeight would
        // still be 0 during onCreate before any layout pass.
        headLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View
                .MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        headLayoutHeight = headLayout.getMeasuredHeight();

        View headerView = View.inflate(HomepageActivity.this, R.layout.list_dynamics_head, null);
        attentionLayout = (LinearLayout) headerView.findViewById(R.id.ll_attention);
        byAttentionLayout = (LinearLayout) headerView.findViewById(R.id.ll_by_attention);
        nameText = (TextView) headerView.findViewById(R.id.tv_name);
        attentionNumText = (TextView) headerView.findViewById(R.id.attention_num);
        byAttentionNumText = (TextView) headerView.findViewById(R.id.by_attention_num);
        attentionButton = headerView.findViewById(R.id.view_attention);
        // Follows the same own-homepage test as loadUserInfo: the follow button is shown for
        // another user or for a non-zero role.
        if (userId != User.getInstance().getId() || roleType != 0) {
            attentionButton.setVisibility(View.VISIBLE);
        }
        typeText = (TextView) headerView.findViewById(R.id.tv_type);
        timeText = (TextView) headerView.findViewById(R.id.tv_time);
        commentNumText = (TextView) headerView.findViewById(R.id.tv_comment_num);
        avatarView = (ImageView) headerView.findViewById(R.id.circleimageview_icon_head);
        headImageView = (ImageView) headerView.findViewById(R.id.iv_header);
        listView.addHeaderView(headerView);
        View loadMore = View.inflate(this, R.layout.list_more_loading, null);
        View no_more = View.inflate(this, R.layout.list_more_no, null);
        View error_view = View.inflate(this, R.layout.list_more_error, null);
        View emptyView = View.inflate(this, R.layout.list_more_empty, null);
        listView.setEmptyView(emptyView);
        listView.setFooterViews(loadMore, error_view, no_more);
        adapter = new ConversationAdapter(HomepageActivity.this, conversations, 2);
        listView.setAdapter(adapter);

        // conversations is still empty at this point during onCreate, so the list starts with the
        // empty footer until the first page arrives.
        if (conversations.size() == 0) {
            listView.addEmptyFooter();
        } else {
            listView.removeEmptyFooter();
        }

        // only the owner of the homepage may delete dynamics
        if (userId == User.getInstance().getId()) {

            adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    selectedPosition = position;
                    LogUtils.d("方法执行了。。。");
                    if (User.getInstance().isLogout()) {
                        ActivityJumper.startRegisteredActivity(HomepageActivity.this);
                        return;
                    } else {
                        if (confirmDialog == null) {
                            confirmDialog = new ConfirmDialog(HomepageActivity.this);
                            confirmDialog.setMessage(getString(R.string.sure_delete_dynamic));
                            confirmDialog.setNoButton("取消", new ConfirmDialog.CancelListener() {
                                @Override
                                public void onCancel() {
                                    confirmDialog.dismiss();
                                }
                            });
                            confirmDialog.setYesButton("确定", new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    confirmDialog.dismiss();
                                    // The item is looked up at confirm time and captured, so the
                                    // response removes that exact object even if the list changed
                                    // in the meantime.
                                    final ConversationBean.ResultBean deletedItem = conversations.get(selectedPosition);
                                    int news_id = deletedItem.getNews_id();
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("news_id", "" + news_id);
                                    HttpHelper.postBody("https://api.sample-host.example/friend/dynamics/delete", params, new TipsHttpCallback() {
                                        @Override
                                        public void onSuc(Object object) {
                                            handleResponseStatus((String) object);
                                        }

                                        public void handleResponseStatus(String responseStr) {
                                            // If a refresh already dropped the item, remove
                                            // returns false and the counts and footers are left
                                            // untouched.
                                            if (!conversations.remove(deletedItem)) {
                                                return;
                                            }
                                            dynamicCount--;
                                            // Once the last loaded item is gone, load-more is
                                            // switched off and the footer cleared. The empty
                                            // footer and the hidden count follow from dynamicCount
                                            // reaching 0.
                                            if (conversations.size() == 0) {
                                                listView.setOnListLoadMoreListener(null);
                                                listView.clearEmptyFooterAndNotify();
                                            }
                                            if (dynamicCount == 0) {
                                                commentNumText.setVisibility(View.GONE);
                                                listView.addEmptyFooter();
                                            } else {
                                                commentNumText.setText("全部动态（" + dynamicCount + "）");
                                            }
                                            adapter.notifyDataSetChanged();
                                        }

                                        @Override
                                        public void onErr(Throwable ex, boolean isOnCallback) {
                                            ToastUtils.showToast("删除失败");
                                        }
                                    });
                                }
                            });
                        }
                        confirmDialog.show();
                    }
                }
            });
        }

    }

    /**
     * Only mode REFRESH (0) and mode 1 do anything; any other value is ignored.
     */
    public void loadByMode(int mode) {
        switch (mode) {
            case REFRESH:
                loadData(true);
                break;
            case 1:
                loadData(false);
                break;
        }
    }

    /**
     * Builds one page request. It uses the same own-homepage test as loadUserInfo to choose
     * between sending role_type_ed 0 alone and sending user_id with the real role. With pageSize
     * 10 and pageNum 1, the request asks for the first ten posts.
     */
    private void loadData(final boolean refresh) {
        if (refresh) {
            pageNum = 1;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("page_size", "" + pageSize);
        params.put("page_num", "" + pageNum);
        params.put("api_type", "home");
        params.put("role_type", "0");
        if (userId == User.getInstance().getId() && roleType == 0) {
            params.put("role_type_ed", "0");
        } else {
            params.put("user_id", "" + userId);
            params.put("role_type_ed", "" + roleType);
        }

        HttpHelper.postBody("https://api.sample-host.example/friend/lists/list", params, new BaseHttpCallback() {
            @Override
            public void onSuc(Object object) {
                handleResponse((String) object);
            }

            public void handleResponse(String result) {
                // Old items are cleared only when the refresh response arrives, so a failed
                // refresh leaves the current list on screen.
                if (refresh) {
                    if (conversations != null) {
                        conversations.clear();
                    }
                }
                ConversationBean conversationBean = JsonUtils.fromJsonType(result, new TypeToken<ConversationBean>() {
                }.getType());
                conversations.addAll(conversationBean.getResult());
                dynamicCount = conversations.size();
                if (refresh) {
                    listView.clearEmptyFooterAndNotify();
                } else {
                    listView.clearEmptyFooter();
                }
                // The header count shows the server total from the response, not dynamicCount, and
                // is hidden when no posts are loaded.
                if (pageNum == 1 || dynamicCount != 0) {
                    commentNumText.setText("全部动态（" + conversationBean.getTotal() + "）");
                }
                if (conversations == null || conversations.size() == 0) {
                    commentNumText.setVisibility(View.GONE);
                }
                // When a further page may exist, pageNum moves on (for example from 1 to 2) and
                // the next load-more fetches it. Otherwise later load-more events show the end
                // footer.
                if (HttpHelper.hasPage(pageNum, pageSize, conversations)) {
                    pageNum++;
                    loadMoreState = LOAD_MORE;
                } else {
                    loadMoreState = NO_MORE_DATA;
                }
                if (conversations.size() != 0) {
                    listView.removeEmptyFooter();
                } else {
                    listView.addEmptyFooter();
                }

            }

            @Override
            public void onErr(Throwable t, boolean isOnCallback) {
                // A failed page leaves pageNum unchanged. A load-more in progress shows the error
                // footer at once, and later load-more attempts show it until a load succeeds.
                loadMoreState = LOAD_ERROR;
                handler.sendEmptyMessage(LOAD_ERROR);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.circleimageview_icon_head:
                Intent intent = new Intent(HomepageActivity.this, DetailPhotoActivity.class);
                intent.putExtra("url", headUrl);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_photo_enter, R.anim.activity_photo_exit);
                break;
            case R.id.ll_attention:
                if (userId != User.getInstance().getId()) {
                    AnalyticsUtils.onEvent(this, "105_002035", null);
                    EventTracker.markClick(this, "008-07-02");
                }
                startActivity(new Intent(HomepageActivity.this, AttentionActivity.class).putExtra("followed_user_id", userId).putExtra("role_type_ed", roleType).putExtra("attention_type", 1));
                break;
            case R.id.ll_by_attention:
                if (userId != User.getInstance().getId()) {
                    AnalyticsUtils.onEvent(this, "105_002036", null);
                    EventTracker.markClick(this, "008-07-03");
                }
                startActivity(new Intent(HomepageActivity.this, AttentionActivity.class).putExtra("followed_user_id", userId).putExtra("role_type_ed", roleType).putExtra("attention_type", 2));
                break;
            case R.id.iv_cancel:
                finish();
                break;
            case R.id.iv_refresh:
                startActivity(new Intent(HomepageActivity.this, AddDynamicActivity.class));
                break;
            case R.id.iv_refresh_visible:
                startActivity(new Intent(HomepageActivity.this, AddDynamicActivity.class));
                break;
            // Follow actions need the profile response, because followUser reads the target id and
            // the current follow state from userInfo.
            case R.id.view_attention:
                if (userInfo != null) {
                    AnalyticsUtils.onEvent(this, "105_002034", null);
                    EventTracker.markClick(this, "008-07-01");
                    followUser();
                } else {
                    ToastUtils.showToast("数据异常");
                }
                break;
        }
    }

    /**
     * Sends a follow toggle based on the last loaded is_follow: 0 means follow, and any other
     * value means unfollow. A success reloads the profile so the button and counts reflect the
     * server, and both outcomes post the attention event so other screens can react.
     */
    private void followUser() {
        Map<String, String> requestParam = new HashMap<String, String>();
        requestParam.put("followed_user_id", "" + userInfo.getResult().getUser_id());
        requestParam.put("role_type", "0");
        requestParam.put("role_type_ed", "" + roleType);
        // 1 follows, 2 unfollows
        if (userInfo.getResult().getIs_follow() == 0) {
            focusState = 1;
        } else {
            focusState = 2;
        }
        requestParam.put("focus", "" + focusState);

        HttpHelper.postParams("https://api.sample-host.example/friend/dynamics/focus", requestParam, new TipsHttpCallback() {
            @Override
            public void onSuc(Object object) {
                handleResponseStatus((String) object);
            }

            @Override
            public void onErr(Throwable t, boolean isOnCallback) {
                EventBus.getDefault().post(new FirstEvent("attention"));
            }

            public void handleResponseStatus(String responseStr) {
                loadUserInfo();
                EventBus.getDefault().post(new FirstEvent("attention"));
            }
        });
    }


}
