/*
 * Shows a profile header and a paged list of posts in a HeadZoomBackupListView. onCreate builds
 * the header and footer views, starts the profile and first-page requests, then wires the
 * listeners. The fetch callback and messageHandler share the paging state (pageNum, loadState,
 * totalCount). The callback sets loadState, the load-more listener posts loadState as a message
 * code, and the handler turns that code into a refresh, a footer change or the next page request.
 * Scrolling swaps between two top bars. Leaving posts an "update_type" FirstEvent, and a
 * "notifyData" event redraws the list.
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.ConversationAdapter;
import com.telnolio.glycuresis.bean.ConversationBean;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.UserInfosBean;
import com.telnolio.glycuresis.customview.ConfirmDialog;
import com.telnolio.glycuresis.customview.HeadZoomBackupListView;
import com.telnolio.glycuresis.listener.DoubleClickHelper;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @Description 我的动态
 */

public class MyDynamicsActivity extends AppNotiBarActivityParent implements View.OnClickListener {
    /**
     * Title bar shown once the header has scrolled under it. Its height, measured in onLoad, is
     * topBarHeight. The annotated fields are filled by x.view().inject in onCreate.
     */
    @ViewInject(R.id.rl_head)
    RelativeLayout rlHead;
    /**
     * Alternate top bar, shown while the header is still in view; onScrolled keeps exactly one of
     * the two bars visible.
     */
    @ViewInject(R.id.rl_head_im) RelativeLayout rlHeadIm;
    @ViewInject(R.id.iv_cancel) ImageView ivCancel;
    @ViewInject(R.id.iv_left) ImageView ivBack;
    @ViewInject(R.id.pb_refresh) ProgressBar refreshProgress;
    @ViewInject(R.id.tv_title) TextView titleText;
    @ViewInject(R.id.hzlv) HeadZoomBackupListView listView;
    @ViewInject(R.id.rl_empty) RelativeLayout emptyLayout;

    /**
     * Header widgets found in onLoad from list_dynamics_head. They stay null until onLoad runs, so
     * showUserInfo and bindListeners depend on it having run first.
     */
    private TextView commentNumText;
    private ImageView avatarView;
    private View attentionView;
    private TextView nickNameText;
    private TextView diabetesTypeText;
    private TextView diagnosisTimeText;
    private TextView followNumText;
    private TextView followedNumText;
    private Drawable sexDrawable;
    private ImageView headImage;
    private int maxZoom;

    /**
     * Height of rlHead, used as the scroll threshold offset in onScrolled.
     */
    private int topBarHeight;
    /**
     * One-based page sent with the next request. A refresh resets it to 1, and it only advances
     * after a response that HttpHelper.hasPage accepts.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    private int totalCount;
    /**
     * Message code posted by the load-more listener: 1 when hasPage says no further page, 2 after
     * a failed request, 3 when more pages remain. It starts at 0, so a load-more before any
     * response triggers a full refresh.
     */
    private int loadState = 0;
    private String headUrl;
    /**
     * Backing list shared with the adapter; it is mutated in place so the adapter sees the
     * changes.
     */
    private List<ConversationBean.ResultBean> dynamicsList = new ArrayList<>();
    private ConversationAdapter adapter;
    /**
     * Circular avatar with the same default head image while loading and on failure.
     */
    ImageOptions avatarOptions = new ImageOptions.Builder()//
            .setLoadingDrawableId(R.mipmap.ic_m_head_156)//
            .setFailureDrawableId(R.mipmap.ic_m_head_156)//
            .setFadeIn(true)//
            .setUseMemCache(true)//
            .setCircular(true)//
            .build();
    /**
     * Kept in a field so handler case 0 can reattach it after fetchDynamics detaches it for an
     * empty list.
     */
    private HeadZoomBackupListView.OnLoadMoreListener loadMoreListener;
    private ConfirmDialog headerView;

