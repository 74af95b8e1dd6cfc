/*
 * Stand-in for the Easemob (Hyphenate) IM SDK's EMMessageBody: the content of a message; each
 * kind tells the message type it makes.
 */
package com.hyphenate.chat;

public abstract class EMMessageBody {
    abstract EMMessage.Type type();
}
