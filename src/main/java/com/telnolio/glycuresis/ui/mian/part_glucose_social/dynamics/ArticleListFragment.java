/*
 * Shows a paged list of articles for one classification, fetched 20 per request and fed into an
 * ArticleAdapter inside an EasyRecyclerView. initViews sets up the list and then calls
 * refresh(true). The load-more listener calls refresh(false). Both paths end in loadArticles,
 * which shares the page counter: a refresh resets it to 1, and each successful response with a
 * result advances it. A scroll listener compares an estimated scroll distance with a threshold to
 * animate a back-to-top button in and out, and it pauses Glide image requests while the list is
 * moving.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_social.dynamics;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.ArticleListBean;
import com.telnolio.glycuresis.customview.RecyclerViewPoolProvider;
import com.telnolio.glycuresis.customviewgroup.BaseFragment;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.a.ArticleAdapter;
import com.telnolio.glycuresis.utils.DensityUtils;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.KeyboardUtils;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import org.xutils.ex.HttpException;

public class ArticleListFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Next page number to request. It starts at 1, a refresh resets it to 1, and it advances only
     * after a status-1 response that carries a result, so a failed or rejected request asks for
     * the same page again next time.
     */
    private int page = 1;
    private EasyRecyclerView recyclerView;
    private ArticleAdapter adapter;
    private LinearLayoutManager layoutManager;
    private View toTopView;
    /**
     * Pixel distance beyond which the back-to-top button is shown, set in onCreate to twice the
     * height returned by KeyboardUtils.getVisibleFrameHeight.
     */
    private int scrollThreshold;
    /**
     * Sent as classification_id with every request; it is read from the fragment arguments, so the
     * fragment must be created with an arguments bundle.
     */
    private int classificationId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scrollThreshold = 2 * KeyboardUtils.getVisibleFrameHeight(getActivity());
        classificationId = getArguments().getInt("classification_id");
        // The adapter is created before any view exists, so loadArticles' null check passes once
        // onCreate has run; initRecyclerView later attaches this same instance.
        adapter = new ArticleAdapter(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_conversation;
    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onHidden() {

    }

    @Override
    protected void initViews(View rootView) {
        toTopView = rootView.findViewById(R.id.to_top);
        toTopView.setOnClickListener(this);
        initRecyclerView();
        // The first load is a refresh, so page is forced to 1 and any items are cleared when the
        // response arrives.
        refresh(true);
    }

    private void initRecyclerView() {
        recyclerView = (EasyRecyclerView) rootView.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        // Children go back to the recycled view pool when the list is detached, which matters
        // because the pool set on the next lines is shared through RecyclerViewPoolProvider.
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.getRecyclerView().setRecycledViewPool(RecyclerViewPoolProvider.getSharedPool());
        View emptyView = View.inflate(getContext(), R.layout.list_more_empty, null);
        TextView tv = (TextView) emptyView.findViewById(R.id.tv_empty);
        tv.setText(getString(R.string.no_dynamic));
        // Touches on the empty placeholder are forwarded to the inner RecyclerView and consumed,
        // so gestures that start on the placeholder still reach the list.
        emptyView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                recyclerView.getRecyclerView().onTouchEvent(event);
                return true;
            }
        });
        recyclerView.setEmptyView(emptyView);
        recyclerView.setAdapterWithProgress(adapter);

        // The listener given with the view_more layout calls refresh(false) from a(), which
        // requests the next page without clearing; b() does nothing.
        adapter.a(R.layout.view_more, new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.g() {
            @Override
            public void a() {
                refresh(false);
            }

            @Override
            public void b() {
            }

        });
        // The listener given here answers true for every position.
        adapter.a(new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.e_3() {
            @Override
            public boolean a(int position) {

                return true;
            }

        });

        recyclerView.a(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int distance = getScrollDistance();
                LogUtils.logInfo("-----" + distance + "-----" + scrollThreshold);
                // Each branch is guarded by isShown, so an animation starts only when visibility
                // actually flips, not on every scroll event.
                if (distance > scrollThreshold) {
                    if (!toTopView.isShown()) {
                        toTopView.setVisibility(View.VISIBLE);
                        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.view_scale_alpha_in);
                        toTopView.setAnimation(animation);
                        animation.start();
                    }
                } else {
                    if (toTopView.isShown()) {
                        toTopView.setVisibility(View.GONE);
                        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.view_scale_alpha_exit);
                        toTopView.setAnimation(animation);
                        animation.start();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // pause image loading while scrolling, resume when idle
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(activity).resumeRequests();
                } else {
                    Glide.with(activity).pauseRequests();
                }
            }
        });
    }

    /**
     * Public entry point: refresh(true) restarts from page 1 and replaces the list, and
     * refresh(false) appends the next page.
     */
    public void refresh(boolean isRefresh) {
        loadArticles(isRefresh);
    }

    private void loadArticles(final boolean isRefresh) {
        // Returns without a request if onCreate has not created the adapter yet.
        if (adapter == null)
            return;
        if (isRefresh) {
            page = 1;
        }
        Map<String, String> params = new HashMap<>();
        // page_num carries the counter, so successive successful loads request pages 1, 2, 3 and
        // so on, 20 items each.
        params.put("page_size", "20");
        params.put("page_num", page + "");
        params.put("classification_id", classificationId + "");
        params.put("recommend_friend", "1");
        HttpHelper.postParams("http://api.glucose.example/webapp/Articlemanagementindex/lists", params, new BaseHttpCallback() {
            @Override
            public void onSuc(Object result) {
                handleResponse((String) result);
            }

            public void handleResponse(String result) {
                // The response can arrive after the host activity is gone; returning here keeps
                // the adapter and views untouched in that case.
                if (getActivity() == null || getActivity().isDestroyed()) {
                    return;
                }
                // Clearing waits for the response, so old items stay on screen while a refresh is
                // in flight.
                if (isRefresh) {
                    adapter.clear();
                }

                ArticleListBean articleListBean = JsonUtils.fromJsonType(result, new TypeToken<ArticleListBean>() {
                }.getType());

                if (articleListBean != null) {
                    // A status other than 1 shows the server message as a toast and leaves page
                    // unchanged; a null bean from an unparseable body is ignored without any
                    // message.
                    if (1 != articleListBean.getStatus()) {
                        ToastUtils.showToast(articleListBean.getMessage());
                    } else {

                        if (articleListBean.getResult() != null) {
                            adapter.a(articleListBean.getResult());
                            page++;
                        }
                    }
                }
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                // HttpException failures are not passed to adapter.b(); every other Throwable is.
                if (!(ex instanceof HttpException)) {
                    adapter.b();
                }
            }
        });
    }


    /**
     * 滚动到第一条
     */
    public void scrollToTop() {
        recyclerView.getRecyclerView().scrollToPosition(0);
    }

    /**
     * 获取列表向下滚动的距离
     */
    public int getScrollDistance() {
        // Estimates the scrolled distance as the first visible position times the pixel value of
        // 640 dp, e.g. a first visible item at position 3 gives 3 × dpToPx(640). On an empty list
        // the position is -1, so the result is negative and the button stays hidden.
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int itemHeight = DensityUtils.dpToPx(getContext(), 64 * 10f);
        return firstVisibleItemPosition * itemHeight;
    }

    @Override
    public void onClick(View v) {
        // Only the to_top view is given this listener, in initViews.
        switch (v.getId()) {
            case R.id.to_top://回到第一条
                scrollToTop();
                break;
        }
    }
}
