/*
 * Holds one inflated grid or list cell and caches its child views. The holder is stored as the
 * cell's tag, so a recycled convertView hands back its existing holder instead of being inflated
 * again. Child lookups are memoised in a SparseArray keyed by view id. The set and load helpers
 * return the holder so calls can be chained.
 */
package com.telnolio.glycuresis.customview.selectimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.utils.ImageUtils;

/**
 * 用来绑定相应控件的内容, 也就是相应的数据
 */
public class ViewHolder {
	/**
	 * Filled lazily by findView. An id found missing is stored as null and looked up again on the
	 * next call.
	 */
	private final SparseArray<View> views;
	private int position;// item的标志位
	private View convertView;
	private Context context;

	private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		this.context = context;
		this.position = position;
		this.views = new SparseArray<View>();
		convertView = LayoutInflater.from(context)
				.inflate(layoutId, parent, false);
		// get() relies on this tag to recover the holder from a recycled view.
		convertView.setTag(this);
	}

	/**
	 * 拿到一个ViewHolder对象
	 */
	public static ViewHolder get(Context context, View convertView,
			ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId, position);
		}
		// On reuse, layoutId is ignored, and the view keeps whatever layout it was first inflated
		// with.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.position = position;
		return holder;
	}

	/**
	 * 拿到一个初始化号的ConvertView，此处ConvertView一已经setTag
	 */
	public View getConvertView() {
		return convertView;
	}

	/**
	 * 通过viewId获取控件， 控件是否存在集合中，不存在就向集合中添加
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		// The cast is unchecked, so asking for the wrong view type fails with ClassCastException
		// at the caller's assignment.
		return (T) view;
	}

	public ViewHolder setText(int viewId, String text) {
		TextView textView = findView(viewId);
		textView.setText(text);
		return this;
	}

	public ViewHolder setImageResource(int viewId, int resId) {
		ImageView imageView = findView(viewId);
		imageView.setImageResource(resId);
		return this;
	}

	public ViewHolder setVisibility(int viewId, int visibility) {
		findView(viewId).setVisibility(visibility);
		return this;
	}

	public ViewHolder setImageBitmap(int viewId, Bitmap bm) {
		ImageView imageView = findView(viewId);
		imageView.setImageBitmap(bm);
		return this;
	}

	/**
	 * 异步加载图片到指定的ImageView
	 */
	public ViewHolder loadImage(int viewId, String url) {
		ImageView imageView = findView(viewId);
		// Loading is handed to ImageUtils.displayImage, which the grid adapter calls with a full
		// file path.
		ImageUtils.displayImage(imageView, url);
		return this;
	}

	public int getPosition() {
		return position;
	}
}
