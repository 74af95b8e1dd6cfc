package com.telnolio.glycuresis.ui.mian.part_home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.widget.EaseImageView;
import com.hyphenate.exceptions.HyphenateException;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.NutritionistBean;
import com.telnolio.glycuresis.mission.StringHolder;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.ui.mian.part_glucose_service.MyChatBackupActivity;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.DbManager;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.GlucoseTimeUtil;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MessageActivity extends AppNotiBarActivityParent {
	@ViewInject(R.id.status_view)
	private View statusView;
	@ViewInject(R.id.tv_center)
	private TextView centerTitle;
	@ViewInject(R.id.tv_none)
	private TextView tvNone;
	@ViewInject(R.id.tv_my_doctor)
	private TextView tvMyDoctor;
	private  ConversationListFragment conversationListFragment;
	@ViewInject(R.id.relative_system_msg)
	private RelativeLayout relativeSystemMsg;
	@ViewInject(R.id.relative_glucose_msg)
	private RelativeLayout relativeGlucoseMsg;
	@ViewInject(R.id.relative_article_msg)
	private RelativeLayout relativeArticleMsg;
	@ViewInject(R.id.relative_device_msg)
	private RelativeLayout relativeDeviceMsg;
	private TextView nameTextview;
	private TextView timeTextview;
	private TextView msgTextview;
	private ImageView unreadMsgFlag;
	private EaseImageView avatar;
	private TextView nameTextview1;
	private TextView timeTextview1;
	private TextView msgTextview1;
	private ImageView unreadMsgFlag1;
	private EaseImageView avatar1;
	private TextView nameTextview2;
	private TextView timeTextview2;
	private TextView msgTextview2;
	private ImageView unreadMsgFlag2;
	private EaseImageView avatar2;
	private TextView nameTextview3;
	private TextView timeTextview3;
	private TextView msgTextview3;
	private ImageView unreadMsgFlag3;
	private EaseImageView avatar3;
	/**
	 * Dates are shown to the day only, as year/month/day with no time of day.
	 */
	private SimpleDateFormat sdf=new SimpleDateFormat("yyyy/MM/dd");
	private String label;//标签
	private int count;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		x.view().inject(this);
		StatusBarUtils.setTransparentStatusBar(this);
		StatusBarUtils.setStatusBarStyle(this,statusView,true,Color.WHITE,false);
		centerTitle.setText(R.string.message);
		// The server group fetch runs off the main thread and is never waited on. The conversation
		// list may be built before it finishes, and failures are only printed.
		new Thread(new Runnable() {
			public void run() {
				try {
					EMClient.getInstance().groupManager().getJoinedGroupsFromServer();//需异步处理
				} catch (HyphenateException e) {
					e.printStackTrace();
				}
			}
		}).start();
		showProgress();
		HttpHelper.getParams("https://api.healthapp.example/webapp/User/getExperts", null , new TipsHttpCallback(){
			@Override
			public void onSuc(Object object) {
				final  String o= (String) object;
				LogUtils.logDebug("专家列表为："+o);
				hideProgressIfIdle();
				try {
					JSONObject j=new JSONObject((String) object);
					JSONArray jsonArray = j.getJSONArray("result");
					for (int i = 0; i <jsonArray.length() ; i++) {
						JSONObject jsonObject=jsonArray.getJSONObject(i);
						int id=jsonObject.getInt("id");
						String name=jsonObject.getString("name");
						String headImg=jsonObject.getString("head_portrait");
						String phone=jsonObject.getString("phone");
						String im_username=jsonObject.getString("im_username");
						String label=jsonObject.getString("positional_titles");
						NutritionistBean nutritionistBean=new NutritionistBean(name,headImg,label,"");
						nutritionistBean.setIm_username(im_username);
						nutritionistBean.setPhone(phone);
						nutritionistBean.setnId(id);
						// chatState and isHelper are read only when classification_id is present.
						// If either is missing, getInt throws and stops the loop. Rows saved
						// before that point stay in the database, and showConversationList is
						// skipped.
						if (jsonObject.has("classification_id")){
							int classificationId=jsonObject.getInt("classification_id");
							int chatState=jsonObject.getInt("chatState");
							int isHelper=jsonObject.getInt("isHelper");
							nutritionistBean.setClassification_id(classificationId);
							nutritionistBean.setChatState(chatState);
							nutritionistBean.setIsHelper(isHelper);
						}
						DbManager.save(nutritionistBean);
					}
					// The conversation list is built only after every expert row has been parsed
					// and saved. If the request fails or the JSON is bad, no list is added.
					showConversationList();
					AnalyticsUtils.logNothing("专家列表为："+o);
				} catch (Exception e) {
					e.printStackTrace();
					AnalyticsUtils.logNothing("Exception专家列表为："+o);
				}
			}
			@Override
			public void onErr(Throwable ex, boolean isOnCallback) {
				hideProgressIfIdle();
			}
		});
		nameTextview= (TextView) relativeSystemMsg.findViewById(R.id.name);
		msgTextview= (TextView) relativeSystemMsg.findViewById(R.id.message);
		timeTextview= (TextView) relativeSystemMsg.findViewById(R.id.time);
		unreadMsgFlag= (ImageView) relativeSystemMsg.findViewById(R.id.iv_unread_msg_flag);
		avatar= (EaseImageView) relativeSystemMsg.findViewById(R.id.avatar);
		msgTextview1= (TextView) relativeGlucoseMsg.findViewById(R.id.message);
		nameTextview1= (TextView) relativeGlucoseMsg.findViewById(R.id.name);
		timeTextview1= (TextView) relativeGlucoseMsg.findViewById(R.id.time);
		unreadMsgFlag1= (ImageView) relativeGlucoseMsg.findViewById(R.id.iv_unread_msg_flag);
		avatar1= (EaseImageView) relativeGlucoseMsg.findViewById(R.id.avatar);
		msgTextview2= (TextView) relativeArticleMsg.findViewById(R.id.message);
		nameTextview2= (TextView) relativeArticleMsg.findViewById(R.id.name);
		timeTextview2= (TextView) relativeArticleMsg.findViewById(R.id.time);
		unreadMsgFlag2= (ImageView) relativeArticleMsg.findViewById(R.id.iv_unread_msg_flag);
		avatar2= (EaseImageView) relativeArticleMsg.findViewById(R.id.avatar);
		msgTextview3= (TextView) relativeDeviceMsg.findViewById(R.id.message);
		nameTextview3= (TextView) relativeDeviceMsg.findViewById(R.id.name);
		timeTextview3= (TextView) relativeDeviceMsg.findViewById(R.id.time);
		unreadMsgFlag3= (ImageView) relativeDeviceMsg.findViewById(R.id.iv_unread_msg_flag);
		avatar3= (EaseImageView) relativeDeviceMsg.findViewById(R.id.avatar);
		nameTextview.setText(R.string.system_message);
		msgTextview.setText(R.string.no_msg);
		timeTextview.setText("");
		avatar.setImageResource(R.mipmap.ic_system_msg);
		// In onCreate the flag follows whatever tag the layout gave it. onLoad later overrides the
		// system, glucose and article flags, so only the device row's flag keeps the value set
		// here.
		if (unreadMsgFlag.getTag() != null) {
			unreadMsgFlag.setVisibility(View.VISIBLE);
		} else {
			unreadMsgFlag.setVisibility(View.GONE);
		}
		nameTextview2.setText(R.string.article_comment);
		msgTextview2.setText("");
		timeTextview2.setText("");
		avatar2.setImageResource(R.mipmap.ic_m_pinglun);
		if (unreadMsgFlag2.getTag() != null) {
			unreadMsgFlag2.setVisibility(View.VISIBLE);
		} else {
			unreadMsgFlag2.setVisibility(View.GONE);
		}
		nameTextview1.setText(R.string.friends_glucose);
		msgTextview1.setText(R.string.no_msg);
		timeTextview1.setText("");
		avatar1.setImageResource(R.mipmap.ic_member_msg);
		if (unreadMsgFlag1.getTag() != null) {
			unreadMsgFlag1.setVisibility(View.VISIBLE);
		} else {
			unreadMsgFlag1.setVisibility(View.GONE);
		}
		nameTextview3.setText(R.string.device_msg);
		msgTextview3.setText("");
		timeTextview3.setText("");
		avatar3.setImageResource(R.mipmap.ic_m_equipment);
		if (unreadMsgFlag3.getTag() != null) {
			unreadMsgFlag3.setVisibility(View.VISIBLE);
		} else {
			unreadMsgFlag3.setVisibility(View.GONE);
		}
		// The header depends on local conversations and is checked only once, in onCreate.
		// Resuming does not update it.
		tvMyDoctor.setVisibility(EMClient.getInstance().chatManager().getAllConversations().size()==0?View.GONE:View.VISIBLE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventTracker.markAction(this, "004-01", 2);
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventTracker.markAction(this, "004-01", 1);
		// onLoad runs on every resume, so counts and previews refresh after returning from a sub
		// list.
		onLoad();
	}
	private void showConversationList() {
		conversationListFragment = new ConversationListFragment();
		// The activity's intent extras are passed through unchanged as the fragment's arguments.
		conversationListFragment.setArguments(this.getIntent().getExtras());
		getSupportFragmentManager().beginTransaction().add(R.id.frame_container, conversationListFragment).commit();
		//设置item点击事件
		conversationListFragment.setConversationListener(new ConversationListFragment.ConversationClickListener() {
			@Override
			public void onConversationClick(EMConversation conversation) {
				EventTracker.markClick(MessageActivity.this, "004-01-07");
				AnalyticsUtils.onEvent(MessageActivity.this,"101_002003",null);
				Intent intent = new Intent(MessageActivity.this, MyChatBackupActivity.class);
				intent.putExtra("expertName","");
				// Group conversations pass chatType 3 for chat rooms and 2 otherwise. One-to-one
				// chats pass no chatType.
				if (conversation.isGroup()) {
					if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
						// chat room
						intent.putExtra("chatType", 3);
					}else{
						intent.putExtra("chatType", 2);
					}
				}else{
					// The customer_service flag is added only when the stored value is non-empty
					// and equals the conversation id.
					if (!TextUtils.isEmpty(StringHolder.getInstance().getValue()))
						if (StringHolder.getInstance().getValue().equals(conversation.conversationId())) {//当是客服时
							intent.putExtra("customer_service",true);
						}
				}
				intent.putExtra("userId", conversation.conversationId());
				startActivity(intent);
			}
		});
	}

	@Event({R.id.iv_left,R.id.relative_system_msg,R.id.relative_glucose_msg,R.id.relative_article_msg,R.id.relative_device_msg})
	private void handleClick(View v) {
		switch (v.getId()) {
			case R.id.iv_left:
				finish();
				break;
			case R.id.relative_system_msg:
				AnalyticsUtils.onEvent(this,"101_002001",null);
				EventTracker.markClick(MessageActivity.this, "004-01-03");
				startActivity(new Intent(this,SystemMessageListActivity.class));
				break;
			case R.id.relative_glucose_msg:
				AnalyticsUtils.onEvent(this,"101_002002",null);
				EventTracker.markClick(MessageActivity.this, "004-01-04");
				startActivity(new Intent(this,GlucoseMessageListActivity.class));
				break;
			case R.id.relative_article_msg:
				EventTracker.markClick(MessageActivity.this, "004-01-05");
				AnalyticsUtils.onEvent(this,"101_002026",null);
				startActivity(new Intent(this,ArticleCommentActivity.class));
				break;
			case R.id.relative_device_msg:
				AnalyticsUtils.onEvent(this,"101_002027",null);
				EventTracker.markClick(MessageActivity.this, "004-01-06");
				startActivity(new Intent(this,DeviceMessageListActivity.class));
				break;
		}
	}
	public void onLoad() {
		showProgress();
		Map map=new HashMap();
		//获取消息首页信息
		HttpHelper.postParams("https://api.healthapp.example/webapp/Messageindex/getMessageIndex", map, new TipsHttpCallback(this) {
			@Override
			public void onSuc(Object object) {
				try {
					JSONObject jsonObject=new JSONObject((String) object);
					JSONObject jsonObject1 = jsonObject.getJSONObject("result");
					// When there is no system message the server sends an empty array instead of
					// an object, so the raw string is compared with "[]" before getJSONObject is
					// called on it.
					if (!jsonObject1.getString("message_info").equals("[]")){
						JSONObject messageInfo = jsonObject1.getJSONObject("message_info");
						int timeInt = messageInfo.getInt("send_time");
						Date date=new Date();
						// send_time is in seconds, and multiplying by the long 1000L keeps the
						// product from overflowing int: 1500000000 becomes 1500000000000 ms, while
						// int arithmetic would wrap.
						date.setTime(timeInt*1000L);
						String time = sdf.format(date);
						timeTextview.setText(time);//系统消息
						String title = messageInfo.getString("title");
						msgTextview.setText(title);//系统消息
						int isRead=messageInfo.getInt("is_read");
					}else {
						timeTextview.setText("");
						msgTextview.setText(R.string.no_msg);
					}
					int messageCount=jsonObject1.getInt("message_count");
					// The flag is hidden only when message_count is exactly 1. Any other value,
					// including 0, shows it.
					unreadMsgFlag.setVisibility(messageCount==1?View.GONE:View.VISIBLE);
					// family_record uses the same "[]" convention for an empty record as
					// message_info.
					if (!jsonObject1.getString("family_record").equals("[]")) {
						JSONObject familyRecord = jsonObject1.getJSONObject("family_record");
						String glucose = familyRecord.getString("glucose");
						String timeSlot = familyRecord.getString("time_slot");
						int status = familyRecord.getInt("status");
						String leveStr = getString(R.string.normal);
						JSONObject familyInfo = familyRecord.getJSONObject("family_info");
						String name = familyInfo.getString("nick_name");
						// An empty nick_name is shown as the no_msg text, so the sentence always
						// has a name.
						if (name.equals("")) {
							name = getString(R.string.no_msg);
						}
						String timeStr = getString(GlucoseTimeUtil.getSlotStringResId(timeSlot));
						// A status outside 1 to 3 keeps the "normal" label set above.
						switch (status) {
							case 1:
								leveStr = getString(R.string.normal);
								break;
							case 2:
								leveStr = getString(R.string.little_high);
								break;
							case 3:
								leveStr = getString(R.string.little_low);
								break;
						}
						String message = getString(R.string.time_with_unit_glucose_msg, name, timeStr, glucose, leveStr);
						long measurement_time = familyRecord.getLong("measurement_time");
						// measurement_time is in seconds like send_time, so it is scaled to
						// milliseconds as a long too.
						long time=measurement_time*1000L;
						Date date=new Date();
						date.setTime(time);
						String nowTime = sdf.format(date);
						msgTextview1.setText(message);
						timeTextview1.setText(nowTime);
					}else {
						timeTextview1.setText("");
						msgTextview1.setText(R.string.no_msg);
					}
					int familyCount=jsonObject1.getInt("family_count");
					// The same rule as message_count applies: only a family_count of exactly 1
					// hides the glucose flag.
					unreadMsgFlag1.setVisibility(familyCount==1?View.GONE:View.VISIBLE);
					JSONObject articleInfo=jsonObject1.optJSONObject("article_info");
					int articleInfoIsRead=articleInfo.optInt("is_read");
					unreadMsgFlag2.setVisibility(articleInfoIsRead==1?View.GONE:View.VISIBLE);//文章评论
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onSuccess(Object o) {
				super.onSuccess(o);
				hideProgressIfIdle();
			}
			@Override
			public void onErr(Throwable ex, boolean isOnCallback) {
				hideProgressIfIdle();
			}
		});
	}
	/**
	 * conversationListFragment stays null until the expert request has succeeded, so this must
	 * only be called after showConversationList has run.
	 */
	public void refreshConversationList() {
		conversationListFragment.scheduleRefresh();
	}
}
