/*
 * Shows one feedback entry and, when there is one, the reply to it. onCreate injects the views and
 * sets up the title bar. onLoad then posts the id taken from the Intent and fills the text views
 * from the answer, using one of two parse paths depending on whether the reply is empty. Leaving
 * by the back arrow or the system back key posts a FirstEvent with "index" on EventBus.
 */
package com.telnolio.glycuresis.ui.mian.part_mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.FeedBackDetailBean;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.GlucoseTimeUtil;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.HttpHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FeedbackDetailActivity extends AppNotiBarActivityParent implements
		View.OnClickListener {
	@ViewInject(R.id.status_view)
	private View statusView;
	@ViewInject(R.id.tv_center)
	TextView tv_center;
	@ViewInject(R.id.iv_left)
	ImageView iv_left;
	@ViewInject(R.id.feed_back_time)
	TextView tv_feed_back_time;
	@ViewInject(R.id.feed_back)
	TextView tv_feed_back;
	@ViewInject(R.id.revert_time)
	TextView tv_revert_time;
	@ViewInject(R.id.revert)
	TextView tv_revert;
	@ViewInject(R.id.ll_revert)
	LinearLayout ll_revert;
	/**
	 * Set from the launching Intent in onLoad; it is 0 when the extra is absent and is sent as it
	 * stands.
	 */
	private int id;
	/**
	 * Both parse paths use this; each time, once converted to milliseconds, is shown as
	 * year-month-day hours:minutes in the device's default time zone.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_detail);
		// Views must be injected here, before initViews and onLoad touch them.
		x.view().inject(this);
		StatusBarUtils.setTransparentStatusBar(this);
		StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE,
				false);

		initViews();
		onLoad();
	}

	private void onLoad() {
		Intent intent = getIntent();
		id = intent.getIntExtra("id", 0);

		Map<String, String> map = new HashMap<>();
		// The id goes out as a decimal string, and role_type is always "0".
		map.put("id", id + "");
		map.put("role_type", "0");
		HttpHelper.postParams("https://api.health-app.example/webapp/Feedbackindex/info", map,new TipsHttpCallback() {
					@Override
					public void onSuc(Object result) {
						handleResponseStatus((String) result);
					}

					public void handleResponseStatus(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							jsonObject = jsonObject.getJSONObject("result");
							// getString turns the nested feedback and feedback_reply values into
							// their JSON text, so their lengths can be logged and tested below.
							String as = jsonObject.getString("feedback");
							String revert = jsonObject
									.getString("feedback_reply");
							LogUtils.logDebug(as.length() + "" + "--------"
									+ revert.length());

							// an empty reply ("[]") means there is no answer yet
							if (revert.length() == 2) {
								// With no reply, the feedback object is read field by field here
								// instead of through FeedBackDetailBean, and the reply block is
								// hidden.
								JSONObject jsonObject2 = jsonObject
										.getJSONObject("feedback");
								String content = jsonObject2
										.getString("feedback_content");
								String time = jsonObject2
										.getString("feedback_time");
								// The server time goes through secondsToMillis before Date, which
								// counts milliseconds.
								Date date = new Date(
										GlucoseTimeUtil.secondsToMillis(time));
								String format2 = sdf.format(date);
								tv_feed_back_time.setText(format2 + "");
								tv_feed_back.setText(content + "");
								ll_revert.setVisibility(View.GONE);
							} else {
								// With a reply, the whole response is mapped onto
								// FeedBackDetailBean, so result.feedback and result.feedback_reply
								// are read as objects.
								FeedBackDetailBean feedBackDetailBean = JsonUtils
										.fromJson(result,
												FeedBackDetailBean.class);
								FeedBackDetailBean.ResultBean.FeedbackBean feedback = feedBackDetailBean
										.getResult().getFeedback();

								String content = feedback
										.getFeedback_content();
								// revert_time holds the feedback's own time; the reply's time
								// comes from add_time below.
								String revert_time = feedback.getFeedback_time();
								FeedBackDetailBean.ResultBean.FeedbackReplyBean feedback_reply = feedBackDetailBean
										.getResult().getFeedback_reply();
								LogUtils.logDebug("dev---->"
										+ feedback_reply.toString());
								String time = feedback_reply.getAdd_time();
								Date date = new Date(
										GlucoseTimeUtil
												.secondsToMillis(revert_time));
								Date date2 = new Date(
										GlucoseTimeUtil.secondsToMillis(time));
								String format1 = sdf.format(date);
								String format2 = sdf.format(date2);
								// The reply block is shown only on this path; format1 goes to the
								// feedback time view and format2, from add_time, to the reply time
								// view.
								ll_revert.setVisibility(View.VISIBLE);
								tv_feed_back_time.setText(format1 + "");
								tv_feed_back.setText(content + "");
								tv_revert_time.setText(format2 + "");
								tv_revert.setText(feedback_reply.getContent());

							
							}

						} catch (JSONException e) {
							// A response that fails to parse only prints the trace, and the views
							// stay as they were.
							e.printStackTrace();
						}
					}

					@Override
					public void onErr(Throwable t, boolean isOnCallback) {

					}
				});

	}


	private void initViews() {
		tv_center.setText(R.string.feedback_detail);
		iv_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			// onBackPressed posts the same event, so both ways out notify subscribers the same
			// way.
			EventBus.getDefault().post(new FirstEvent("index"));
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		EventBus.getDefault().post(new FirstEvent("index"));
	}
}
