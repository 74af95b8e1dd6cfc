/*
 * Configures an already inflated title bar by setting the center title and showing or hiding the
 * left and right controls. Each side has an icon variant and a text variant. The three public
 * methods differ only in which sides use an icon, and all delegate to setupTitleBar, which returns
 * the same view it was given.
 */
package com.telnolio.glycuresis.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;

public class TitleBarViews {

	/**
	 * For each side, the icon flag picks the iv_ or tv_ view. A non-null listener makes that view
	 * visible and clickable, and a null listener sets it to GONE. The variant not chosen is never
	 * touched, so its visibility comes from the layout.
	 */
	private static View setupTitleBar(View view, View.OnClickListener left,
                                      boolean leftIcon, View.OnClickListener right, boolean rightIcon,String title) {
		// 初始化控件
		TextView tv_center = (TextView) view.findViewById(R.id.tv_center);
		if (leftIcon) {
			ImageView leftBtn = (ImageView) view.findViewById(R.id.iv_left);
			if (left != null) {
				leftBtn.setVisibility(View.VISIBLE);
				leftBtn.setOnClickListener(left);
			} else {
				leftBtn.setVisibility(View.GONE);
			}
		} else {
			TextView leftBtn = (TextView) view.findViewById(R.id.tv_left);
			if (left != null) {
				leftBtn.setVisibility(View.VISIBLE);
				leftBtn.setOnClickListener(left);
			} else {
				leftBtn.setVisibility(View.GONE);
			}
		}

		if (rightIcon) {
			ImageView rightBtn = (ImageView) view.findViewById(R.id.iv_right);
			if (right != null) {
				rightBtn.setVisibility(View.VISIBLE);
				rightBtn.setOnClickListener(right);
			} else {
				rightBtn.setVisibility(View.GONE);
			}
		} else {
			TextView rightBtn = (TextView) view.findViewById(R.id.tv_right);
			if (right != null) {
				rightBtn.setVisibility(View.VISIBLE);
				rightBtn.setOnClickListener(right);
			} else {
				rightBtn.setVisibility(View.GONE);
			}
		}

		tv_center.setText(title);
		return view;
	}

	/**
	 * 创建图标标题栏
	 */
	public static View setupIconTitleBar(View view, View.OnClickListener left,
										 View.OnClickListener right, String title) {

		return setupTitleBar(view, left, true, right, true, title);
	}


	/**
	 * 创建支持2个方向为Text的标题栏
	 */
	public static View setupTextTitleBar(View view, View.OnClickListener left,
										 View.OnClickListener right, String title) {

		return setupTitleBar(view, left, false, right, false, title);
	}

	/**
	 * Icon on the left, text on the right.
	 */
	public static View init(View view, View.OnClickListener left,
							View.OnClickListener right, String title) {
		// Mixed variant: icon on the left (leftIcon true) and text on the right (rightIcon false).
		return setupTitleBar(view, left, true, right, false, title);
	}
}
