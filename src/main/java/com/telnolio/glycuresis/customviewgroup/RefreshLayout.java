/*
 * A SwipeRefreshLayout that adds pull-up load-more for a ListView content child. When the last
 * item is visible, no load is running and an upward drag passed the threshold, it marks loading,
 * adds a footer view and calls OnLoadListener.onLoad. This check runs on finger lift and on each
 * list scroll. The listener's owner must call setLoading(false) to remove the footer before
 * another load can start. onScroll also switches pull-down refresh at the list top on or off
 * through refreshEnabled.
 */
package com.telnolio.glycuresis.customviewgroup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import com.telnolio.glycuresis.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 1，监听到上拉事件，调用 OnLoadListear 加载数据
 * 2，设置 RefreshLayout 是否允许刷新的接口
 */
public class RefreshLayout extends SwipeRefreshLayout implements ListView.OnScrollListener {

    /**
     * Inflated once in the constructor, attached while loading and detached when loading ends.
     */
    private View footerView;
    /**
     * This is found lazily. Without a ListView as the content child it stays null, the list never
     * counts as at its end, and load-more never fires.
     */
    private ListView listView;

    /**
     * System touch slop. It is the minimum upward drag for load-more and the vertical move below
     * which touches are not intercepted.
     */
    private int touchSlop;// 判断是否上拉
    /**
     * While true, canLoadMore fails, so repeated scroll callbacks cannot start overlapping loads.
     */
    private boolean loading = false;// 判断是否是加载中
    private boolean loadingEnabled = true; //上拉加载更多的显示开关
    /**
     * False by default, so onScroll disables pull-down refresh whenever the first item is showing.
     */
    private boolean refreshEnabled = false; //下拉刷新更多的显示开关

    private float downX;
    private float downY;
    /**
     * Raw screen coordinates of the current gesture, reset to 0 when a load finishes.
     */
    private int touchDownY, touchMoveY;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    @SuppressLint("InflateParams")
    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 上拉加载用到
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 添加加载的footerView
        footerView = LayoutInflater.from(context).inflate(R.layout.view_listview_footer, null, false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Looked up after layout, when children exist. It is retried on every layout until a
        // ListView is found.
        if (listView == null)
            getListView();
    }

    /**
     * 获取本组建的子组建listview
     */
    private void getListView() {
        final int childCount = getChildCount();//获取本组建的子组建个数
        if (childCount > 0) {
            // The first child is SwipeRefreshLayout's own refresh circle; the content comes last.
            final View childView = getChildAt(childCount - 1);//组建的内容子组建
            if (childView instanceof ListView) {
                listView = (ListView) childView;
                listView.setOnScrollListener(this);
                Log.d(VIEW_LOG_TAG, "### 找到listview");
            }
        }
    }

    /**
     * 记录按下与移动的位置，抬起时判断是否触发上拉加载
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // dispatchTouchEvent sees every event even when a child consumes it, so the gesture is
        // always tracked.
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = (int) ev.getRawY();
                touchMoveY = touchDownY;
                break;
            case MotionEvent.ACTION_MOVE:
                touchMoveY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Example: down at raw Y 900 and last move at 820 gives 80 > 60, and canLoadMore
                // then also needs 900 - 820 to be at least touchSlop.
                if (Math.abs(touchDownY - touchMoveY) > 60)
                    if (canLoadMore())
                        triggerLoad();
                break;
            default:
                break;
        }
        // Tracking never consumes anything, and the event continues to normal handling.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A horizontal move beyond touchSlop + 60 px, or a vertical move still under
                // touchSlop, is left to the children. Otherwise SwipeRefreshLayout decides.
                if (Math.abs(ev.getX() - downX) > touchSlop + 60) {
                    return false;
                } else if (Math.abs(ev.getY() - downY) < touchSlop) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 判断是否可以加载更多，条件是到了最底部，listView不在加载中，且为上拉操作.
     */
    private boolean canLoadMore() {
        return isAtListEnd()
                && !loading
                && isPullUpEnough()
                && loadingEnabled;// 上拉加载的显示开关
    }

    /**
     * 判断是否到了最底部
     */
    private boolean isAtListEnd() {
        if (listView != null && listView.getAdapter() != null) {
            // At the end only when the last adapter position is on screen. Without a ListView or
            // adapter this is always false.
            if (listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1)
                return true;
        }
        return false;
    }

    /**
     * 是否是上拉操作
     */
    private boolean isPullUpEnough() {
        // Positive only when the finger moved up, because raw Y decreases upward.
        return touchDownY - touchMoveY >= touchSlop;
    }

    /**
     * 触发加载更多
     */
    private void triggerLoad() {
        // Without a listener nothing happens and loading stays false.
        if (loadListener != null) {
            setLoading(true);
            loadListener.onLoad();
        }
    }

    /**
     * 标识当前是否在加载.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        if (this.loading) {
            // Needs listView to have been found, which triggerLoad ensures through isAtListEnd.
            listView.addFooterView(footerView);
        } else if (footerView != null && listView != null) {
            listView.removeFooterView(footerView);
            // Zeroed coordinates make isPullUpEnough fail, so scroll callbacks after the footer is
            // removed cannot restart a load from the old gesture.
            touchDownY = 0;
            touchMoveY = 0;
        }
    }

    /**
     * 加载更多监听.
     */
    public interface OnLoadListener {
        void onLoad();
    }

    private OnLoadListener loadListener;

    public void setOnLoadListener(OnLoadListener listener) {
        this.loadListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * listivew滚动中调用方法
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Runs on every scroll callback, including during flings. The loading flag stops repeats
        // once a load is running.
        if (canLoadMore())
            triggerLoad();
        else
            if (firstVisibleItem == 0) {
                // Pull-down refresh is only possible at the list top, where it follows
                // refreshEnabled, and the layout is enabled elsewhere.
                setEnabled(refreshEnabled);// 添加下拉刷新的开关
            } else {
                setEnabled(true);
            }

    }

    /**
     * 通过反射调用SwipeRefreshLayout的setRefreshing(boolean, boolean)
     *
     * @param refreshing [参数说明] 是否正在刷新
     * @param notify     [参数说明] 是否触发监听器执行操作
     */
    @SuppressWarnings("rawtypes")
    public static void setRefreshingCompat(final SwipeRefreshLayout swipeRefreshLayout, final boolean refreshing, final boolean notify) {
        // getDeclaredMethod does not search superclasses, so the lookup is made on SwipeRefreshLayout
        // itself. Any lookup or call failure is printed and otherwise ignored.
        Class swipeRefreshLayoutClass = SwipeRefreshLayout.class;
        if (swipeRefreshLayoutClass != null) {
            try {
                Method setRefreshing = swipeRefreshLayoutClass.getDeclaredMethod("setRefreshing", boolean.class, boolean.class);
                setRefreshing.setAccessible(true);
                // notify is passed through as the second argument of SwipeRefreshLayout's
                // setRefreshing(boolean, boolean).
                setRefreshing.invoke(swipeRefreshLayout, refreshing, notify);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    // 上拉加载, 可以提供开关
    public void setLoadingEnable(boolean loadingEnabled) {
        this.loadingEnabled = loadingEnabled;
    }

    // 下拉刷新 可以提供开关
    public void setRefreshEnable(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }
}
