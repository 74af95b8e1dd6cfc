/*
 * Stand-in for the Easemob (Hyphenate) IM SDK's EMConnectionListener: told when the client
 * connects (a login) and disconnects (with an EMError code).
 */
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
