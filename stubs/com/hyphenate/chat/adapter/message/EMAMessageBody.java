/*
 * Stand-in for the Easemob (Hyphenate) IM SDK's EMAMessageBody, the native layer's message body.
 * The app only passes null for it; the EMMessage built on top takes its body by addBody.
 */
package com.hyphenate.chat.adapter.message;

public class EMAMessageBody {
}
