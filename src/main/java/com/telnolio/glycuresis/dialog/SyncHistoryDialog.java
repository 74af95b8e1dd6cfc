/*
 * A dialog that shows the progress and then the result of importing glucose history from a device.
 * Its views are found in onCreate, so setSyncStatus and showResult work only after the dialog has
 * been shown. setSyncStatus(0) and setSyncStatus(1) switch the status text, and any other value
 * swaps the first content panel for the second. showResult moves to that final stage and fills the
 * high, normal and low counts from a map of strings. The finish icon dismisses.
 */
package com.telnolio.glycuresis.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.utils.LogUtils;

import java.util.Map;

public class SyncHistoryDialog extends Dialog {

	private ImageView statusIcon;
	private TextView statusText;
	private TextView allCountText;
	private TextView highCountText;
	private TextView normalCountText;
	private TextView lowCountText;
	private Context context;
	private ImageView finishIcon;
	private LinearLayout content1;
	private LinearLayout content2;
	private ProgressBar loadingBar;

	public SyncHistoryDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public SyncHistoryDialog(Context context) {
		super(context, R.style.MyDialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialgo_sync_ble_glucose_history);

		statusIcon = (ImageView) findViewById(R.id.iv_status);
		finishIcon=(ImageView) findViewById(R.id.iv_finish);
		loadingBar  = (ProgressBar)findViewById(R.id.progressBar_loading);
		statusText = (TextView) findViewById(R.id.tv_status);
		allCountText = (TextView) findViewById(R.id.tv_all_count);
		highCountText = (TextView) findViewById(R.id.tv_high);
		normalCountText = (TextView) findViewById(R.id.tv_normal);
		lowCountText = (TextView) findViewById(R.id.tv_low);
		content1=(LinearLayout)findViewById(R.id.linear_content1);
		content2=(LinearLayout)findViewById(R.id.linear_content2);

		finishIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}

	public void setSyncStatus(int index) {
		// Hidden on every call, so the icon image chosen below stays out of view unless the icon
		// is made visible elsewhere.
		statusIcon.setVisibility(View.GONE);
		if (index == 0) {
			statusIcon.setImageResource(R.mipmap.ic_xty_loading_01);
			statusText.setText(R.string.input_from_device_record);
		} else if (index == 1) {
			statusIcon.setImageResource(R.mipmap.ic_xty_loading_02);
			statusText.setText(R.string.sync_record);
		} else {
			statusIcon.setImageResource(R.mipmap.ic_xty_loading_03);
			// INVISIBLE keeps the first panel's space in the layout, unlike GONE, so the dialog
			// does not shrink when the panels swap.
			content1.setVisibility(View.INVISIBLE);
			content2.setVisibility(View.VISIBLE);
		}
	}

	public void showResult(Map<String, String> resultMap) {
		// Moves to the final stage first, so the counts are shown in the second panel.
		setSyncStatus(2);

		// The map uses the keys "all_count", "high_count", "normal_count" and "low_count". A
		// missing key yields null.
		String all_count=resultMap.get("all_count");
		String high_count=resultMap.get("high_count");
		String normal_count=resultMap.get("normal_count");
		String low_count=resultMap.get("low_count");

		LogUtils.logInfo("high_count: "+high_count);
		LogUtils.logInfo("normal_count: "+normal_count);
		LogUtils.logInfo("low_count: "+low_count);

		allCountText.setText(R.string.import_history_glucose_suc);
		// A null count shows an empty field, because TextView treats a null text as empty.
		highCountText.setText(high_count);
		normalCountText.setText(normal_count);
		lowCountText.setText(low_count);

	}

}
