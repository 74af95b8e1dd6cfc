/*
 * Notice board that shows one line of text at a time as children of a ViewFlipper, rotating them
 * with the marquee in and out animations. Callers either pass a list to showNotices, or pass one
 * long string to setNotice. setNotice waits for the first layout to learn the width, splits the
 * string into line-sized chunks appended to notices, and rebuilds. refreshViews is the one place
 * that turns notices into TextViews and starts flipping when there is more than one.
 */
package com.telnolio.glycuresis.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.marquee.widget.DimenUtils;
import com.marquee.widget.MarqueeRes;
import com.telnolio.glycuresis.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:滚动显示的通知
 */
public class CustomMarqueeView extends ViewFlipper {
	private Context context;
	private boolean isDurationSet = false;
	private int flipInterval = 4000;
	private int animDuration = 500;
	private int noticeTextSize = 14;
	private int noticeTextColor = Color.WHITE;

	public CustomMarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	private void init(Context context, AttributeSet attrs, int defStyleAttr) {
		this.context = context;
		if (notices == null) {
			notices = new ArrayList<>();
		}

		// Styleable index 0 is the flip interval in milliseconds, 1 the animation duration, 2 the
		// text size and 3 the text color.
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, MarqueeRes.Styleable.MarqueeViewStyle, defStyleAttr, 0);
		flipInterval = typedArray.getInteger(0, flipInterval);
		isDurationSet = typedArray.hasValue(1);
		animDuration = typedArray.getInteger(1, animDuration);
		if (typedArray.hasValue(2)) {
			// The dimension arrives in pixels and is converted to sp, because createNoticeView
			// passes it to TextView.setTextSize, which takes sp.
			noticeTextSize = (int) typedArray.getDimension(2, noticeTextSize);
			noticeTextSize = DimenUtils.pxToSp(this.context, noticeTextSize);
		}
		noticeTextColor = typedArray.getColor(3, noticeTextColor);
		typedArray.recycle();
		setFlipInterval(flipInterval);
		Animation inAnim = AnimationUtils.loadAnimation(this.context, R.anim.anim_marquee_in);
		// Without the attribute, the durations from the animation resources stay in effect.
		if (isDurationSet) {
			inAnim.setDuration(animDuration);
		}
		setInAnimation(inAnim);

		Animation outAnim = AnimationUtils.loadAnimation(this.context, R.anim.anim_marquee_out);
		if (isDurationSet) {
			outAnim.setDuration(animDuration);
		}
		setOutAnimation(outAnim);
	}

	/**
	 * 设置滚动单个通知
	 * 
	 * @param notice
	 *            通知内容
	 */
	public void setNotice(final String notice) {
		if (TextUtils.isEmpty(notice)) {
			return;
		}
		ViewTreeObserver viewTreeObserver = getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener is removed on its first call, so the split runs once per setNotice,
				// after the view has a width.
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
				splitNotice(notice, getWidth());
			}
		});
	}

	// 开始滚动
	public void showNotices(List<String> list) {
		setNotices(list);
		refreshViews();
	}

	/**
	 * 拆分通知，使每个View铺满一行
	 * 
	 * @param notice
	 *            通知内容
	 * @param width
	 *            MarqueeView的宽度
	 */
	private void splitNotice(String notice, int width) {
		int length = notice.length();
		// Width is converted to dp, and each character is taken to be noticeTextSize wide. At
		// 300dp and size 14 that gives 21 characters per line. A 50-character notice gives mode 2
		// and remainder 8, so three chunks: 0-21, 21-42 and 42-50.
		width = DimenUtils.pxToDp(context, width);
		// 每行可容纳的字符数
		int count = width / noticeTextSize;
		if (width == 0) {
			throw new RuntimeException("Please set MarqueeView width !");
		}
		if (length <= count) {
			// Chunks are appended to whatever notices already holds; nothing clears the list
			// first.
			notices.add(notice);
		} else {
			int mode = length / count;
			int c = length % count;// 余数
			int l = mode + ((c != 0) ? 1 : 0);
			for (int i = 0; i < l; i++) {
				int start = i * count;
				int end = (i + 1) * count;
				if (end >= length) {
					end = length;
				}
				notices.add(notice.substring(start, end));
			}
		}
		refreshViews();
	}

	/**
	 * 初始化Notices的资源
	 */
	public boolean refreshViews() {
		// With nothing to show, the existing children are kept and false is returned.
		if (notices == null || notices.size() == 0) {
			return false;
		}
		removeAllViews();

		for (int i = 0; i < notices.size(); i++) {
			addView(createNoticeView(notices.get(i), i));
		}
		// A single notice is shown without flipping.
		if (notices.size() > 1) {
			startFlipping();
		}
		return true;
	}

	/**
	 * 根据传进的数据创建一个个TextView
	 * 
	 * @param text
	 * @param position
	 * @return
	 */
	private TextView createNoticeView(final String text, final int position) {
		TextView tv = new TextView(context);
		// 通知样式
		tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		tv.setText(text);
		tv.setTextColor(noticeTextColor);
		tv.setTextSize(noticeTextSize);
		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					// Reports the index in notices of this chunk or list entry, fixed when the
					// view was built.
					itemClickListener.onItemClick(position);
				}
			}
		});
		return tv;
	}

	private List<String> notices;
	private ItemClickListener itemClickListener;

	public List<String> getNotices() {
		return notices;
	}

	public void setNotices(List<String> notices) {
		// Stores the caller's list itself, so later splitNotice calls append to it.
		this.notices = notices;
	}

	public interface ItemClickListener {
		void onItemClick(int position);
	}

	public void setOnItemClickListener(ItemClickListener listener) {
		this.itemClickListener = listener;
	}

}
