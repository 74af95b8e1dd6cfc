/*
 * Base list screen that inflates one refreshable, swipe-menu RecyclerView layout and wires it to
 * an adapter from the subclass. onCreate injects the views and styles the status bar. onLoad then
 * installs the adapter, layout manager, divider, swipe menu, refresh listener and scroll listener
 * before setupViews runs, so subclasses can rely on that wiring inside setupViews. dataList and
 * page are kept for subclasses to fill and page through; this class does not read them.
 */
package com.telnolio.glycuresis.parentclass;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.customview.SpacesItemDecoration;
import com.telnolio.glycuresis.listener.ItemSelectionListener;
import com.telnolio.glycuresis.utils.DensityUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


public abstract class SingleRecyclerViewActivity<T, H extends RecyclerView.Adapter>
        extends AppNotiBarActivityParent
        implements SwipeRefreshLayout.OnRefreshListener, ItemSelectionListener {

    @ViewInject(R.id.recyclerview)
    public SwipeMenuRecyclerView recyclerView;
    @ViewInject(R.id.swipeRefreshLayout)
    public SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.tv_center)
    public TextView centerTitle;
    @ViewInject(R.id.iv_right)
    public ImageView rightIcon;
    @ViewInject(R.id.tv_none)
    public TextView emptyView;
    public H adapter;
    public LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    public List<T> dataList = new ArrayList<>();
    /**
     * Starts at 1; nothing in this class changes it.
     */
    public int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_glucose_message_list);
        x.view().inject(this);

        StatusBarUtils.setTranslucent(this);
        StatusBarUtils.setStatusView(this, statusView, true, Color.WHITE, false);

        // Must run before setupViews so that subclass setup sees an adapter already attached.
        onLoad();
        setupViews();
    }

    abstract public void setupViews();

    void onLoad() {
        adapter = createAdapter();
        // When createAdapter returns null, onLoad stops here and leaves the view without layout
        // manager, divider, swipe menu, refresh listener or scroll listener.
        if (adapter == null) {
            Log.e("SingleRecyclerView", "adapter is null");
            return;
        }
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        // divider
        recyclerView.addItemDecoration(createItemDecoration());

        recyclerView.setSwipeMenuCreator(createSwipeMenu(this));
        recyclerView.setSwipeMenuItemClickListener(createSwipeItemClickListener());
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.green_topbar, R.color.green_pie,
                R.color.blue_54E2C2, R.color.green_ring);

        // scroll listener
        recyclerView.setOnScrollListener(createScrollListener());
    }

    public RecyclerView.ItemDecoration createItemDecoration() {
        // The first of the four spacing values is 10 dp converted to pixels; the other three are
        // zero.
        return new SpacesItemDecoration(this, new int[]{DensityUtils.dp2px(this, 10.0f),
                0, 0, 0
        });
    }

    /**
     * Defaults to null, as does createSwipeItemClickListener; subclasses override them to supply a
     * menu and its click handling.
     */
    public SwipeMenuCreator createSwipeMenu(Context context) {
        return null;
    }

    public com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener createSwipeItemClickListener() {
        return null;
    }

    public abstract RecyclerView.OnScrollListener createScrollListener();

    /**
     * 重写自己的adapter就行
     */
    public abstract H createAdapter();

    @Override
    public void dismissProgress() {
        super.dismissProgress();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }
}
