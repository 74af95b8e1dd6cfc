/*
 * A ListView that stretches a header ImageView when the user over-scrolls past the top, springs it
 * back when the finger lifts, and swaps footer views to run a load-more flow. The caller supplies
 * the head image, the footer views and the listeners. overScrollBy drives both behaviours: a
 * negative touch delta grows the image, and a positive one moves the footer to the prepare state,
 * which adds the loading footer and calls onLoadMore. The caller then reports the outcome through
 * showNoMoreFooter, showLoadFailedFooter or showErrorFooter, each of which replaces the loading
 * footer only while that footer is current. onScrollChanged passes an estimated header offset to
 * the scroll listener.
 */
package com.telnolio.glycuresis.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telnolio.glycuresis.utils.LogUtils;

public class HeadZoomBackupListView extends ListView {

	private ImageView headImageView;
	/**
	 * Set once a pull grows the image to at least 1.2 times its resting height; reported and
	 * cleared on finger up.
	 */
	private boolean headStretched;
	private boolean isPullingDown;
	private int headImageHeight;
	private int headDrawableHeight;
	private View lastChild;
	/**
	 * Estimated distance the list content has scrolled, measured from the top of the header.
	 */
	private int headOffset;
	public static final int STATE_IDLE = 0;
	public static final int STATE_PREPARE = 1;
	public static final int STATE_LOADING = 2;
	// 没有更多
	public static final int STATE_NO_MORE = 3;
	public static final int STATE_FAILED = 4;
	/**
	 * 加载中的脚部View
	 */
	private View loadingFooterView;
	/**
	 * 没有更多数据的View
	 */
	private View noMoreFooterView;
	/**
	 * 加载错误的脚部View
	 */
	private View errorFooterView;
	/**
	 * 只是显示存在的脚部View
	 */
	private View emptyFooterView;

	/**
	 * The footer the state machine currently considers shown. Null means idle.
	 */
	private View currentFooterView;

	private BaseAdapter baseAdapter;

	public HeadZoomBackupListView(final Context context) {
		super(context);
	}

	public HeadZoomBackupListView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public HeadZoomBackupListView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(final ListAdapter adapter) {
		super.setAdapter(adapter);
		// The adapter must be a BaseAdapter (or null), otherwise this cast throws. The clear
		// methods rely on it for notifyDataSetChanged.
		baseAdapter = (BaseAdapter) adapter;
	}

	/**
	 * 设置header的head图片，以及获取初始图片高度
	 * 
	 * @param image
	 */
	public void setHeadImage(final ImageView image) {
		headImageView = image;
		// Captures the resting height that the stretch starts from and the spring-back returns to.
		// It reads 0 if the image has not been laid out yet, and the image must already have a
		// drawable.
		this.headImageHeight = image.getHeight();
		this.headDrawableHeight = image.getDrawable().getIntrinsicHeight();
	}

	/**
	 * 设置Footer的View
	 *
	 * @param loadingFooterView
	 * @param noMoreFooterView
	 * @param errorFooterView
	 */
	public void setFooterViews(final View loadingFooterView, final View noMoreFooterView,
			final View errorFooterView) {
		this.loadingFooterView = loadingFooterView;
		this.noMoreFooterView = noMoreFooterView;
		this.errorFooterView = errorFooterView;

		// 禁止掉所有此ListView的得分割线
		setFooterDividersEnabled(false);
	}

	/**
	 * 显示错误
	 */
	public void showErrorFooter() {
		// STATE_LOADING shares a branch with STATE_FAILED, so this behaves exactly like
		// showLoadFailedFooter.
		setMoreState(STATE_LOADING);
	}

	/**
	 * 显示没有更多
	 */
	public void showNoMoreFooter() {
		setMoreState(STATE_NO_MORE);
	}

	/**
	 * Performs the same steps as clearEmptyFooterAndNotify: it drops the current state footer,
	 * removes the empty footer and refreshes the adapter, so an adapter must already be set.
	 */
	public void clearEmptyFooter() {
		setMoreState(STATE_IDLE);
		removeFooterView(emptyFooterView);
		baseAdapter.notifyDataSetChanged();
	}

	/**
	 * 清除空数据FooterView并且notify
	 */
	public void clearEmptyFooterAndNotify() {
		setMoreState(STATE_IDLE);
		removeFooterView(emptyFooterView);
		baseAdapter.notifyDataSetChanged();
	}

	public void showLoadFailedFooter() {
		setMoreState(STATE_FAILED);
	}

	/**
	 * 改变Footer的状态
	 * 
	 * @param state
	 */
	private void setMoreState(final int state) {
		switch (state) {
		case STATE_IDLE:
			if (currentFooterView != null) {
				this.removeFooterView(currentFooterView);
				currentFooterView = null;
			}
			break;
		case STATE_PREPARE:
			// 不相同才能切换
			if (currentFooterView == noMoreFooterView) {
				this.removeFooterView(noMoreFooterView);
				currentFooterView = null;
			}
			LogUtils.logHttpInfoChunked("---------" + (currentFooterView == null) + "---"
					+ (loadMoreListener == null));
			if (currentFooterView == null) {
				// Without a load listener, the loading footer is marked current but never added,
				// so later prepare calls do nothing until the state returns to idle.
				currentFooterView = loadingFooterView;
				// loadingFooterView 不相同才能切换
				if (loadMoreListener != null) {
					this.addFooterView(loadingFooterView);
					loadMoreListener.onLoadMore();
				}

			}
			break;
		case STATE_FAILED:
		case STATE_LOADING:
			// Only a load that is in progress can fail. With no listener, the error footer becomes
			// current without being added.
			if (currentFooterView == loadingFooterView) {
				this.removeFooterView(loadingFooterView);
				currentFooterView = errorFooterView;
				if (loadMoreListener != null) {
					this.addFooterView(errorFooterView);
				}
			}
			break;
		case STATE_NO_MORE:
			// Unlike the failure branch, this adds the no-more footer whether or not a listener is
			// set.
			if (currentFooterView == loadingFooterView) {
				this.removeFooterView(loadingFooterView);
				currentFooterView = noMoreFooterView;
				this.addFooterView(noMoreFooterView);
			}
			break;
		}
	}

