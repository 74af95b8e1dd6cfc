/*
 * Stand-in for the Easemob (Hyphenate) IM SDK's EMHuaweiPushReceiver, the base of the app's
 * Huawei push receiver. The SDK's receiver hands the device's Huawei push token to Easemob; the
 * in-memory chat (see EMClient) sends no pushes, so it adds nothing to Huawei's PushReceiver.
 */
package com.hyphenate.chat;

import com.huawei.android.pushagent.PushReceiver;

public class EMHuaweiPushReceiver extends PushReceiver {
}
