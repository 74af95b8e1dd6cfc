/*
 * Stand-in for JD Kepler's OpenAppAction: the status of opening a page in the JD app (0 opened,
 * 3 the JD app is not installed).
 */
package com.kepler.jd.Listener;

public interface OpenAppAction {
    void onStatus(int code, String url);
}
