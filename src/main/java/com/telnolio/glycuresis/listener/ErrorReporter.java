/*
 * Reports a message with its throwable and a raw map of extra data.
 */
package com.telnolio.glycuresis.listener;

import java.util.Map;

/**
 * 错误报告器
 */
public interface ErrorReporter {
         void report(String message, Throwable throwable, Map map);
}
