/*
 * Sends log messages to Android's Log by a severity character and, if one is set, to a LogSink.
 * Every overload goes into the synchronized output method, which checks the enabled switch and the
 * class-wide level before picking a Log method.
 */
package io.xlink.wifi.sdk.util;

import android.util.Log;

import io.xlink.wifi.sdk.listener.LogSink;

public class XlinkLog {

	private static char level = 'v';
	private static LogSink sink;
	public static Boolean enabled = true;

	public static void warn(String tag, Object msg) { // 警告信息
		// toString is called on msg here, so a null msg throws.
		output(tag, msg.toString(), 'w');
	}

	public static void error(String tag, Object msg) { // 错误信息
		output(tag, msg.toString(), 'e');
	}

	public static void debug(String tag, Object msg) {// 调试信息
		output(tag, msg.toString(), 'd');
	}

	public static void info(String tag, Object msg) {// 一般信息
		output(tag, msg.toString(), 'i');
	}

	public static void verbose(String tag, Object msg) {// 详细信息
		output(tag, msg.toString(), 'v');
	}

	public static void warn(String tag, String msg) { // 警告信息
		output(tag, msg, 'w');
	}

	public static void error(String tag, String msg) { // 错误信息
		output(tag, msg, 'e');
	}

	public static void debug(String tag, String msg) {// 调试信息
		output(tag, msg, 'd');
	}

	public static void info(String tag, String msg) {// 一般信息
		output(tag, msg, 'i');
	}

	public static void verbose(String tag, String msg) {// 详细信息
		output(tag, msg, 'v');
	}

	/**
	 * With level 'v', every message passes its check. An 'i' message also passes when the level is
	 * 'd'. A message whose check fails falls through to Log.v, so with level 'e' a 'w' message is
	 * still written, at verbose.
	 */
	private synchronized static void output(String tag, String msg, char level) {
		if (enabled) {
		if ('e' == level && ('e' == XlinkLog.level || 'v' == XlinkLog.level)) { // 输出错误信息
			Log.e(tag, msg);
		} else if ('w' == level && ('w' == XlinkLog.level || 'v' == XlinkLog.level)) {
			Log.w(tag, msg);
		} else if ('d' == level && ('d' == XlinkLog.level || 'v' == XlinkLog.level)) {
			Log.d(tag, msg);
		} else if ('i' == level && ('d' == XlinkLog.level || 'v' == XlinkLog.level)) {
			Log.i(tag, msg);
		} else {
			Log.v(tag, msg);
		}

		}
		// The sink runs even when enabled is false. It receives the message as the string built by
		// "" + msg.
		if (sink != null) {
			sink.write(level, tag, "" + msg);
		}
	}

	public static void setSink(LogSink sink) {
		XlinkLog.sink = sink;
	}

}
