/*
 * Stand-in for JPush JCore's ReportSender. JPush's report server can't be reached here, so a report
 * is only written to the log.
 */
package cn.jiguang.net.report;

import android.content.Context;

import cn.jiguang.log.Logger;

import org.json.JSONObject;

public class ReportSender {
    public static void send(Context context, JSONObject report) {
        Logger.verbose("ReportSender", "report not sent (no JPush server): " + report);
    }
}
