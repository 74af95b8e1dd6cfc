/*
 * Settings screen with one switch for a notification kind picked by the EXTRA_FROM_WHERE extra.
 * FROM_AT maps to fun_type 2, value 2 to fun_type 3 and value 3 to fun_type 4, each with its own
 * texts. On open, updateSetting is called with doSubmit 0 to read the current state; its response
 * sets the switch and only then attaches the change listener. Each later toggle calls
 * updateSetting with doSubmit 1 and is_news_attr 1 or 0. A missing or unknown extra leaves the
 * texts unset and sends no request.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_social;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.suke.widget.SwitchButton;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.NewsSetBean;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.HttpHelper;

import java.util.HashMap;
import java.util.Map;

public class AiteSettingActivity extends AppNotiBarActivityParent implements View.OnClickListener, SwitchButton.OnCheckedChangeListener {

	/**
	 * Default for a missing extra; it matches no case, so nothing is shown or requested.
	 */
	public final static int NO_FROM = -1;

	private ImageView backButton;
	private TextView titleView;
	private SwitchButton switchButton;
	private TextView contentView;
	private TextView tipsView;

	public final static String EXTRA_FROM_WHERE = "from_where";

	/**
	 * Set once in setupViews and read again by the response handler and by onCheckedChanged, which
	 * both switch on it.
	 */
	private int fromWhere;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aite_setting);

		StatusBarUtils.setTransparentStatusBar(this);
		StatusBarUtils.setStatusBarStyle(this, findViewById(R.id.status_view),
				true, -1, false);
		onLoad();
		setupViews();
		bindListeners();
	}

	private void onLoad() {

		backButton = (ImageView) findViewById(R.id.iv_left);
		titleView = (TextView) findViewById(R.id.tv_center);
		switchButton = (SwitchButton) findViewById(R.id.switch_btn);
		contentView = (TextView) findViewById(R.id.tv_content);
		tipsView = (TextView) findViewById(R.id.tv_tips);
	}

	private void setupViews() {
		titleView.setText(getString(R.string.setting));

		fromWhere = getIntent().getIntExtra(EXTRA_FROM_WHERE, NO_FROM);
		switch (fromWhere) {
		case AiteActivity.FROM_AT:
			contentView.setText(getString(R.string.aite_text));
			tipsView.setText(getString(R.string.at_tips));
			updateSetting(2, 0, 0);
			break;
		case 2:
			contentView.setText(R.string.comment_me_text);
			tipsView.setText(R.string.comment_tips);
			updateSetting(3, 0, 0);
			break;
		case 3:
			contentView.setText(R.string.like_me_text);
			tipsView.setText(R.string.like_tips);
			updateSetting(4, 0, 0);
			break;
		default:
			break;
		}
	}

	public void updateSetting(int funType, int doSubmit, int isNewsAttr) {

		Map<String, String> params = new HashMap<>();
		params.put("fun_type", "" + funType);   //2=艾特，3=评论，4=赞
		params.put("doSubmit", "" + doSubmit);   //状态提交0=查看,1=更新
		params.put("is_news_attr", "" + isNewsAttr);  //开关状态1开，0关
		params.put("role_type", "" + 0);
		HttpHelper.postBody("http://api.glucose-app.example/friend/Newsattindex/attr_set", params,

				new TipsHttpCallback() {
					@Override
					public void onSuc(Object string) {
						handleResponseStatus((String) string);
					}

					public void handleResponseStatus(String result) {
						Log.d("", "news_setting: " + result);
						NewsSetBean mNewsSetBean = JsonUtils.fromJson(result,
								NewsSetBean.class);
						// Only the read request (doSubmit 0) copies the server state into the
						// switch; update responses leave the switch as the user set it.
						if (doSubmit==0) {
							switch (fromWhere) {
								case AiteActivity.FROM_AT:
									switchButton.setChecked(mNewsSetBean.getResult().getIs_news_at() == 1 ? true : false);
									break;
								case 2:
									switchButton.setChecked(mNewsSetBean.getResult().getIs_news_comment() == 1 ? true : false);
									break;
								case 3:
									switchButton.setChecked(mNewsSetBean.getResult().getIs_news_like() == 1 ? true : false);
									break;
								default:
									break;
							}
						}
						// The listener is attached after setChecked, so setting the switch from
						// the server state does not send an update back to the server.
						switchButton.setOnCheckedChangeListener(AiteSettingActivity.this);
					}

					@Override
					public void onErr(Throwable ex, boolean isOnCallback) {

					}
				});

	}

	private void bindListeners() {
		backButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.switch_btn:

			break;
		}
	}

	@Override
	public void onCheckedChanged(SwitchButton view, boolean isChecked) {
		switch (fromWhere) {
		case AiteActivity.FROM_AT:
			switchButton.setChecked(isChecked);
			// Example: turning the switch on for FROM_AT sends fun_type 2, doSubmit 1 and
			// is_news_attr 1; turning it off sends is_news_attr 0.
			updateSetting(2, 1, switchButton.isChecked() ? 1 : 0);
			break;
		case 2:
			switchButton.setChecked(isChecked);
			updateSetting(3, 1, switchButton.isChecked() ? 1 : 0);
			break;
		case 3:
			switchButton.setChecked(isChecked);
			updateSetting(4, 1, switchButton.isChecked() ? 1 : 0);

			break;
		default:
			break;
		}


	}
}
