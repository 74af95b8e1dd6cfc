/*
 * A demo screen for HeadZoomBackupListView that fills a plain string list with generated sample
 * rows and fakes network delays. Pull-to-refresh and load-more events from the list post delayed
 * messages to a Handler. handleMessage shows a toast, changes the list footer and calls loadItems
 * to replace or extend the items list behind the ArrayAdapter. The scroll listener switches
 * between two head layouts by comparing the scroll position with the measured head height.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_social;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.customview.HeadZoomBackupListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ZoomBackupActivity extends Activity {
	private RelativeLayout headLayout;
	private RelativeLayout headImageLayout;
	private ProgressBar refreshProgress;
	private TextView refreshText;
	private int headHeight;
	private HeadZoomBackupListView listView;
	private ArrayAdapter<String> adapter;
	private List<String> items = new ArrayList<String>();
	/**
	 * Holds the last random message code sent by load-more, always 1, 2 or 3.
	 */
	int pendingMessage = 0;
	private List<String> cachedItems = new ArrayList<String>();
	/**
	 * Built while the activity is constructed on the main thread, so its messages are handled
	 * there and can change views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Code 0 arrives 2 seconds after a released pull and rebuilds the rows; codes 1 to 3
			// arrive 3 seconds after a load-more, and only code 3 adds 10 rows.
			switch (msg.what) {
			case 0:
				Toast.makeText(ZoomBackupActivity.this, "刷新数据",
						Toast.LENGTH_SHORT).show();
				refreshProgress.setVisibility(View.GONE);
				refreshText.setVisibility(View.VISIBLE);
				loadItems(0);
				listView.clearEmptyFooterAndNotify();
				break;
			case 1:
				Toast.makeText(ZoomBackupActivity.this, "没有更多", Toast.LENGTH_SHORT)
						.show();
				listView.showErrorFooter();
				break;
			case 2:
				Toast.makeText(ZoomBackupActivity.this, "加载失败", Toast.LENGTH_SHORT)
						.show();
				listView.showNoMoreFooter();
				break;
			case 3:
				Toast.makeText(ZoomBackupActivity.this, "加载成功", Toast.LENGTH_SHORT)
						.show();
				loadItems(1);
				listView.clearEmptyFooter();
				break;
			}
		};
	};




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main3);


		// Items are filled before the adapter is made, so the list shows its first 10 rows at
		// once.
		loadItems(0);
		headLayout = (RelativeLayout) findViewById(R.id.rl_head);
		headImageLayout = (RelativeLayout) findViewById(R.id.rl_head_im);
		refreshProgress=(ProgressBar) findViewById(R.id.pb_refresh);
		refreshText=(TextView) findViewById(R.id.tv_refresh);
		// Measuring with UNSPECIFIED gives the head's natural height before layout; the scroll
		// listener uses that height as its threshold.
		headLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		headHeight = headLayout.getMeasuredHeight();
		/**
		 * 设置ListView
		 */
		listView = (HeadZoomBackupListView) findViewById(R.id.hzlv);
		View header = View.inflate(this, R.layout.list_view_head, null);
		final ImageView headImage = (ImageView) header
				.findViewById(R.id.iv_header);
		listView.addHeaderView(header);

		View footLoading = View.inflate(this, R.layout.list_more_loading, null);
		View footNo = View.inflate(this, R.layout.list_more_no, null);
		View footError = View.inflate(this, R.layout.list_more_error, null);
		View.inflate(this, R.layout.list_more_empty, null);
		listView.setFooterViews(footLoading, footError, footNo);
		final Random random = new Random();
		listView.setOnListLoadMoreListener(new HeadZoomBackupListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// nextInt(3) + 1 gives 1, 2 or 3, so a load-more never sends the refresh code 0.
				pendingMessage = random.nextInt(3) + 1;
				Log.e("LoadMoreListener", "aa:" + pendingMessage);
				handler.sendEmptyMessageDelayed(pendingMessage, 3000);
			}
		});
		listView.setOnListScrollListener(new HeadZoomBackupListView.OnListScrollListener() {
			@Override
			public void onScrolled(int dy, int y) {
				// For example, with dy 600 and headHeight 150, y at 450 or above shows headLayout
				// and y below 450 shows headImageLayout; the visibility checks keep each switch
				// from repeating.
				if (y >= dy - headHeight && headLayout.getVisibility() != View.VISIBLE) {
					headLayout.setVisibility(View.VISIBLE);
					headImageLayout.setVisibility(View.GONE);
				} else if (y < dy - headHeight && headImageLayout.getVisibility() != View.VISIBLE) {
					headImageLayout.setVisibility(View.VISIBLE);
					headLayout.setVisibility(View.GONE);
				}

			}

			@Override
			public void onPullStart() {
				refreshProgress.setVisibility(View.VISIBLE);
				refreshText.setVisibility(View.GONE);

			}

			@Override
			public void onHeadReleased(boolean isReleased) {
				// Only a released pull starts the delayed refresh; otherwise the progress bar is
				// swapped back for the text.
				if (isReleased) {
					handler.sendEmptyMessageDelayed(0, 2000);
				} else {
					refreshProgress.setVisibility(View.GONE);
					refreshText.setVisibility(View.VISIBLE);
				}
			}
		});
		headImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				listView.setHeadImage(headImage);
				// Removed after the first layout pass, so the list gets the header image only
				// once, after it has a size.
				headImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, items);
		listView.setAdapter(adapter);
	}

	/**
	 * 模拟数据加载
	 * 
	 * @param type
	 *            0刷新或初次数据加载，1加载更多
	 */
	private void loadItems(int type) {
		switch (type) {
		case 0:
			// The first call adds sampleuser0 to sampleuser9; each later refresh clears those and
			// adds 10 refreshed rows, while type 1 adds 10 more, taking 10 rows to 20.
			if (items.size() == 0) {
				for (int i = 0; i < 10; i++) {
					items.add("sampleuser" + i);
				}
			} else {
				items.clear();
				for (int i = 0; i < 10; i++) {
					items.add("刷新sampleuser" + i);
				}
			}
			break;
		case 1:
			for (int i = 0; i < 10; i++) {
				items.add("加载更多sampleuser" + i);
			}
			break;
		}
	}
}
