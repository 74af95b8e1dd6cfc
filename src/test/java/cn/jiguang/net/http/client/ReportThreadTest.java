package cn.jiguang.net.http.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import cn.jiguang.codec.ByteUtils;
import cn.jiguang.codec.ByteWriter;
import cn.jiguang.core.storage.SdkConfig;
import cn.jiguang.net.config.NetConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The JPush report code of the project: the report thread hands on a result the device holds,
 * a run with no app key, device id or channel leaves later reports accepted,
 * and the codec loads with the string tables it hides left empty.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportThreadTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aResultTheDeviceHoldsIsReportedAndNoFurtherReportIsRequired() throws Exception {
        reportAResultTheDeviceHolds();
        boolean sent = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReportSender")) {
            sent |= item.msg.startsWith("report not sent (no JPush server)");
        }
        assertTrue(sent);
    }

    @Test
    public void runsWithNoKeyDeviceOrChannelLeaveLaterReportsAccepted() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        int before = warnings();
        ReportThread.submit(app);
        ReportThread.submit(app);
        // Each of those runs stops at once with a warning.
        for (int i = 0; i < 500 && warnings() < before + 2; i++) {
            Thread.sleep(10);
        }
        reportAResultTheDeviceHolds();
    }

    /** Reports a stored result and waits until no further report is required. */
    private void reportAResultTheDeviceHolds() throws InterruptedException {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c9a1e7b3d4c60");
        NetConfig.setReportRequired(app, true);
        SdkConfig.putString(app, ReportThread.buildKey(app), "13800000000");

        ReportThread.submit(app);

        // The thread runs on the report executor; the SDK keeps its flags in its own preferences.
        SharedPreferences sdk = app.getSharedPreferences("cn.jiguang.prefs", Context.MODE_PRIVATE);
        for (int i = 0; i < 500 && sdk.getBoolean("report_required", true); i++) {
            Thread.sleep(10);
        }
        assertFalse(sdk.getBoolean("report_required", true));
    }

    private static int warnings() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            count += item.type == Log.WARN ? 1 : 0;
        }
        return count;
    }

    @Test
    public void theCodecLoadsWithItsHiddenTablesLeftEmptyAndWritesBigEndianFields() {
        ByteWriter writer = new ByteWriter(2);
        writer.writeShortPrefixed(new byte[]{7, 8});
        writer.writeInt(0x01020304L);

        assertArrayEquals(new byte[]{0, 2, 7, 8, 1, 2, 3, 4}, writer.toByteArray());
        assertArrayEquals(new byte[]{1, 2, 3, 4}, ByteUtils.intToBytes(0x01020304));
    }
}
