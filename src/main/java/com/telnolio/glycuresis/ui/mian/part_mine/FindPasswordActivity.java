/*
 * Lets a user request a password-reset code for a phone number. The request button is enabled only
 * when the field holds exactly 11 characters. Tapping it posts the trimmed number with type
 * "forget", and on the server's success message it opens VerificationActivity with the phone and a
 * "forgetPassword" origin. The screen stays registered on EventBus while it exists and closes
 * itself when a "forget_finish" FirstEvent arrives. A touch outside the focused text field hides
 * the soft keyboard.
 */
package com.telnolio.glycuresis.ui.mian.part_mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FindPasswordActivity extends AppNotiBarActivityParent implements
		View.OnClickListener {
	@ViewInject(R.id.status_view)
	private View statusView;
	@ViewInject(R.id.tv_center)
	private TextView mTvCenter;
	@ViewInject(R.id.iv_left)
	ImageView iv_left;
	@ViewInject(R.id.get_verification_code)
	TextView text_jump;
	@ViewInject(R.id.get_code)
	Button getCode;
	@ViewInject(R.id.phone_number)
	EditText phoneNumber;
	@ViewInject(R.id.number_find)
	ImageView number_find;

	private String status;
	private String role_type;
	private String mobile;
	private String action;
	private CountDownTimer timer = null;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		x.view().inject(this);
		StatusBarUtils.setTransparentStatusBar(this);
		StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE,
				false);
		mTvCenter.setText(R.string.find_password);
		// Registered here and unregistered in onDestroy, so events are handled only while the
		// activity exists.
		EventBus.getDefault().register(this);
		onLoad();
	}

	@Subscribe
	public void onEventMainThread(FirstEvent firstEvent) {
		String msg = firstEvent.getMsg();
		// A switch on a String throws NullPointerException when msg is null.
		switch (msg) {
		case "forget_finish":
			this.finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Marked here with 1 and in onPause with 2, under the same code.
		EventTracker.markAction(this, "002-02", 1);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventTracker.markAction(this, "002-02", 2);
	}

	private void onLoad() {
		iv_left.setOnClickListener(this);
		number_find.setOnClickListener(this);
		getCode.setOnClickListener(this);
		phoneNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only an exact length of 11 enables the button, so 10 or 12 characters disable
				// it; spaces count here even though getData trims them.
				int length = s.toString().length();
				switch (length) {
				case 11:
					getCode.setEnabled(true);
					break;
				default:
					getCode.setEnabled(false);
					break;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;

		case R.id.number_find:
			// Clearing the text also fires the watcher, which disables the request button.
			phoneNumber.setText("");
			break;
		case R.id.get_code:
			getData();
			break;
		default:
			break;
		}
	}

	private void getData() {
		String mobile = phoneNumber.getText().toString().trim();
		// The button is disabled before the request so repeated taps cannot send several; every
		// callback path below enables it again.
		getCode.setEnabled(false);
		Map<String, String> map = new HashMap<>();
		map.put("mobile", mobile);
		map.put("type", "forget");
		HttpHelper.postParams("https://api.health-app.example/webapp/User/sendSms", map,
				new BaseHttpCallback() {
					@Override
					public void onSuc(Object result) {
						handleResponse((String) result);
					}

					public void handleResponse(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							// The server's "message" text decides the outcome, and on failure it
							// is shown to the user as is.
							status = jsonObject.getString("message");
							LogUtils.logInfo("status : " + status);
							// Only this exact success text opens the verification screen; any
							// other message is shown as a toast.
							if ("成功".equals(status)) {
								Intent intent = new Intent(
										FindPasswordActivity.this,
										VerificationActivity.class);
								// Passes the field text untrimmed, while the request above used
								// the trimmed number.
								intent.putExtra("phone",
										phoneNumber.getText().toString());
								intent.putExtra("from", "forgetPassword");
								startActivity(intent);
								getCode.setEnabled(true);
							} else {
								ToastUtils.showToast(status);
								getCode.setEnabled(true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A response that fails to parse is reported as a network failure.
							ToastUtils
									.showToast(getString(R.string.network_faile));
							getCode.setEnabled(true);
						}
					}

					@Override
					public void onErr(Throwable ex, boolean isOnCallback) {
						getCode.setEnabled(true);
					}
				});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Checked only on ACTION_DOWN; the event is still passed on afterwards, so the touch
		// reaches its view either way.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isTouchOutsideEditText(v, ev)) {
				InputMethodManager input = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (input != null) {
					input.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Returns true only when the focused view is an EditText and the touch lies outside its
	 * rectangle in window coordinates; a null view or any other kind of view gives false. The
	 * bounds are exclusive: for a field at left 100, top 200, 300 wide and 50 high, inside means
	 * 100 < x < 400 and 200 < y < 250, so a touch at (100, 220) on the edge returns true and the
	 * keyboard is hidden.
	 */
	public static boolean isTouchOutsideEditText(View view, MotionEvent ev) {
		if ((view != null) && (view instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			view.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + view.getHeight();
			int right = left + view.getWidth();
			if (ev.getX() > left && ev.getX() < right && ev.getY() > top
					&& ev.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
}
