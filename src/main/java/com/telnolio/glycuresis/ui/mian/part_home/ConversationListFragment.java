/*
 * Shows the user's Hyphenate chat conversations, newest first, and titles each group chat with the
 * name and avatar of the nutritionist who owns the group. setUpView fills the shared conversations
 * list, and the list widget is initialised with that same list; every later reload goes through
 * the handler, which clears and refills the list in place and then asks the widget to redraw. A
 * connection listener is registered in setUpView and removed in onDestroy. It posts messages that
 * show or hide the error banner, or it sets isConflict for disconnects that end the session.
 * isConflict is written to the saved state, and onActivityCreated checks it on restore. Item
 * clicks go to a ConversationClickListener, which has to be set before setUpView runs because that
 * is the only place the item listener is attached.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMConversationListener;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.adapter.EaseConversationAdapter2;
import com.hyphenate.easeui.ui.EaseBaseFragment;
import com.hyphenate.easeui.widget.EaseConversationList2;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.exceptions.HyphenateException;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.NutritionistBean;
import com.telnolio.glycuresis.ui.mian.part_glucose_service.MyChatBackupActivity;
import com.telnolio.glycuresis.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * conversation list fragment
 * 
 */
public class ConversationListFragment extends EaseBaseFragment {
	/**
	 * Handler message code for a reload; the codes 0 and 1 are used literally for showing and
	 * hiding the error banner.
	 */
	private final static int MSG_REFRESH = 2;
	protected EditText query;
	protected ImageButton clearSearch;
	/**
	 * Holds the value from the last onHiddenChanged call so that onResume skips the reload while
	 * the fragment is hidden.
	 */
	protected boolean hidden;
	/**
	 * The widget keeps this exact instance after init, so reloads have to change it in place with
	 * clear and addAll; assigning a new list would leave the widget showing stale data.
	 */
	protected List<EMConversation> conversations = new ArrayList<EMConversation>();
	protected EaseConversationList2 conversationList;
	protected FrameLayout errorItemContainer;
	/**
	 * Set when the connection is dropped because the user was removed, logged in elsewhere or
	 * restricted; it blocks reloads on unhide and is saved with the instance state.
	 */
	protected boolean isConflict;
	/**
	 * 标题栏
	 */
	protected EaseTitleBar titleBar;
	/**
	 * 未读消息布局
	 */
	protected LinearLayout unreadLayout;

	protected TextView emptyView;
	/**
	 * Only read inside setUpView, so setting it afterwards has no effect on item clicks.
	 */
	private ConversationClickListener clickListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_message_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// When restored from a state saved during a conflict, the method returns without calling
		// the superclass method, so none of the superclass handling for this callback runs.
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
			return;
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected void initView() {
		// Stored in the inherited field that hideSoftKeyboard uses.
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		conversationList = (EaseConversationList2) getView().findViewById(R.id.list);
		titleBar = (EaseTitleBar) getView().findViewById(R.id.title_bar);
		query = (EditText) getView().findViewById(R.id.query);
		unreadLayout = (LinearLayout) getView().findViewById(R.id.ll_unread_message);
		emptyView = (TextView) getView().findViewById(R.id.tv_none);
		query.setVisibility(View.GONE);//搜索框隐藏
		// button to clear content in search bar
		clearSearch = (ImageButton) getView().findViewById(R.id.search_clear);
		errorItemContainer = (FrameLayout) getView().findViewById(R.id.fl_error_item);
		titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		hideTitleBar();
	}