	@Override
	protected boolean overScrollBy(final int deltaX, final int deltaY, final int scrollX,
			final int scrollY, final int scrollRangeX, final int scrollRangeY,
			final int maxOverScrollX, final int maxOverScrollY, final boolean isTouchEvent) {

		LogUtils.logHttpInfoChunked("--------------fdfd" + deltaY + "----" + isTouchEvent);
		// 取消下拉动画
		if (deltaY >= 0) {
			isPullingDown = false;
		}

		// 从上往下的动画
		if (deltaY > 0 && isTouchEvent) {
			// 1 is STATE_PREPARE: a positive over-scroll from touch, that is dragging past the
			// bottom edge, starts a load.
			setMoreState(1);
		}

		// 下拉以至改变图片大小
		if (deltaY < 0 && isTouchEvent) {
			if (!isPullingDown) {
				isPullingDown = true;
				if (listScrollListener != null) {
					listScrollListener.onPullStart();
				}
			}
			// setHeadImage must have run before this point. Growth is a third of the delta, using
			// integer division: at 300 px, a delta of -30 gives 310, and headStretched turns on at
			// 360 or more.
			final int newHeight = headImageView.getHeight() + Math.abs(deltaY / 3);
			if (newHeight > headImageHeight) {
				System.out.println("newHeight: " + newHeight);
				headImageView.getLayoutParams().height = newHeight;
				// 改变图片大小时必须调用requestLayout
				headImageView.requestLayout();

				// 该headStretched变量是用于标识当前下拉拉伸的图片是否已经被拉伸到一定大小，
				// onTouchEvent收到Up事件的时候会把它传给滑动监听器
				if (newHeight >= headImageHeight * 1.2) {
					headStretched = true;
				}
			}
		}
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				maxOverScrollX, maxOverScrollY, isTouchEvent);
	}

	/**
	 * 该方法用于计算第一个子view的top的位置距离ListView的顶部有多高
	 */
	@Override
	protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
		// The header's position in the list is assumed to be 0.
		lastChild = getChildAt(0);
		if (this.getFirstVisiblePosition() == 0) {
			// 如果第一个可见的View是第一个View，那么就是直接计算第一个子view的top的位置
			headOffset = -lastChild.getTop();
		} else {
			// 如果第一个可见的是View是第3或者4个item
			// 不能直接用getTop(), 要用width * getFirstVisiblePosition() + getTop()
			headOffset = -lastChild.getTop() + this.getFirstVisiblePosition()
					* lastChild.getHeight() + headImageHeight - lastChild.getHeight();
		}

		if (listScrollListener != null) {
			listScrollListener.onScrolled(headImageHeight, headOffset);
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_UP:
			// onHeadReleased is sent only while a pull is active; it is reset by any non-negative
			// over-scroll before the finger lifts.
			if (isPullingDown) {
				if (listScrollListener != null) {
					listScrollListener.onHeadReleased(headStretched);
				}
				isPullingDown = false;
				headStretched = false;
			}

			// 当手指up的时候，让图片慢慢回弹到原来的高度
			final ValueAnimator valueAnimator = ValueAnimator.ofInt(headImageView.getHeight(),
					headImageHeight);
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(final ValueAnimator animation) {
					final float fraction = animation.getAnimatedFraction();
					final Integer animatedValue = (Integer) animation.getAnimatedValue();
					System.out.println("fraction: " + fraction + " animatedValue: "
							+ animatedValue);
					headImageView.getLayoutParams().height = animatedValue;
					headImageView.requestLayout();
				}
			});
			valueAnimator.setInterpolator(new OvershootInterpolator(2));
			valueAnimator.setDuration(500);
			valueAnimator.start();
			break;
		}
		return super.onTouchEvent(e);
	}

	private OnLoadMoreListener loadMoreListener;

	public interface OnLoadMoreListener {

		/**
		 * 真正加载数据
		 */
		void onLoadMore();

	}

	public void setOnListLoadMoreListener(final OnLoadMoreListener listener) {
		loadMoreListener = listener;
	}

	/**
	 * 清空加载数据监听器
	 */
	public void clearLoadMoreListener() {
		loadMoreListener = null;
	}

	private OnListScrollListener listScrollListener;

	public interface OnListScrollListener {

		/**
		 * 开始滑动
		 */
		void onPullStart();

		/**
		 * listview处于滑动中
		 * 
		 * @param headHeight
		 * @param headOffset
		 */
		void onScrolled(int headHeight, int headOffset);

		/**
		 * 滑动结束
		 * 
		 * @param isStretched
		 */
		void onHeadReleased(boolean isStretched);
	}

	public void setOnListScrollListener(final OnListScrollListener l) {
		listScrollListener = l;
	}

	@Override
	public void setEmptyView(final View emptyView) {

		// Does not call super, so ListView's own empty-view switching is never used. The view is
		// kept only to be added or removed as a footer.
		this.emptyFooterView = emptyView;
	}

	/**
	 * 添加空容器
	 */
	public void addEmptyFooter() {
		// Without an empty view set, this call does nothing.
		if (emptyFooterView == null) {
			return;
		}
		addFooterView(emptyFooterView);
	}

	public void removeEmptyFooter() {
		removeFooterView(emptyFooterView);
	}

}
