/*
 * Attaches a click listener that tells single clicks from double clicks. A first click starts a
 * worker thread that sleeps 350 ms. A second click inside that window reports a double click at
 * once; otherwise the handler reports a single click.
 */
package com.telnolio.glycuresis.listener;

import android.os.Handler;
import android.os.Message;
import android.view.View;

public class DoubleClickHelper {

	public interface ClickActionListener {
		void onDoubleClick(View v);
		void onSingleClick(View v);
	}

	public  static void setClickActionListener(View v, ClickActionListener listener){
		if(null==listener){
			return;
		}
		v.setOnClickListener(new View.OnClickListener() {
			private boolean firstClick = true;
			private final static  int CLICK_DELAY = 350;
			// A Handler made with no Looper argument runs handleMessage on the thread that created
			// the listener, so onSingleClick runs there rather than on the sleeping worker thread.
			private Handler handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					listener.onSingleClick((View) msg.obj);
				}
			};
			@Override
			public void onClick(final View v) {
				if (firstClick){
						firstClick = false;
						// 延迟内无第二次点击则视为单击
						new Thread(){
							public void run(){
								try {
									Thread.sleep(CLICK_DELAY);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								// A second click has already set firstClick back to true, so no
								// single click is sent. For example, clicks at 0 and 200 ms give
								// one double click and nothing else.
								if(!firstClick){
									firstClick = true;
									Message message = handler.obtainMessage();
									message.obj = v;
									handler.sendMessage(message);
								}
							}
						}.start();
				}else{
					firstClick = true;
					listener.onDoubleClick(v);
				}
			}
		});
	}
}