	@Override
	protected void setUpView() {
		// The initial load fills the shared list before conversationList.init receives it.
		conversations.addAll(loadConversations());
		// Runs for each row the adapter draws. It sets the row title to the nutrition string and
		// tags holder.name with the username, so that a late asynchronous result can tell whether
		// the row has since been reused for another conversation. Only group chats get a name and
		// avatar here.
		conversationList.setOnItemGetViewLis(new EaseConversationAdapter2.OnItemGetViewLis() {
			@Override
			public void getView(String username, int position, EaseConversationAdapter2.ViewHolder holder) {
				LogUtils.logInfo("MessageListFragment.EaseConversationAdapter2.getView------------------------");
				LogUtils.logInfo("username:"+username+" ,position"+position);
				holder.getTvTitle().setVisibility(View.VISIBLE);
				holder.getTvTitle().setText(R.string.nutrition);
				holder.name.setTag(R.id.list, username);
				LogUtils.logInfo("EMClient.getInstance().groupManager().getAllGroups().size() = "+EMClient.getInstance().groupManager().getAllGroups().size());
				// Looks up the conversation type by adapter position in the shared list.
				if(conversations.get(position).getType()== EMConversation.EMConversationType.GroupChat) {

					EMGroup group = EMClient.getInstance().groupManager().getGroup(username);
					// If the group is not in the local cache, it is fetched from the server on a
					// new thread and the method returns at once; the row is filled in later on the
					// UI thread.
					if(group == null){
						new Thread(new Runnable() {
							@Override
							public void run() {
								// The fragment can be detached before or during the network call,
								// so the activity is checked both before and after it.
								if(getActivity() == null)return;
								try {
									final EMGroup group2 = EMClient.getInstance().groupManager().getGroupFromServer(username);
									LogUtils.logInfo("group2_: "+new Gson().toJson(group2));
									if(getActivity() == null)return;
									getActivity().runOnUiThread(new Runnable() {//在主线程中更新ui
										@Override
										public void run() {
											// Skips the update if the recycled row now carries a
											// different username tag, which keeps one
											// conversation's nutritionist off another
											// conversation's row.
											if(!username.equals(holder.name.getTag(R.id.list)))return;
											NutritionistBean nutritionistBean = MyChatBackupActivity.findNutritionistByImName(group2.getOwner());
											if(nutritionistBean!=null){
												holder.name.setText(nutritionistBean.getName());
												Glide.with(getActivity()).load(nutritionistBean.getImgUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ease_default_avatar).into(holder.avatar);
											}
										}
									});
								} catch (HyphenateException e) {
									// On a server failure the stack trace is only printed, and the
									// row keeps whatever name and avatar it already had.
									e.printStackTrace();
								}
							}
						}).start();

						return;
					}
					if(getActivity() == null)return;
					LogUtils.logInfo("group1_: "+new Gson().toJson(group));
					// The group owner's IM name is resolved to a nutritionist; if no match is
					// found, the name and avatar are left unchanged.
					NutritionistBean nutritionistBean = MyChatBackupActivity.findNutritionistByImName(group.getOwner());
					if(nutritionistBean!=null){
						holder.name.setText(nutritionistBean.getName());
						Glide.with(getActivity()).load(nutritionistBean.getImgUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ease_default_avatar).into(holder.avatar);
					}

				}
			}
		});
		conversationList.init(conversations);
		// Calls loadConversations again only to test whether it is empty; the unread layout is
		// hidden only when there are no conversations, and the empty view is hidden in both
		// branches.
		if (loadConversations().size() == 0) {
			unreadLayout.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
		} else {

			emptyView.setVisibility(View.GONE);
		}
		/**
		 * 实现每个条目的点击事件
		 */
		if(clickListener != null) {
			conversationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					EMConversation conversation = conversationList.getItem(position);
					clickListener.onConversationClick(conversation);
				}
			});
		}
		
		// Paired with removeConnectionListener in onDestroy.
		EMClient.getInstance().addConnectionListener(connectionListener);

		query.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filters the list on each change; INVISIBLE rather than GONE keeps the clear
				// button's space in the layout.
				conversationList.filter(s);
				if (s.length() > 0) {
					clearSearch.setVisibility(View.VISIBLE);
				} else {
					clearSearch.setVisibility(View.INVISIBLE);

					
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		clearSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires onTextChanged with an empty sequence, which resets the
				// filter and hides this button.
				query.getText().clear();
				hideSoftKeyboard();
			}
		});

		// Returning false lets the list still scroll and handle clicks after the keyboard has been
		// hidden.
		conversationList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeyboard();
				return false;
			}
		});

	}

	protected void hideErrorItem() {
		errorItemContainer.setVisibility(View.GONE);
	}

	protected void showErrorItem() {
		errorItemContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the fragment, so
	 * listener callbacks post here to get view changes done on that thread.
	 */
	protected Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showErrorItem();
				break;
			case 1:
				hideErrorItem();
				break;
			// The null check covers a refresh message that is handled before initView has found
			// the list.
			case MSG_REFRESH: {
				conversations.clear();
				conversations.addAll(loadConversations());
				if (conversationList != null) {
					conversationList.refresh();
				}
				break;
			}
			default:
				break;
			}
		}
	};

	protected EMConversationListener conversationListener = new EMConversationListener() {

		@Override
		public void onCoversationUpdate() {
			scheduleRefresh();
		}

	};

	protected EMConnectionListener connectionListener = new EMConnectionListener() {

		@Override
		public void onDisconnected(int error) {
			// These three errors only set isConflict and show no banner; any other error posts
			// code 0 to show the banner.
			if (error == EMError.USER_REMOVED || error == EMError.USER_LOGIN_ANOTHER_DEVICE
					|| error == EMError.SERVER_SERVICE_RESTRICTED) {
				isConflict = true;
			} else {
				handler.sendEmptyMessage(0);
			}
		}

		@Override
		public void onConnected() {
			handler.sendEmptyMessage(1);
		}
	};

    /**
     * Coalesces reloads: while one MSG_REFRESH is still queued, further calls add nothing, so for
     * example onResume followed by onHiddenChanged before the handler runs triggers a single
     * reload.
     */
    public void scheduleRefresh() {
		if (!handler.hasMessages(MSG_REFRESH)) {
			handler.sendEmptyMessage(MSG_REFRESH);
		}
	}

	/**
	 * Takes every conversation that has at least one message, pairs it with the time of its last
	 * message, sorts the pairs newest first and returns just the conversations. If sorting throws,
	 * the exception is printed and the unsorted order is returned.
	 */
	protected List<EMConversation> loadConversations() {
		Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();

		List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
		// Locks the SDK's map while iterating it.
		synchronized (conversations) {
			for (EMConversation conversation : conversations.values()) {
				if (conversation.getAllMessages().size() != 0) {
					sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
				}
			}
		}
		try {
			sortConversations(sortList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (Pair<Long, EMConversation> sortItem : sortList) {
			list.add(sortItem.second);
		}
		return list;
	}

	private void sortConversations(List<Pair<Long, EMConversation>> conversationList) {
		Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
			@Override
			public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {

                // Orders by descending time: with times 200 and 100, compare returns 1 when 200 is
                // second, so 200 is placed first. equals compares the boxed Long values rather
                // than object identity.
                if (con1.first.equals(con2.first)) {
                    return 0;
                } else if (con2.first > con1.first) {
                    return 1;
                } else {
                    return -1;
                }
			}

		});
	}

	@Override
	protected void hideSoftKeyboard() {
		// Hides the keyboard only when the window's soft input mode is not the hidden state and
		// some view has focus, since the window token comes from the focused view.
		if( getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getActivity().getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		// Reloads on becoming visible, unless a conflict disconnect has happened.
		if (!hidden && !isConflict) {
			scheduleRefresh();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Unlike onHiddenChanged, this path does not check isConflict.
		if (!hidden) {
			scheduleRefresh();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EMClient.getInstance().removeConnectionListener(connectionListener);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only true is written; when the key is absent, onActivityCreated reads its false default.
		if (isConflict) {
			outState.putBoolean("isConflict", true);
		}
	}
	
	/**
	 * Receives the conversation at the clicked row, looked up through conversationList.getItem.
	 */
	public interface ConversationClickListener{
		void onConversationClick(EMConversation conversation);
	}
	
	public void setConversationListener(ConversationClickListener listener){
		clickListener = listener;
	}
	
}
