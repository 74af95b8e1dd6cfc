package com.telnolio.glycuresis.listener;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

/**
 * 列表滚动偏移量监听器
 * 
 * 实现计算并监听ListView滚动的偏移量变化
 * 提供滚动状态变化的回调接口
 */
public abstract class ListScrollOffsetListener implements AbsListView.OnScrollListener {
    /**
     * ListView - 待监控的列表视图
     */
    private ListView listView;

    /**
     * 记录每个可见项的高度
     * Key: item位置, Value: item高度
     */
    private Map<Integer, Integer> itemHeights = new HashMap<Integer, Integer>();

    /**
     * 最后一个可见元素的位置
     */
    private int lastVisiblePosition;

    /**
     * 构造函数
     * 
     * @param listView 需要监听滚动的ListView组件
     */
    public ListScrollOffsetListener(ListView listView) {
        this.listView = listView;
    }

    /**
     * 滚动状态变化回调
     * 
     * @param view 发生滚动的ListView
     * @param scrollState 滚动状态
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * 滚动回调方法
     * 
     * 在列表项可见时记录高度并计算滚动偏移量
     * 
     * @param view 发生滚动的ListView
     * @param firstVisibleItem 屏幕上显示的第一个item的索引
     * @param visibleItemCount 当前屏幕显示的item个数
     * @param totalItemCount 总item数量
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (listView == null || listView.getAdapter() == null) {
            return;
        }

        // 获取第一个可见项并记录它的高度
        View firstChild = listView.getChildAt(0);
        if (firstChild == null) {
            return;
        }
        // A position's height is recorded once, when it is first seen at the top, and is never
        // refreshed afterwards.
        if (!itemHeights.containsKey(firstVisibleItem)) {
            itemHeights.put(firstVisibleItem, firstChild.getHeight());
        }

        // 计算滚动偏移量
        int scrollY = computeScrollOffset(firstVisibleItem, firstChild);
        // One past the last visible index. For example, first 10 with 6 visible gives 16.
        lastVisiblePosition = firstVisibleItem + visibleItemCount;
        onScrollOffsetChanged(scrollY, lastVisiblePosition);
    }

    /**
     * 计算滚动偏移量
     * 
     * 基于可见项的高度信息计算当前的滚动偏移量
     * 
     * @param firstVisibleItem 可见项的起始索引
     * @param firstChild 第一个可见项视图
     * @return 计算后的滚动偏移量
     */
    private int computeScrollOffset(int firstVisibleItem, View firstChild) {
        int itemCount = 0;
        int itemAggregated = 0;

        // Sums the known heights of positions 0 through firstVisibleItem.
        for (int i = 0; i <= firstVisibleItem; i++) {
            Integer height = itemHeights.get(i);
            if (height != null) {
                itemAggregated += height;
                itemCount++;
            }
        }

        // Guards the division below. The height for firstVisibleItem is stored just before this is
        // called.
        if (itemCount == 0) {
           return 0;
        }

        // 估算平均高度，对于未记录高度的项目采用平均高度
        int avgHeight = itemAggregated / itemCount;
        // Fills unrecorded positions with the integer average. For example, with heights 100 and
        // 120 known and first at 3, the average is 110, the overflow is (4-2)*110=220 and the
        // total is 440.
        int overflow = (firstVisibleItem + 1 - itemCount) * avgHeight;
        // This is the total height from the list top down to the first visible item's bottom.
        int scrollOffset = itemAggregated + overflow;

        // 减去第一个可见项的底部位置
        scrollOffset -= firstChild.getBottom();

        // Subtracting that item's on-screen bottom gives the pixels scrolled past. In the example,
        // a bottom of 60 gives 380. Because of the estimate, the result can drift when item
        // heights vary.
        return scrollOffset;
    }

    /**
     * 滚动偏移量变化回调
     * 
     * 子类需实现此方法来处理滚动偏移量的变化
     * 
     * @param offset 当前滚动的偏移量
     * @param position 最后可见项的位置
     */
    protected abstract void onScrollOffsetChanged(int offset, int position);
}
