/*
 * Shows one discussion topic: a zoomable header with the topic's title, counts, description and
 * blurred cover image, above a paged list of discussions for that topic id. onCreate injects the
 * views and reads the topic id and delete status from the intent. It builds the header and
 * footers, then starts two independent requests: the first page of discussions and the topic
 * detail. Paging runs through nextLoadAction, which each discussion response or error sets and
 * which the list's load-more callback posts to the Handler. That message either fetches another
 * page or shows an end or error footer. Pull-to-refresh and an "update_topic" EventBus event
 * reload from page one.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_social;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.telnolio.glycuresis.bean.TopicDetailBean;
import com.telnolio.glycuresis.customview.HeadZoomBackupListView;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.BlurUtil;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Acts as the click listener for the two compose icons, the two close icons and the try-again text
 * inside the error footer.
 */
public class TopicDetailActivity extends AppNotiBarActivityParent implements View.OnClickListener {
    @ViewInject(R.id.rl_head)
    RelativeLayout headLayout;
    @ViewInject(R.id.rl_head_im)
    RelativeLayout headImageLayout;
    @ViewInject(R.id.iv_refresh)
    ImageView refreshIcon;
    @ViewInject(R.id.iv_cancel)
    ImageView cancelIcon;
    @ViewInject(R.id.iv_refresh_visible)
    ImageView refreshVisibleIcon;
    @ViewInject(R.id.iv_left)
    ImageView leftIcon;
    @ViewInject(R.id.pb_refresh)
    ProgressBar refreshProgress;
    @ViewInject(R.id.tv_title)
    TextView titleView;
    @ViewInject(R.id.hzlv)
    HeadZoomBackupListView listView;
    /**
     * Comes from the intent. A value of 1 makes initViews add the empty footer and hide the
     * description.
     */
    private int topicDeleteStatus;
    private int topicId;
    private String topicTitle;
    private TextView topicView;
    private TextView discussNumView;
    private TextView commentNumView;
    private TextView readingNumView;
    private TextView descView;
    private ImageView headImageView;
    private ConversationAdapter adapter;
    /**
     * One-based page that the next non-refresh load asks for. It is reset to 1 on refresh and
     * increased only after a response for which HttpHelper.hasPage reports more items.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    private List<ConversationBean.ResultBean> resultList = new ArrayList<>();
    private String topicIcon;
    /**
     * Stays -1 until the topic detail arrives. Only the value 1 blocks the compose icons, so they
     * stay usable before the detail loads.
     */
    private int isLimit = -1;
    // what: 0 refresh, 1 no more pages, 2 load error, 3 load next page
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    refreshProgress.setVisibility(View.VISIBLE);
                    refreshIcon.setVisibility(View.VISIBLE);
                    loadByAction(0);
                    refreshProgress.setVisibility(View.GONE);
                    break;
                case 1:
                    // With items already shown this displays the list's error footer. With none,
                    // it resets the footers and shows the empty one.
                    if (resultList.size() > 0) {
                        listView.showErrorFooter();
                    } else {
                        listView.clearEmptyFooterAndNotify();
                        listView.addEmptyFooter();
                    }
                    break;
                case 2:
                    listView.showNoMoreFooter();
                    break;
                case 3:
                    loadByAction(1);
                    break;
            }
        }
    };
    /**
     * Holds the message code the load-more callback posts next. It is 0 before the first response,
     * so an early load-more refreshes from page one.
     */
    private int nextLoadAction = 0;
    /**
     * Natural height of the compact title bar, used as the scroll threshold in onScrolled.
     */
    private int headHeight;
    /**
     * Full-size cover image, filled by the download thread in bindTopic. It is shown sharp while
     * the header is pulled and blurred otherwise, and is null until a download decodes.
     */
    private Bitmap headBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);
        x.view().inject(this);
        // Read before initViews, which consults it.
        topicDeleteStatus = getIntent().getIntExtra("topic_delete_status", 0);

        // Registered before the loads start and released in onDestroy.
        EventBus.getDefault().register(this);
        initViews();
        // Both requests run at once, and their responses can arrive in either order.
        loadByAction(0);
        onLoad();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same page code is marked with 1 on resume and 2 on pause.
        EventTracker.markAction(this, "008-04", 1);//页面开始
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.markAction(this, "008-04", 2);//页面结束
    }

    private void onLoad() {
        // The progress indicator stays up until the detail response or an error dismisses it.
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("id", "" + topicId);
        params.put("role_type", "0");
        HttpHelper.getParams("http://api.sugarcare.example/friend/topic/detail", params, new TipsHttpCallback() {

            @Override
            public void onSuc(Object result) {
                handleResponseStatus((String) result);
            }

            public void handleResponseStatus(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A reply without a "message" key throws JSONException. That exception is
                    // caught below, and dismissProgress still runs after the try block.
                    String message = jsonObject.getString("message");

                    // An exact match on the "topic does not exist" message shows the placeholder
                    // image and the empty footer without parsing the detail.
                    if (message.equals("该话题不存在")) {
                        Drawable drawable = getResources().getDrawable(R.mipmap.topic_notopic2x);
                        headImageView.setBackgroundDrawable(drawable);
                        listView.addEmptyFooter();
                    } else {
                        TopicDetailBean topicDetailBean = JsonUtils.fromJsonType(result, new TypeToken<TopicDetailBean>() {
                        }.getType());
                        bindTopic(topicDetailBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissProgress();
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                dismissProgress();
            }
        });
    }

    private void bindTopic(TopicDetailBean topicDetailBean) {
        int readNum = topicDetailBean.getResult().getRead_num();
        final String desc = topicDetailBean.getResult().getDesc();
        final String defaultImage = topicDetailBean.getResult().getDefault_image();
        // The image is fetched off the main thread because Android rejects network calls there.
        // View changes go back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An empty image address shows the placeholder instead of downloading.
                    if (!defaultImage.equals("")) {
                        URL url = new URL(defaultImage);
                        // decodeStream yields null for data it cannot decode, which is why the UI
                        // runnable checks for null.
                        headBitmap = BitmapFactory.decodeStream(url.
                                openConnection().getInputStream());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (headBitmap != null) {
                                    headImageView.setBackgroundDrawable(BlurUtil.blurBitmap(headBitmap, TopicDetailActivity.this));
                                }
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Drawable drawable = getResources().getDrawable(R.mipmap.topic_notopic2x);
                                headImageView.setBackgroundDrawable(drawable);
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        topicTitle = topicDetailBean.getResult().getTitle();
        topicIcon = topicDetailBean.getResult().getIcon();
        // The title is wrapped in hash marks, so "Diet" becomes "#Diet#". onScrolled later copies
        // this text into the compact bar.
        topicView.setText("#" + topicTitle + "#");
        readingNumView.setText(readNum + " 阅读");
        descView.setText("" + desc);
        // Sets the limit flag that onClick checks before opening the compose screen.
        isLimit = topicDetailBean.getResult().getIs_limit();

    }

    private void bindListeners() {
        refreshIcon.setOnClickListener(this);
        refreshVisibleIcon.setOnClickListener(this);
        leftIcon.setOnClickListener(this);
        cancelIcon.setOnClickListener(this);
        listView.setOnListLoadMoreListener(new HeadZoomBackupListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Posts whatever nextLoadAction holds now: 3 fetches the next page, 1 or 2 show a
                // footer, and 0 refreshes.
                handler.sendEmptyMessageDelayed(nextLoadAction, 0L);
            }
        });
        listView.setOnListScrollListener(new HeadZoomBackupListView.OnListScrollListener() {
            @Override
            public void onScrolled(int length, int distance) {
                LogUtils.logDebug("viewY=" + length + "--------------scrollY=" + distance);
                // The compact bar replaces the image header once the scroll distance reaches
                // length minus headHeight. For example, with length 600 and headHeight 120 the
                // switch happens at 480, and below 480 the image header returns. The visibility
                // checks make each switch run once per crossing.
                if (distance >= (length - headHeight) && headLayout.getVisibility() != View.VISIBLE) {
                    headLayout.setVisibility(View.VISIBLE);
                    headImageLayout.setVisibility(View.GONE);
                    refreshProgress.setVisibility(View.GONE);
                    String title = topicView.getText().toString();
                    titleView.setText(title);
                } else if ((distance < (length - headHeight)) && headImageLayout.getVisibility() != View.VISIBLE) {
                    headImageLayout.setVisibility(View.VISIBLE);
                    headLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPullStart() {
                // Swaps in the unblurred bitmap while pulling; onHeadReleased puts the blurred one
                // back.
                refreshProgress.setVisibility(View.VISIBLE);
                if (headBitmap != null)
                    headImageView.setBackgroundDrawable(new BitmapDrawable(headBitmap));
            }

            @Override
            public void onHeadReleased(boolean canLoadMore) {
                if (headBitmap != null)
                    headImageView.setBackgroundDrawable(BlurUtil.blurBitmap(headBitmap, TopicDetailActivity.this));
                if (canLoadMore) {
                    // A pull that may reload waits 1500 ms, then posts code 0 to refresh from page
                    // one.
                    handler.sendEmptyMessageDelayed(0, 1500L);
                } else {
                    refreshProgress.setVisibility(View.GONE);
                }
            }
        });
        // The header image is handed to the list only after its first layout. The listener then
        // removes itself so it runs once.
        headImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                listView.setHeadImage(headImageView);
                headImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    private void initViews() {
        topicId = getIntent().getIntExtra("topic_id", 0);
        // Measuring with UNSPECIFIED specs gives the bar's natural height before it has been laid
        // out on screen.
        int width = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        headLayout.measure(width, height);
        headHeight = headLayout.getMeasuredHeight();

        View headView = View.inflate(this, R.layout.list_view_head, null);
        topicView = (TextView) headView.findViewById(R.id.tv_topic);
        commentNumView = (TextView) headView.findViewById(R.id.tv_comment_num);
        readingNumView = (TextView) headView.findViewById(R.id.tv_reading_num);
        discussNumView = (TextView) headView.findViewById(R.id.discuss_num);
        descView = (TextView) headView.findViewById(R.id.tv_desc);
        headImageView = (ImageView) headView.findViewById(R.id.iv_header);
        listView.addHeaderView(headView);

        View mLoadMoreLoadingView = View.inflate(this,
                R.layout.list_more_loading, null);
        View mLoadMoreNoView = View.inflate(this,
                R.layout.list_more_no, null);
        View mLoadMoreErrorView = View.inflate(this,
                R.layout.list_more_error, null);
        TextView tv_try_again = (TextView) mLoadMoreErrorView.findViewById(R.id.tv_try_again);
        tv_try_again.setOnClickListener(this);
        View emptyView = View.inflate(this, R.layout.list_more_empty, null);
        listView.setEmptyView(emptyView);
        listView.setFooterViews(mLoadMoreLoadingView, mLoadMoreErrorView, mLoadMoreNoView);

        // The adapter holds the same resultList that loadDiscussions clears and fills in place.
        adapter = new ConversationAdapter(this, resultList, 3);
        listView.setAdapter(adapter);
        // Nothing has loaded yet at this point, so the empty footer shows until the first
        // response.
        if (resultList.size() == 0) {
            listView.addEmptyFooter();
        } else {
            listView.removeEmptyFooter();
        }
        // For a deleted topic the empty footer is forced and the description hidden, but both
        // requests still run afterward.
        if (topicDeleteStatus == 1) {
            listView.addEmptyFooter();
            descView.setVisibility(View.GONE);
        }
    }

    /**
     * Action 0 reloads from page one and 1 loads the current pageNum; any other id does nothing.
     */
    private void loadByAction(int actionId) {
        switch (actionId) {
            case 0:
                loadDiscussions(true);
                break;
            case 1:
                loadDiscussions(false);
                break;
            default:
                break;
        }
    }

    /**
     * A refresh resets pageNum to 1 before building the request.
     */
    private void loadDiscussions(final boolean isRefresh) {
        if (isRefresh) {
            pageNum = 1;
        }
        Map<String, String> params = new HashMap<>();
        params.put("page_size", "" + pageSize);
        params.put("page_num", "" + pageNum);
        params.put("api_type", "topic");
        params.put("topic_id", "" + topicId);
        HttpHelper.postBody("http://api.sugarcare.example/friend/lists/list", params, new BaseHttpCallback() {

            @Override
            public void onSuc(Object result) {
                handleResponseStatus((String) result);
            }

            public void handleResponseStatus(String result) {
                // Old items are cleared only when the new response arrives, so they stay visible
                // while the request is pending.
                if (isRefresh && resultList != null) {
                    resultList.clear();
                }
                ConversationBean conversationBean = JsonUtils.fromJsonType(result, new TypeToken<ConversationBean>() {
                }.getType());
                resultList.addAll(conversationBean.getResult());

                if (isRefresh) {
                    listView.clearEmptyFooterAndNotify();
                } else {
                    listView.clearEmptyFooter();
                }
                // The counts are written on page one or when the total is non-zero, so a later
                // page reporting 0 leaves the earlier counts in place.
                if (pageNum == 1
                        || conversationBean.getTotal() != 0) {
                    commentNumView.setText("讨论热度（" + conversationBean.getTotal() + "）");
                    discussNumView.setText(conversationBean.getTotal() + " 讨论");
                }
                // The heat label is hidden when nothing loaded, and nothing in this method shows
                // it again.
                if (resultList.size() == 0) {
                    commentNumView.setVisibility(View.GONE);

                }

                // pageNum advances only here, so after a failed request the next load asks for the
                // same page again.
                if (HttpHelper.hasPage(pageNum, pageSize, resultList)) {
                    pageNum++;
                    nextLoadAction = 3;
                } else {
                    nextLoadAction = 1;
                }

                // The final footer state follows whether any item is in the list.
                if (resultList.size() != 0) {
                    listView.removeEmptyFooter();
                } else
                    listView.addEmptyFooter();
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                // A load-more in progress shows the footer for code 2 at once, and the next
                // load-more shows it too instead of sending another request.
                nextLoadAction = 2;
                handler.sendEmptyMessage(nextLoadAction);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_refresh:
            case R.id.iv_refresh_visible:
                // When isLimit is 1 a toast is shown instead of opening the compose screen. Title
                // and icon are passed as they stand, which is null until the detail has loaded.
                if (isLimit == 1) {
                    ToastUtils.showToast(this, "此话题已关闭讨论");
                    return;
                }
                AnalyticsUtils.onEvent(this, "105_002017", null);
                EventTracker.markClick(this, "008-04-01");
                startActivity(new Intent(this, AddDynamicActivity.class).putExtra("topicId", topicId).putExtra("topicName", topicTitle).putExtra("topicIcon", topicIcon));
                break;
            case R.id.iv_cancel:
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_try_again:
                // pageNum did not advance on the failed request, so this re-requests the page that
                // failed.
                loadByAction(1);
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(FirstEvent event) {
        String msg = event.getMsg();

        switch (msg) {
            case "update_topic":
                loadByAction(0);
                onLoad();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus drops this destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
