package com.telnolio.glycuresis.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.ex.HttpException;

/**
 * The app's requests reach its server (the stand-in, through the glycuresis.server setting) and
 * come back to the app's callbacks on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {
    @Rule
    public AppServerRule app = new AppServerRule();

    /** Keeps what BaseHttpCallback hands on. */
    static class Answer extends BaseHttpCallback<String> {
        String body;
        Throwable error;
        boolean failed;
        HttpException empty;
        Looper looper;

        @Override
        public void onSuc(String body) {
            this.body = body;
            looper = Looper.myLooper();
        }

        @Override
        public void onErr(Throwable error, boolean isOnCallback) {
            this.error = error;
            failed = true;
            looper = Looper.myLooper();
        }

        @Override
        public void onEmptyErrorResult(HttpException httpException) {
            empty = httpException;
        }
    }

    @Test
    public void aRecordPostedIsListedBackOnTheMainThread() throws Exception {
        Map<String, String> record = new HashMap<>();
        record.put("user_id", "7");
        record.put("glucose", "6.5");
        record.put("time_slot", "random");
        final Answer added = new Answer();
        HttpHelper.postParams("http://api.glucose-app.example/webapp/Bloodglucoserecordingindex/add", record, added);
        app.await(() -> added.body != null);

        Map<String, Object> query = new HashMap<>();
        query.put("user_id", 7);
        query.put("page_num", "1");
        query.put("page_size", "20");
        final Answer listed = new Answer();
        HttpHelper.getParams("http://api.health.example/webapp/Bloodglucoserecordingindex/lists", query, listed);
        app.await(() -> listed.body != null);

        assertSame(Looper.getMainLooper(), listed.looper);
        JSONObject json = new JSONObject(listed.body);
        assertEquals(1, json.getInt("status"));
        JSONArray rows = json.getJSONArray("result");
        assertEquals(1, rows.length());
        assertEquals("6.5", rows.getJSONObject(0).getString("glucose"));
        assertEquals("random", rows.getJSONObject(0).getString("time_slot"));
    }

    @Test
    public void aMissingRecordIsA404ThatGoesToOnEmptyErrorResult() throws Exception {
        Map<String, String> query = new HashMap<>();
        query.put("id", "42");
        final Answer answer = new Answer();
        HttpHelper.postParams("https://api.glucose-app.example/webapp/Bloodglucoserecordingindex/read", query, answer);
        app.await(() -> answer.failed);

        assertEquals(404, answer.empty.getCode());
        assertEquals("暂无数据", new JSONObject(answer.empty.getResult()).getString("message"));
        assertSame(answer.empty, answer.error);
        assertNull(answer.body);
    }

    @Test
    public void aSignedRequestCarriesTheUserKeyTimestampAndSign() throws Exception {
        AppPrefs.putString("SKEY_USER_KEY", "key1");
        AppPrefs.putString("SKEY_USER_SECRET", "secret1");
        Map<String, String> params = new HashMap<>();
        params.put("member_id", "m1");
        params.put("timestamp", "1500000000");
        params.put("sign", "");
        params.put("sign_type", "");
        final Answer answer = new Answer();
        HttpHelper.postSigned("https://api.mall.example/webapp/Address/set_default", params, answer);
        app.await(() -> answer.body != null);

        List<Map<String, Object>> stored = app.server().records("webapp/address");
        assertEquals(1, stored.size());
        Map<String, Object> sent = stored.get(0);
        assertEquals("m1", sent.get("member_id"));
        assertEquals("key1", sent.get("user_key"));
        assertEquals("1500000000", sent.get("timestamp"));
        assertEquals(md5("key1" + "1500000000" + "secret1"), sent.get("sign"));
        assertEquals("MD5", sent.get("sign_type"));
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
