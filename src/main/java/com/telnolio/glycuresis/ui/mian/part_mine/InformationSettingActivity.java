/*
 * Runs the notification preferences screen. Sound and vibration are stored locally: they are read
 * from AppPrefs, written back on each toggle and passed to EaseUI as a new ChatNotifySettings. The
 * five social switches are stored on the server. syncNewsSettings(0,0,0) fetches their states on
 * load, and each toggle posts one change. After that, the answer sets all five switches, and
 * showingAnswer stops onCheckedChanged from treating those changes as new input.
 */
package com.telnolio.glycuresis.ui.mian.part_mine;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.easeui.EaseUI;
import com.suke.widget.SwitchButton;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.NewsSetBean;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.AppPrefs;
import com.telnolio.glycuresis.utils.ChatNotifySettings;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.HttpHelper;

import java.util.HashMap;
import java.util.Map;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


/**
 * 
 * <p> description : 消息设置页面</p> 
 */
public class InformationSettingActivity extends AppNotiBarActivityParent implements SwitchButton.OnCheckedChangeListener {

	@ViewInject(R.id.status_view)
	private View statusView;
	@ViewInject(R.id.iv_left)
	private ImageView backIcon;
	@ViewInject(R.id.tv_center)
	private TextView titleView;

	@ViewInject(R.id.switch_button_sound)
	private SwitchButton soundSwitch;
	@ViewInject(R.id.switch_button_vibrate)
	private SwitchButton vibrateSwitch;

	@ViewInject(R.id.switch_new_friend)
	private SwitchButton newFriendSwitch;
	@ViewInject(R.id.switch_at_mine)
	private SwitchButton atMineSwitch;
	@ViewInject(R.id.switch_comment_mine)
	private SwitchButton commentMineSwitch;
	@ViewInject(R.id.switch_like_mine)
	private SwitchButton likeMineSwitch;
	@ViewInject(R.id.switch_data_friend)
	private SwitchButton dataFriendSwitch;