    /**
     * Order matters: injection fills listView and rlHead for onLoad, and onLoad creates the header
     * views that the user-info callback and bindListeners touch.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_dynamics);
        x.view().inject(this);
        // Registration is undone in onDestroy.
        EventBus.getDefault().register(this);
        onLoad();
        loadUserInfo();
        loadDynamics(0);
        bindListeners();
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        showProgress();
        Map<String, String> params = new HashMap<>();
        // Sent with no parameters. Both success and error dismiss the progress shown just before.
        HttpHelper.getParams("http://api.social-service.example/friend/user/info", null, new TipsHttpCallback() {
            @Override public void onSuc(Object result) {
                handleResponseStatus((String) result);
            }

            private void handleResponseStatus(String result) {
                LogUtils.logDebug("userInfor--->" + result);
                // showUserInfo reads getResult() without a null check, so the response must
                // contain a result object.
                UserInfosBean userInfosBean = JsonUtils.fromJsonType(result, new TypeToken<UserInfosBean>() {}
                        .getType());
                showUserInfo(userInfosBean);
                dismissProgress();
            }

            @Override public void onErr(Throwable ex, boolean isOnCallback) {
                dismissProgress();
            }
        });
    }

    /**
     * Copies the profile into the header views. headUrl is also kept for the avatar click.
     */
    private void showUserInfo(UserInfosBean userInfosBean) {
        UserInfosBean.ResultBean result = userInfosBean.getResult();

        headUrl = result.getHead_url();
        String nickName = result.getNick_name();
        int sex = result.getSex();
        String type = result.getDiabetes_type();
        String time = result.getDiagnosis_time();
        int isFollow = result.getIs_follow();
        int isSelf = result.getIs_self();
        int followNum = result.getFollow_num();
        int followedNum = result.getFollowed_num();
        x.image().bind(avatarView, headUrl, avatarOptions);
        if(TextUtils.isEmpty(type)) {
            diabetesTypeText.setText("未知");
        } else {
            diabetesTypeText.setText("" + type);
        }
        // TextUtils.isEmpty runs first, so a null type never reaches equals. Example: type "正常"
        // hides the time whatever its value, and an empty time hides it for any type. Nothing here
        // sets it back to VISIBLE.
        if(TextUtils.isEmpty(time)||TextUtils.isEmpty(type)||type.equals("其他")||type.equals("未知")||type.equals("正常")) {
            diagnosisTimeText.setVisibility(View.GONE);
        } else {
            diagnosisTimeText.setText("" + time);
        }


        nickNameText.setText("" + nickName);

        // Sex 1 picks the male icon; every other value, including 0, picks the female one.
        if(sex == 1) {
            sexDrawable = getResources().getDrawable(R.mipmap.ic_m_male_alph2x);
        } else {
            sexDrawable = getResources().getDrawable(R.mipmap.ic_m_famale_alph2x);
        }
        // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
        // minimum size first.
        sexDrawable.setBounds(0, 0, sexDrawable.getMinimumWidth(), sexDrawable.getMinimumHeight());
        nickNameText.setCompoundDrawables(null, null, sexDrawable, null);
        // The attention view is hidden whatever is_follow or is_self contain.
        attentionView.setVisibility(View.GONE);
        followNumText.setText("" + followNum);
        followedNumText.setText("" + followedNum);
    }

