/*
 * Stand-in for the EaseUI kit's EaseChatRoomListener: the base of the app's chat room change
 * listeners.
 */
package com.hyphenate.easeui.ui;

import com.hyphenate.EMChatRoomChangeListener;

public abstract class EaseChatRoomListener implements EMChatRoomChangeListener {
}
