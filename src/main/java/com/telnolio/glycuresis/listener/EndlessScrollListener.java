/*
 * Pages a RecyclerView. Each time scrolling comes to rest, it reads the child count, the item
 * count and the first visible position; when the end of the list is in view, it asks the subclass
 * for the next page. The loading flag blocks further requests until the item count grows past the
 * total seen at the last load, and a shrinking count resets paging to page 1.
 */
package com.telnolio.glycuresis.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.telnolio.glycuresis.utils.LogUtils;

/**
 * 无限滚动监听器
 *
 * 为RecyclerView添加无限滚动功能，当用户滚动到列表底部时自动加载更多数据
 * 支持LinearLayoutManager和StaggeredGridLayoutManager两种布局管理器
 *
 * 使用方式：
 * new EndlessScrollListener(layoutManager) {
 *     @Override
 *     public void onLoadMore(int page) {
 *         // 加载更多数据
 *     }
 * }
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private RecyclerView.LayoutManager layoutManager;
    private int visibleItemCount;  // 可见项数
    private int totalItemCount;  // 总项数
    private int firstVisibleItem;  // 第一个可见项的位置
    /**
     * Starts true with previousTotal 0, so the first idle check with any items clears it before a
     * load can be requested.
     */
    private boolean loading = true;  // 是否正在加载
    private int previousTotal = 0;  // 上一次加载时的总项数
    private int currentPage = 1;  // 当前页码，从1开始
    /**
     * 构造函数
     *
     * @param layoutManager RecyclerView的布局管理器
     */
    public EndlessScrollListener(RecyclerView.LayoutManager layoutManager){
        this.layoutManager = layoutManager;
    }
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        LogUtils.logInfo("newState --- > "+newState);
        // All work happens only when scrolling stops, not on each scrolled frame; onScrolled just
        // forwards to the superclass.
        if(newState==RecyclerView.SCROLL_STATE_IDLE){
            LogUtils.logInfo("onScrollStateChanged----------------------------------   ");
            visibleItemCount = recyclerView.getChildCount();
            totalItemCount = layoutManager.getItemCount();
            if (layoutManager instanceof LinearLayoutManager) {
                firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            }else if(layoutManager instanceof StaggeredGridLayoutManager){
                // For a staggered grid, only the first span's first visible position is used. With
                // any other layout manager, firstVisibleItem keeps its previous value.
                firstVisibleItem = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null)[0];
            }

            if (loading) {

                // A smaller total means the data was replaced, so counting restarts and the next
                // request asks for page 2.
                if (totalItemCount < previousTotal) {
                    previousTotal = 0;
                    currentPage = 1;
                }
                if (totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                }
            }
            // With 20 items, 8 children and first visible position 12, 20 - 8 = 12 <= 12, so the
            // page becomes 2 and onLoadMore(2) runs.
            if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem)) {
                currentPage++;
                onLoadMore(currentPage);
                loading = true;
            }
        }
    }
    /**
     * 加载更多数据的回调方法
     *
     * 当滚动到底部时触发，需要在此方法中实现数据加载逻辑
     *
     * @param page 当前页码
     */
    public abstract void onLoadMore(int page);
}