    private void bindListeners() {
        ivBack.setOnClickListener(this);
        ivCancel.setOnClickListener(this);
        avatarView.setOnClickListener(this);

        // Defers the decision to messageHandler by posting the current loadState with no delay.
        loadMoreListener = new HeadZoomBackupListView.OnLoadMoreListener() {
            @Override public void onLoadMore() {
                LogUtils.logInfo("----------state" + loadState);
                messageHandler.sendEmptyMessageDelayed(loadState, 0);
            }
        };
        listView.setOnListLoadMoreListener(loadMoreListener);

        // A double tap on the title bar scrolls to the top, shows the spinner and, 1500 ms later,
        // sends message 0 to refresh.
        DoubleClickHelper.setClickActionListener(rlHead, new DoubleClickHelper.ClickActionListener() {
            @Override public void onSingleClick(View widget) {

            }

            @Override public void onDoubleClick(View widget) {
                listView.smoothScrollToPosition(0);
                refreshProgress.setVisibility(View.VISIBLE);
                messageHandler.sendEmptyMessageDelayed(0, 1500);
            }
        });

        listView.setOnListScrollListener(new HeadZoomBackupListView.OnListScrollListener() {
            // Swaps bars when scrollY crosses maxY - topBarHeight. Example: maxY 600, topBarHeight
            // 120, so the title bar appears from scrollY 480. The visibility checks stop the swap
            // and setText from repeating on every scroll event.
            @Override public void onScrolled(int maxY, int scrollY) { // 头距离开始的时候滑动了多少
                if(scrollY >= (maxY - topBarHeight)// 头部滑出顶部
                        && rlHead.getVisibility() != View.VISIBLE) {// 顶部标题条没显示
                    rlHead.setVisibility(View.VISIBLE);
                    rlHeadIm.setVisibility(View.GONE);
                    String s = nickNameText.getText().toString();
                    titleText.setText(s);
                } else if(scrollY < (maxY - topBarHeight)// 头部还没全部滑出顶部
                        && rlHeadIm.getVisibility() != View.VISIBLE) {
                    rlHeadIm.setVisibility(View.VISIBLE);
                    rlHead.setVisibility(View.GONE);
                }
            }

            @Override public void onPullStart() {
                refreshProgress.setVisibility(View.VISIBLE);
            }

            // A release that counts as a refresh reloads after 1500 ms through message 0;
            // otherwise the spinner is hidden at once.
            @Override public void onHeadReleased(boolean isRefresh) {

                LogUtils.logInfo("-----------isrefresh" + isRefresh);
                if(isRefresh) {
                    messageHandler.sendEmptyMessageDelayed(0, 1500);
                } else {
                    refreshProgress.setVisibility(View.GONE);
                }
            }
        });
        // Hands headImage to the list once it has been laid out, then removes itself so this runs
        // only once.
        headImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                listView.setHeadImage(headImage);
                headImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    public void onLoad() {
        // Measuring with UNSPECIFIED specs gives rlHead's natural height before the first layout
        // pass.
        rlHead.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),//
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        topBarHeight = rlHead.getMeasuredHeight();

        View headView = View.inflate(this, R.layout.list_dynamics_head, null);
        commentNumText = (TextView) headView.findViewById(R.id.tv_comment_num);
        avatarView = (ImageView) headView.findViewById(R.id.circleimageview_icon_head);
        attentionView = headView.findViewById(R.id.view_attention);
        nickNameText = ((TextView) headView.findViewById(R.id.tv_name));
        diabetesTypeText = (TextView) headView.findViewById(R.id.tv_type);
        diagnosisTimeText = (TextView) headView.findViewById(R.id.tv_time);
        followNumText = (TextView) headView.findViewById(R.id.attention_num);
        followedNumText = (TextView) headView.findViewById(R.id.by_attention_num);
        headImage = (ImageView) headView.findViewById(R.id.iv_header);
        listView.addHeaderView(headView);

        View loadingView = View.inflate(this, R.layout.list_more_loading, null);
        View noMoreView = View.inflate(this, R.layout.list_more_no, null);
        View errorView = View.inflate(this, R.layout.list_more_error, null);
        View emptyView = View.inflate(this, R.layout.list_more_empty, null);
        listView.setEmptyView(emptyView);
        // Footer views go in the order loading, error, no-more.
        listView.setFooterViews(loadingView, errorView, noMoreView);
        adapter = new ConversationAdapter(this, dynamicsList,1);
        listView.setAdapter(adapter);
        // onLoad is only called from onCreate, where the list is still empty, so the empty footer
        // is added.
        if(dynamicsList.size() == 0) {
            listView.addEmptyFooter();
        } else {
            listView.removeEmptyFooter();
        }
    }

    /**
     * 0 reloads from page 1, 1 fetches the page in pageNum, and any other value does nothing.
     */
    public void loadDynamics(int type) {
        switch(type) {
            case 0:
                fetchDynamics(true);
                break;
            case 1:
                fetchDynamics(false);
                break;
        }
    }

