/*
 * Stand-in for the XLink Wi-Fi SDK's LogSink: receives every log line (level 'e', 'w', 'd', 'i'
 * or 'v').
 */
package io.xlink.wifi.sdk.listener;

public interface LogSink {
    void write(char level, String tag, String msg);
}
