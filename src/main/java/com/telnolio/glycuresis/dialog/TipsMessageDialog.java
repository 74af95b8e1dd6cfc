/*
 * A centered tip dialog with a transparent window background, 85% of the screen width and as tall
 * as its content, which the back key or an outside tap can cancel.
 */
package com.telnolio.glycuresis.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

import com.telnolio.glycuresis.R;

public class TipsMessageDialog extends Dialog {
	Context context;

	public TipsMessageDialog(Context context) {
		super(context, R.style.CustomDialogStyle);
		this.context = context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, since Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setContentView(LayoutInflater.from(context).inflate(R.layout.tips_messag_dialog, null, false));



		Window dialogWindow = this.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setBackgroundDrawable(new ColorDrawable(Color   .parseColor("#00000000")));

		double scale = 0.85D;
		WindowManager.LayoutParams mParams = dialogWindow.getAttributes();
		// For example, a 1080-pixel-wide display gives a width of 918 pixels.
		mParams.width = ((int)(scale * this.context.getResources().getDisplayMetrics().widthPixels));

		// -2 is WindowManager.LayoutParams.WRAP_CONTENT, so the height follows the layout.
		mParams.height = -2;
		dialogWindow.setAttributes(mParams);

		setCanceledOnTouchOutside(true);
        setCancelable(true);
	}


}
