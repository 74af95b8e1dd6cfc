/*
 * Stand-in for the Easemob (Hyphenate) IM SDK's EMConversationListener (the SDK's spelling of
 * its one method kept).
 */
package com.hyphenate;

public interface EMConversationListener {
    void onCoversationUpdate();
}