	private Context context=this;
	// Set while an answer of the server is shown: the switches it sets are not the user's change.
	private boolean showingAnswer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_setting);
		x.view().inject(this);
		StatusBarUtils.setTransparentStatusBar(this);
		StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE,
				false);
		onLoad();
	}

	private void onLoad() {
		titleView.setText(R.string.info_tips);
		// Both preferences default to true when they were never stored.
		boolean voice = AppPrefs.getBooleanWithDefault(
				"SKEY_NOTIFY_SOUND", true);
		boolean vibrate = AppPrefs.getBooleanWithDefault(
				"SKEY_NOTIFY_VIBERATE", true);
		// These values are applied before the listeners below are attached, so they are not
		// recorded as user changes.
		soundSwitch.setChecked(voice);
		vibrateSwitch.setChecked(vibrate);
		soundSwitch
				.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(SwitchButton sb,
							boolean isChecked) {
						AnalyticsUtils.onEvent(context,
								"104_003013", null);
						AppPrefs.putBoolean("SKEY_NOTIFY_SOUND",
								isChecked);
						// Each toggle builds a new provider from both states, taking the other
						// state from its switch at that moment.
						EaseUI.getInstance().setSettingsProvider(
								new ChatNotifySettings(isChecked, vibrateSwitch
										.isChecked()));
					}
				});

		vibrateSwitch
				.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(SwitchButton sb,
							boolean isChecked) {
						AnalyticsUtils.onEvent(context,
								"104_003014", null);
						AppPrefs.putBoolean("SKEY_NOTIFY_VIBERATE",
								isChecked);
						EaseUI.getInstance().setSettingsProvider(
								new ChatNotifySettings(soundSwitch
										.isChecked(), isChecked));
					}
				});
		/*
		 * 初始化开关
		 */
		syncNewsSettings(0,0,0);
		// The fetch is asynchronous, so its answer can arrive after these listeners are attached;
		// showingAnswer keeps that answer from being sent back to the server.
		newFriendSwitch.setOnCheckedChangeListener(this);
		atMineSwitch.setOnCheckedChangeListener(this);
		commentMineSwitch.setOnCheckedChangeListener(this);
		likeMineSwitch.setOnCheckedChangeListener(this);
		dataFriendSwitch.setOnCheckedChangeListener(this);
	}

	/**
	 * All three values are sent as decimal strings. Only (0,0,0) shows progress, and it is used
	 * for the initial load. The change handler sends funType 1 to 5 per switch, doSubmit 1, and
	 * the new state as 1 or 0. Every successful response sets all five switches from the result,
	 * without sending them again.
	 */
	public void syncNewsSettings(int funType, int doSubmit, final int isNewsAttr) {

		if(funType == 0 && doSubmit == 0 && isNewsAttr == 0){
			showProgress();
		}
		Map<String, String> map = new HashMap<>();
		map.put("fun_type", funType + "");
		map.put("doSubmit", doSubmit + "");
		map.put("is_news_attr", isNewsAttr + "");
		// role_type is "0" in every call.
		map.put("role_type", "0");
		
		HttpHelper.postBody("https://api.health-app.example/friend/Newsattindex/attr_set", map, new TipsHttpCallback() {
			@Override
			public void onSuc(Object result) {
				handleResponseStatus((String)result);
			}

			public void handleResponseStatus(String result) {
				Log.d("", "news_setting: "+result);
				NewsSetBean  setBean = JsonUtils.fromJson(result, NewsSetBean.class);
				// Set around the five setChecked calls so the listener ignores them, and cleared
				// again before dismissProgress.
				showingAnswer = true;
				// A server flag of 1 checks a switch; any other value unchecks it.
				newFriendSwitch.setChecked(setBean.getResult().getIs_news_follow()==1);
				atMineSwitch.setChecked(setBean.getResult().getIs_news_at()==1);
				commentMineSwitch.setChecked(setBean.getResult().getIs_news_comment()==1);
				likeMineSwitch.setChecked(setBean.getResult().getIs_news_like()==1);
				dataFriendSwitch.setChecked(setBean.getResult().getIs_family_set()==1);
				showingAnswer = false;
				dismissProgress();
			}

			@Override
			public void onErr(Throwable t, boolean isOnCallback) {
				// On failure no switch is reset, so a toggled switch keeps the user's state
				// although the server never returned the new settings.
				dismissProgress();
			}
		});
	}

	/**
	 * description :触发Click事件
	 */
	@Event(R.id.iv_left)
	private void onBackClicked(View view){
		// xutils calls this for clicks on iv_left through the @Event binding that inject sets up
		// in onCreate.
		switch (view.getId()) {
			case R.id.iv_left:
				finish();
				break;
		}
	}

	@Override
	public void onCheckedChanged(SwitchButton view, boolean checked) {
		if (showingAnswer) {
			return;
		}
		switch(view.getId()){
			case R.id.switch_new_friend:
				AnalyticsUtils.onEvent(context, "104_003015", null);
				// The switch already has this state, and the request below sends it; for example,
				// turning it on sends fun_type 1, doSubmit 1 and is_news_attr 1.
				newFriendSwitch.setChecked(checked);
				syncNewsSettings(1,1, newFriendSwitch.isChecked()?1:0);
				break;
			case R.id.switch_at_mine:
				AnalyticsUtils.onEvent(context, "104_003016", null);
				atMineSwitch.setChecked(checked);
				// Turning this switch off sends fun_type 2, doSubmit 1 and is_news_attr 0.
				syncNewsSettings(2, 1, atMineSwitch.isChecked()?1:0);
				break;
			case R.id.switch_comment_mine:
				AnalyticsUtils.onEvent(context, "104_003017", null);
				commentMineSwitch.setChecked(checked);
				syncNewsSettings(3,1, commentMineSwitch.isChecked()?1:0);
				break;
			case R.id.switch_like_mine:
				AnalyticsUtils.onEvent(context, "104_003018", null);
				likeMineSwitch.setChecked(checked);
				syncNewsSettings(4,1, likeMineSwitch.isChecked()?1:0);
				break;
			case R.id.switch_data_friend:
				// Unlike the other four cases, no analytics event is logged here; the change is
				// sent with fun_type 5.
				dataFriendSwitch.setChecked(checked);
				syncNewsSettings(5, 1, dataFriendSwitch.isChecked()?1:0);
				break;
			default:
				break;
		}
	}

}
