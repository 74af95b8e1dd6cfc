/*
 * A PopupWindow that plays enter animations on its content and close icon when shown, and plays an
 * exit animation before it actually closes. The layout passed in must contain the iv_close and
 * layout_content views, which both animations run on.
 */
package com.telnolio.glycuresis.customview;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.telnolio.glycuresis.R;

public class AnimatedPopupWindow extends PopupWindow {

	private RelativeLayout contentLayout;
	private ImageView closeButton;
	private Context context;
	
	public AnimatedPopupWindow(Context context, View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
		this.context = context;
		this.closeButton = (ImageView) contentView.findViewById(R.id.iv_close);
		this.contentLayout = (RelativeLayout) contentView.findViewById(R.id.layout_content);
		// Passing a null listener still makes the layout clickable, so taps on the content are
		// consumed rather than reaching the views underneath.
		contentLayout.setOnClickListener(null);
	}
	
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		getContentView().setAnimation(AnimationUtils.loadAnimation(context, R.anim.menushow));
		contentLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.popshow));
		closeButton.startAnimation(AnimationUtils.loadAnimation(context, R.anim.popshow));
	}

	@Override
	public void dismiss() {
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.popexit);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Calls the PopupWindow implementation directly, because calling this class's
				// dismiss again would start the exit animation once more.
				AnimatedPopupWindow.super.dismiss();
			}
		});
		closeButton.startAnimation(animation);
		contentLayout.startAnimation(animation);
	}
}