    private void fetchDynamics(final boolean isRefresh) {
        if(isRefresh) {
            pageNum = 1;
        }
        LogUtils.logInfo("-------pagenum" + pageNum);
        Map<String, String> params = new HashMap<>();
        // Builds the request from pageSize 10, the current pageNum and api_type "home".
        params.put("page_size", pageSize + "");
        params.put("page_num", pageNum + "");
        params.put("api_type", "home");

        HttpHelper.postBody("http://api.social-service.example/friend/lists/list", params, new BaseHttpCallback() {
            @Override public void onSuc(Object result) {
                handleResponse((String) result);
            }

            private void handleResponse(String result) {
                // Clearing happens in the callback, so old items stay on screen until the response
                // arrives.
                if(isRefresh && dynamicsList != null) {
                    dynamicsList.clear();
                }
                ConversationBean conversationBean = JsonUtils.fromJsonType(result, new TypeToken<ConversationBean>() {}.getType());
                // totalCount comes from the response's total.
                totalCount = conversationBean.getTotal();
                List<ConversationBean.ResultBean> list = conversationBean.getResult();
                dynamicsList.addAll(list);
                if(isRefresh) {
                    listView.clearEmptyFooterAndNotify();
                } else {
                    listView.clearEmptyFooter();
                }
                adapter.notifyDataSetChanged();
                // The label "全部动态（n）" is updated for the first page, or for any page whose total
                // is nonzero.
                if(pageNum == 1 || totalCount != 0) {
                    commentNumText.setText("全部动态（" + totalCount + "）");
                }
                if(dynamicsList == null || dynamicsList.size() == 0) {
                    commentNumText.setVisibility(View.GONE);
                }
                // If hasPage accepts the list, pageNum advances and loadState becomes 3, so the
                // next load-more requests the following page. Otherwise loadState becomes 1, and
                // an empty list also loses its load-more listener until handler case 0 reattaches
                // it.
                if(HttpHelper.hasPage(pageNum, pageSize, dynamicsList)) {
                    pageNum++;
                    loadState = 3;
                } else {
                    if(dynamicsList.size() == 0) {
                        listView.setOnListLoadMoreListener(null);
                    }
                    LogUtils.logInfo("-------1111111");
                    loadState = 1;
                }

                if(dynamicsList.size() == 0) {
                    listView.addEmptyFooter();
                } else {
                    listView.removeEmptyFooter();
                }
            }

            // A failed request sets loadState 2; a load-more in progress shows its error footer at
            // once, and the next load-more shows it too.
            @Override public void onErr(Throwable ex, boolean isOnCallback) {
                // pageNum is left unchanged, so the next attempt asks for the same page again.
                loadState = 2;
                // Posted at once, so the handler switches the footer without waiting for another
                // scroll.
                messageHandler.sendEmptyMessage(loadState);
            }
        });
    }

    /**
     * Created during field initialisation on the main thread, so messages run there and can touch
     * views.
     */
    Handler messageHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtils.logInfo("---------what" + msg.what);
            switch(msg.what) {
                case 0:
                    // Case 0 reattaches the load-more listener, reloads page 1 and hides the pull
                    // spinner.
                    listView.setOnListLoadMoreListener(loadMoreListener);
                    loadDynamics(0);
                    refreshProgress.setVisibility(View.GONE);
                    break;
                // Case 1 calls showErrorFooter, case 2 calls showNoMoreFooter, and case 3 requests
                // the page in pageNum.
                case 1:
                    listView.showErrorFooter();
                    break;
                case 2:
                    listView.showNoMoreFooter();
                    break;
                case 3:
                    loadDynamics(1);
                    break;
            }
        }
    };

    @Override public void onClick(View view) {
        switch(view.getId()) {
            // No break, so iv_cancel falls through to iv_left: both finish and post the event.
            case R.id.iv_cancel:

            case R.id.iv_left:
                finish();
                EventBus.getDefault().post(new FirstEvent("update_type"));
                break;

            case R.id.circleimageview_icon_head:
                Intent intent3 = new Intent(this, DetailPhotoActivity.class);
                // headUrl stays null until the user-info response has been shown.
                intent3.putExtra("url", headUrl);
                startActivity(intent3);
                overridePendingTransition(R.anim.activity_photo_enter, R.anim.activity_photo_exit);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back posts the same "update_type" event as the close buttons.
        EventBus.getDefault().post(new FirstEvent("update_type"));
    }

    @Subscribe
    public void onEventMainThread(FirstEvent firstEvent) {
        String msg = firstEvent.getMsg();
        switch (msg) {
            // "update_home" is received but ignored; other messages fall through with no effect.
            case "update_home":
                break;

            case "notifyData":
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the finished activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }
}
