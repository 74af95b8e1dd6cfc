/*
 * Looks up a phone number for this app and device from a remote host, on a background executor,
 * and hands the result to the SDK's report channel. submit queues an instance; run picks one or
 * more hosts through loadHost, and report sends a request signed by sign, then reads a JSON reply
 * whose encrypted field is turned into a number by parsePhone. When the reply is not JSON,
 * saveResponse writes it to two private files and retryRequest uploads the packed file,
 * alternating with processResponse until a JSON reply arrives or the retry limit is reached.
 * storeResult caches the number and forwards it encrypted through ReportSender. Static state is
 * shared by every instance: the text table, the executor, the lock over the temporary files, the
 * running counter and the cookie manager.
 */
package cn.jiguang.net.http.client;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Patterns;

import cn.jiguang.net.HttpUtils;
import cn.jiguang.core.common.RequestUtils;
import cn.jiguang.core.common.crypto.CipherUtils;
import cn.jiguang.core.io.IoUtils;
import cn.jiguang.core.storage.Preferences;
import cn.jiguang.core.storage.SdkConfig;
import cn.jiguang.log.Logger;
import cn.jiguang.net.config.NetConfig;
import cn.jiguang.net.report.ReportSender;
import cn.jiguang.utils.AndroidUtils;
import cn.jiguang.utils.BytesFormatter;
import cn.jiguang.utils.FileUtils;
import cn.jiguang.utils.StreamUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends Thread but is handed to an executor through execute, so only its run method is used and
 * it runs on the executor's worker thread.
 */
public final class ReportThread extends Thread {

    /**
     * Text table built by the static initializer; every log tag, header name, preference key, JSON
     * field and message in the class is read from it by index.
     */
    private static final String[] strings;
    /**
     * Single-thread executor, so submitted instances run strictly one after another.
     */
    private static ExecutorService executor;
    /**
     * Serialises the save-and-upload path in report, because both temporary files have fixed names
     * in the app's files directory.
     */
    private static Object lock;
    /**
     * Count of run calls in progress; run raises it on entry and lowers it in finally, and submit
     * reads it.
     */
    private static AtomicInteger runningCount;
    /**
     * Shared by all instances; sendRequest reads cookies from it for each request, and
     * storeCookies adds the cookies each response sets.
     */
    private static CookieManager cookieManager;
    private Context appContext;
    private String appKey;
    private String deviceId;
    private String channelId;
    /**
     * Host URL chosen by loadHost; report and retryRequest append the same path and query to it.
     */
    private String baseUrl;
    /**
     * Counts the uploads in one chain of retryRequest calls; report resets it to 0 under the lock
     * before the chain starts.
     */
    private int retryCount = 0;

    private ReportThread() {
    }

    /**
     * Reads the app key, device id and channel id through AndroidUtils, passing the current field
     * values as the second argument.
     */
    private ReportThread(Context context) {
        String appKey = AndroidUtils.getAppKey(context, this.appKey);
        String deviceId = AndroidUtils.getDeviceId(context, this.deviceId);
        String channelId = AndroidUtils.getChannelId(context, this.channelId);

        // Each new instance replaces the static manager and installs it as the process-wide
        // default handler, so cookies gathered by earlier instances are no longer sent.
        cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(cookieManager);

        this.appContext = context;
        this.appKey = appKey;
        this.deviceId = deviceId;
        this.channelId = channelId;
    }

    /**
     * Maps a channel name, compared case-insensitively, to the codes 2, 0 or 1; an empty name or
     * an unmatched one gives -1. These are the same codes run derives from channel prefixes and
     * passes to loadHost as a host index.
     */
    public static int parseType(String channel) {
        if (BytesFormatter.isEmpty(channel)) {
            return -1;
        } else if (channel.equalsIgnoreCase(strings[49])) {
            return 2;
        } else if (channel.equalsIgnoreCase(strings[47])) {
            return 0;
        } else {
            return channel.equalsIgnoreCase(strings[48]) ? 1 : -1;
        }
    }

    /**
     * Sends one request to url, or a multipart upload of file under fieldName when file is not
     * null, and retries up to four attempts in all. Returns null on a 404, on an unfollowed
     * redirect or when a failed attempt finds no network. After the fourth failed attempt it
     * returns a response with code -1. A read body is returned with its status and headers.
     */
    private HttpResponse sendRequest(Context context, String url, int redirectsLeft, long retryInterval, boolean followRedirects, File file, String fieldName) {
        Logger.verbose(strings[4], strings[12]);
        Logger.verbose(strings[4], strings[25] + url + strings[32] + (file != null ? file.getAbsolutePath() : null) + strings[38] + fieldName + strings[33] + (file != null ? file.getName() : null) + strings[2] + followRedirects);
        // Out-of-range intervals fall back to 2000 ms: 30000 is kept, while 0 (the value redirects
        // pass) or 100 becomes 2000.
        long interval = retryInterval >= 200L && retryInterval <= 60000L ? retryInterval : 2000L;

        // The boundary is made once per call, so every retry of the same upload uses the same
        // boundary.
        String boundary = UUID.randomUUID().toString();
        String delimiter = strings[39];
        String lineEnd = strings[15];
        String contentType = strings[1];
        if (cookieManager == null) {
            cookieManager = new CookieManager();
        }

        // attempt counts failed tries; with the check attempt >= 3 below, tries 0 to 3 run, four
        // in all.
        int attempt = 0;
        InputStream stream = null;
        Map<String, List<String>> headers = null;
        int responseCode = -1;
        HttpURLConnection connection = null;

        while (true) {
            String body = null;
            try {
                // A new connection is opened on every attempt and disconnected in finally.
                connection = HttpUtils.openConnection(context, url);
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);
                connection.setRequestMethod(strings[37]);
                connection.setRequestProperty(strings[36], strings[9]);
                connection.addRequestProperty(strings[30], strings[14]);
                // This system property is set only on API levels below 8.
                if (Integer.parseInt(Build.VERSION.SDK) < 8) {
                    System.setProperty(strings[7], strings[41]);
                }
                // When the shared store holds any cookies, they are joined and sent as one request
                // header.
                if (cookieManager.getCookieStore().getCookies().size() > 0) {
                    connection.setRequestProperty(strings[31], TextUtils.join("", cookieManager.getCookieStore().getCookies()));
                }
                // report and retryRequest pass false, so a 302 reaches the code below and is
                // followed by hand instead of by the connection.
                connection.setInstanceFollowRedirects(followRedirects);
                Logger.verbose(strings[4], strings[6] + file);
                // Builds the multipart body by hand: a delimiter and boundary line, a disposition
                // line with the field and file names, a type line, a blank line, the file bytes
                // copied in 1024-byte chunks, then the closing delimiter-boundary-delimiter line.
                if (file != null) {
                    connection.setRequestProperty(strings[35], contentType + strings[28] + boundary);
                    OutputStream outputStream = connection.getOutputStream();
                    DataOutputStream output = new DataOutputStream(outputStream);
                    StringBuffer header = new StringBuffer().append(delimiter).append(boundary).append(lineEnd);
                    header.append(strings[43] + fieldName + strings[22] + file.getName() + "" + lineEnd);
                    output.write(header.append(strings[20] + lineEnd).append(lineEnd).toString().getBytes());
                    InputStream fileInput = new FileInputStream(file);
                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = fileInput.read(buffer)) != -1) {
                        output.write(buffer, 0, read);
                    }
                    fileInput.close();
                    output.write(lineEnd.getBytes());
                    output.write((delimiter + boundary + delimiter + lineEnd).getBytes());
                    output.flush();
                    output.close();
                }

                responseCode = connection.getResponseCode();
                // Cookies are stored before the status is checked, so cookies set by a redirect
                // response are sent with the follow-up request.
                storeCookies(connection.getHeaderFields());
                Logger.verbose(strings[4], strings[42] + responseCode);
                if (responseCode == 302) {
                    String location = connection.getHeaderField(strings[34]);
                    Logger.verbose(strings[4], strings[19] + location);
                    // redirectsLeft goes down by one per hop and the recursion stops only below
                    // zero: starting at 10, the calls run with 10 down to -1, so up to eleven
                    // redirects are followed. The redirect request never carries the file, so an
                    // upload is not resent to the new location.
                    if (redirectsLeft >= 0) {
                        return sendRequest(context, location, redirectsLeft - 1, 0L, followRedirects, null, null);
                    }
                    return null;
                }
                if (responseCode == 200) {
                    stream = connection.getInputStream();
                    headers = connection.getHeaderFields();
                    // The whole body is read into memory and decoded with the charset named in
                    // strings[9].
                    body = new String(StreamUtils.readBytes(stream), strings[9]);
                }
            } catch (SSLPeerUnverifiedException e) {
                // Any failure in one attempt is logged and falls through to the retry checks
                // below.
                Logger.severe(strings[4], strings[24]);
            } catch (Exception e) {
                Logger.debug(strings[4], strings[10], e);
            } catch (AssertionError e) {
                Logger.severe(strings[4], strings[21] + e.toString());
            } finally {
                // Closing the stream and disconnecting run after every attempt, whether or not it
                // succeeded.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }

            // body is set only when the status was 200 and the read finished, so a returned
            // response carries that body.
            if (body != null) {
                String result;
                if (responseCode >= 200 && responseCode < 300) {
                    if (body == null) {
                        try {
                            Logger.debug(strings[4], strings[3], null);
                            result = strings[5];
                        } catch (Exception e) {
                            Logger.verbose(strings[4], strings[18], e);
                            result = strings[5];
                        }
                    } else {
                        result = body;
                    }
                } else if (responseCode >= 400 && responseCode < 500) {
                    if (400 == responseCode) {
                        Logger.info(strings[4], strings[23] + url);
                        result = strings[26];
                    } else if (401 == responseCode) {
                        Logger.info(strings[4], strings[0] + url);
                        result = strings[5];
                    } else if (404 == responseCode) {
                        Logger.info(strings[4], strings[8] + url);
                        result = strings[5];
                    } else if (406 == responseCode) {
                        Logger.info(strings[4], strings[27] + url);
                        result = strings[5];
                    } else if (408 == responseCode) {
                        Logger.info(strings[4], strings[16] + url);
                        result = strings[5];
                    } else if (409 == responseCode) {
                        Logger.info(strings[4], strings[11] + url);
                        result = strings[5];
                    } else {
                        result = null;
                    }
                } else if (responseCode >= 500 && responseCode < 600) {
                    Logger.info(strings[4], strings[40] + responseCode + strings[29] + url);
                    result = strings[5];
                } else {
                    Logger.info(strings[4], strings[17] + responseCode + strings[29] + url);
                    result = strings[5];
                }
                return new HttpResponse(responseCode, headers, result);
            }

            // A 404 ends the call at once, without the retry delay.
            if (responseCode == 404) {
                return null;
            }

            // A failed attempt is not retried when the device reports no network connection.
            if (responseCode != 200 && !AndroidUtils.isNetworkConnected(context)) {
                return null;
            }

            if (attempt >= 3) {
                return new HttpResponse(-1, headers, strings[13]);
            }

            ++attempt;
            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                // an interrupted wait still retries
            }
        }
    }

    /**
     * Chooses the host for index 0, 1 or 2 from SdkConfig under a key made of a prefix and the
     * index (index 1 reads the prefix followed by "1"), with a shared default. Any other index
     * gets the default directly. The host is kept in baseUrl and also returned.
     */
    private String loadHost(int index) {
        Context context = this.appContext;
        String host;
        if (index >= 0 && index < 3) {
            host = SdkConfig.getString(context, new StringBuilder(strings[110]).append(index).toString(), strings[109]);
        } else {
            host = strings[109];
        }

        this.baseUrl = host;
        Logger.verbose(strings[4], strings[108] + this.baseUrl);
        return this.baseUrl;
    }

    /**
     * Writes the response to the temporary files and, if that succeeds, uploads them via
     * retryRequest; otherwise returns null. Together with retryRequest this forms the retry
     * recursion.
     */
    private String processResponse(String query, HttpResponse response) {
        return saveResponse(this.appContext, response) ? this.retryRequest(query) : null;
    }

    /**
     * TreeMap iterates in ascending key order, so the values are joined in a fixed order; keys are
     * not part of the signed text. For {a=1, b=2} the hash input is "12" followed by the secret
     * key, and the hash is upper-cased. An empty map gives null.
     */
    private String sign(TreeMap<String, String> params) {
        if (params.size() == 0) {
            Logger.warn(strings[4], strings[92]);
            return null;
        } else {
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
            StringBuilder values = new StringBuilder();

            while (iterator.hasNext()) {
                values.append(iterator.next().getValue());
            }

            String secretKey = NetConfig.getSecretKey(this.appContext);
            Logger.verbose(strings[4], strings[89]);
            String signature = AndroidUtils.hash(values.toString() + secretKey).toUpperCase();
            Logger.verbose(strings[4], strings[90] + values);
            Logger.verbose(strings[4], strings[91] + signature);
            return signature;
        }
    }

    /**
     * The counter rises only once a task starts on the executor, so tasks still waiting in its
     * queue are not counted by this check.
     */
    public static void submit(Context context) {
        Logger.verbose(strings[4], strings[88]);
        if (runningCount.get() < 2) {
            executor.execute(new ReportThread(context));
        } else {
            Logger.verbose(strings[4], strings[87]);
        }
    }

    /**
     * Each value of the cookie header is parsed, and only the first cookie it yields is stored,
     * with a null URI. A response without that header adds nothing.
     */
    private static void storeCookies(Map<String, List<String>> headerFields) {
        List<String> cookies = headerFields.get(strings[50]);
        if (cookies != null) {
            for (String cookie : cookies) {
                cookieManager.getCookieStore().add(null, HttpCookie.parse(cookie).get(0));
            }
        }
    }

    /**
     * Returns true only when the response was written to the first file and that file was packed
     * into the second. A null context or a null response gives false.
     */
    private static boolean saveResponse(Context context, HttpResponse httpResponse) {
        if (context == null) {
            Logger.warn(strings[4], strings[122]);
            return false;
        } else if (httpResponse != null) {
            try {
                Logger.verbose(strings[4], strings[115] + httpResponse);
            } catch (Exception e) {
                Logger.info(strings[4], strings[120], e);
            }

            FileOutputStream stream = null;
            String filename = strings[79];
            StringBuilder data = new StringBuilder("");

            // Each header becomes one line: the name and a separator, then its values joined by a
            // second separator. An entry with a null key, which HttpURLConnection uses for the
            // status line, is written as values only. For {X=[a, b]} the line is X, separator, a,
            // separator, b, newline.
            if (httpResponse.headers != null && httpResponse.headers.size() > 0) {
                Iterator<Map.Entry<String, List<String>>> entries = httpResponse.headers.entrySet().iterator();

                while (entries.hasNext()) {
                    Map.Entry<String, List<String>> entry = entries.next();
                    if (entry.getKey() != null) {
                        data.append(entry.getKey()).append(strings[112]);
                    }

                    Iterator<String> values = entry.getValue().iterator();
                    if (values.hasNext()) {
                        while (true) {
                            data.append(values.next());
                            if (!values.hasNext()) {
                                break;
                            }

                            data.append(strings[117]);
                        }
                    }

                    data.append("\n");
                }
            }

            // A fixed marker always separates the header lines from the body, even when there are
            // no headers or no body.
            data.append(strings[119]);
            if (!TextUtils.isEmpty(httpResponse.body)) {
                data.append(httpResponse.body);
            }

            try {
                // The old file is deleted first and then reopened with mode 0 (MODE_PRIVATE), so
                // the content is replaced and not appended.
                context.deleteFile(filename);
                stream = context.openFileOutput(filename, 0);
                byte[] bytes = data.toString().getBytes(strings[9]);
                stream.write(bytes);
            } catch (FileNotFoundException e) {
                Logger.info(strings[4], strings[118] + filename + strings[123] + e.getMessage());
                return false;
            } catch (UnsupportedEncodingException e) {
                Logger.info(strings[4], strings[113] + filename + strings[116] + e.getMessage());
                return false;
            } catch (IOException e) {
                Logger.info(strings[4], strings[121] + filename + strings[116] + e.getMessage());
                return false;
            } catch (NullPointerException e) {
                Logger.info(strings[4], strings[114] + filename + strings[111] + e.getMessage());
                return false;
            } finally {
                IoUtils.closeQuietly(stream);
            }

            // The packed file is rebuilt from scratch from the single file just written;
            // retryRequest uploads it.
            try {
                filename = strings[73];
                context.deleteFile(filename);
                String directory = context.getFilesDir() + File.separator;
                List<File> files = new ArrayList<>();
                files.add(new File(directory + strings[79]));
                FileUtils.packFiles(files, new File(directory + filename));
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Builds the signed query, requests baseUrl with it, and returns true only when a valid phone
     * number was found and stored. Up to six parameters are signed: the identifiers that are not
     * empty plus three fixed entries. The signature is then added under its own key.
     */
    private boolean report(String appKey, String deviceId, String channelId) {
        Logger.verbose(strings[4], strings[76] + appKey + strings[83] + deviceId + strings[80] + channelId);
        TreeMap<String, String> params = new TreeMap<>();
        if (!BytesFormatter.isEmpty(appKey)) {
            params.put(strings[56], appKey);
        }

        if (!BytesFormatter.isEmpty(deviceId)) {
            params.put(strings[62], deviceId);
        }

        if (!BytesFormatter.isEmpty(channelId)) {
            params.put(strings[60], channelId);
        }

        params.put(strings[86], SdkConfig.getString(this.appContext, strings[82], strings[75]));
        params.put(strings[78], SdkConfig.getString(this.appContext, strings[81], ""));
        params.put(strings[84], RequestUtils.getRequestId());
        // sign runs before the signature entry exists, so the signature covers only the entries
        // put above.
        params.put(strings[85], this.sign(params));
        String query = "";

        // Entries are appended in TreeMap key order, each value URL-encoded with the charset in
        // strings[9].
        for (Map.Entry<String, String> entry : params.entrySet()) {
            try {
                query = query + "" + entry.getKey() + "" + URLEncoder.encode(entry.getValue(), strings[9]);
            } catch (UnsupportedEncodingException e) {
                // a parameter that cannot be encoded is left out
            }
        }

        Logger.verbose(strings[4], strings[77] + query);

        HttpResponse response;
        try {
            // Up to ten redirects, a 30-second delay between retries, manual redirect handling and
            // no upload.
            response = this.sendRequest(this.appContext, this.baseUrl + strings[71] + query, 10, 30000L, false, null, null);
        } catch (Throwable e) {
            return false;
        }

        if (response == null) {
            return false;
        }

        Logger.verbose(strings[4], strings[72] + response.code + strings[69] + response.body);
        // This also rejects the code -1 response that sendRequest returns after exhausting its
        // retries.
        if (response.code != 200) {
            return false;
        } else {
            String phone = null;
            JSONObject json = parseJson(response.body);
            if (json != null) {
                // A JSON reply counts only when its status field equals 200; a missing field reads
                // as -1 and fails.
                if (json.optInt(strings[66], -1) != 200) {
                    return false;
                }

                phone = this.parsePhone(json.optString(strings[55]));
            } else if (response.headers != null || !TextUtils.isEmpty(response.body)) {
                synchronized (lock) {
                    this.retryCount = 0;

                    try {
                        phone = this.processResponse(query, response);
                    } catch (Throwable e) {
                        // the upload failed; phone stays empty
                    }

                    this.appContext.deleteFile(strings[79]);
                    this.appContext.deleteFile(strings[73]);
                }
            }

            if (!TextUtils.isEmpty(phone)) {
                this.storeResult(phone);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Hashes the concatenated app key, device id and channel id, each defaulting to "". A null
     * context gives "", and callers then fall back to the fixed key in strings[61].
     */
    public static String buildKey(Context context) {
        if (context == null) {
            Logger.warn(strings[4], strings[64]);
            return "";
        } else {
            String key = AndroidUtils.hash(AndroidUtils.getAppKey(context, "") + AndroidUtils.getDeviceId(context, "") + AndroidUtils.getChannelId(context, ""));
            Logger.verbose(strings[4], strings[65] + key);
            return key;
        }
    }

    /**
     * Decrypts the value; an empty result gives null, and so does a result the whole of which does
     * not match Android's Patterns.PHONE.
     */
    private String parsePhone(String encrypted) {
        String phone = this.decrypt(encrypted);
        Logger.verbose(strings[4], strings[45] + phone);
        if (BytesFormatter.isEmpty(phone)) {
            Logger.warn(strings[4], strings[44]);
            return null;
        }
        if (!Patterns.PHONE.matcher(phone).matches()) {
            Logger.warn(strings[4], strings[46]);
            phone = null;
        }
        return phone;
    }

    /**
     * Returns null for empty text or text that is not a JSON object, instead of throwing.
     */
    private static JSONObject parseJson(String text) {
        JSONObject json = null;

        try {
            if (!TextUtils.isEmpty(text)) {
                json = new JSONObject(text);
            }
        } catch (Exception e) {
            // not JSON; null is returned
        }

        return json;
    }

    /**
     * Uploads the packed response file, under the form field in strings[68], to the same URL and
     * query as the first request. A JSON reply with status 200 yields the decrypted number. A
     * reply that is not JSON triggers another save and upload, until retryCount exceeds 4. With
     * the count starting at 0, calls run with counts 0 to 5, so at most six uploads are made per
     * report.
     */
    private String retryRequest(String query) {
        Logger.info(strings[4], strings[70] + query);
        if (TextUtils.isEmpty(query)) {
            Logger.warn(strings[4], strings[67]);
            return null;
        } else {
            String result = null;
            HttpResponse response;
            try {
                response = this.sendRequest(this.appContext, this.baseUrl + strings[71] + query, 10, 30000L, false, new File(this.appContext.getFilesDir() + File.separator + strings[73]), strings[68]);
            } catch (Throwable e) {
                return result;
            }

            Logger.verbose(strings[4], strings[72] + response.code + strings[69] + response.body);
            if (response.code != 200) {
                return null;
            } else {
                JSONObject json = parseJson(response.body);
                if (json != null) {
                    if (json.optInt(strings[66], -1) != 200) {
                        return null;
                    }

                    return this.parsePhone(json.optString(strings[55]));
                } else {
                    if (response.headers != null || !TextUtils.isEmpty(response.body)) {
                        if (this.retryCount > 4) {
                            return null;
                        }

                        ++this.retryCount;

                        try {
                            // processResponse overwrites the temporary files with this newer
                            // response before the next upload.
                            result = this.processResponse(query, response);
                        } catch (Throwable e) {
                            // the upload failed; result stays empty
                        }
                    }

                    return result;
                }
            }
        }
    }

    /**
     * Caches the number under the identifier hash, the same key run reads, so a later run can skip
     * the network. Then builds a JSON object with the number and the non-empty identifiers. This
     * is encrypted, wrapped with the SDK version and a type field, and sent through ReportSender.
     */
    private void storeResult(String phone) {
        Logger.verbose(strings[4], strings[52] + phone);
        Context context = this.appContext;
        String key = buildKey(context);
        SdkConfig.putString(context, BytesFormatter.isEmpty(key) ? strings[61] : key, phone);

        try {
            JSONObject content = new JSONObject();
            content.put(strings[55], phone);
            if (!BytesFormatter.isEmpty(this.appKey)) {
                content.put(strings[56], this.appKey);
            }

            if (!BytesFormatter.isEmpty(this.channelId)) {
                content.put(strings[60], this.channelId);
            }

            if (!BytesFormatter.isEmpty(this.deviceId)) {
                content.put(strings[62], this.deviceId);
            }

            String data = content.toString();

            try {
                data = SdkConfig.encrypt(data);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!BytesFormatter.isEmpty(data)) {
                JSONObject message = new JSONObject();
                message.put(strings[58], data);
                message.put(strings[51], SdkConfig.getVersion());
                message.put(strings[57], strings[59]);
                Logger.verbose(strings[4], strings[54] + data);
                Logger.verbose(strings[4], strings[63] + message.toString());
                ReportSender.send(this.appContext, message);
                // The report-required flag is cleared only after the message has been handed to
                // ReportSender.
                NetConfig.setReportRequired(this.appContext, false);
            }
        } catch (JSONException e) {
            Logger.error(strings[4], strings[53], e);
        }
    }

    /**
     * The decryption key is the first 16 characters of the secret key; any exception, including
     * from a shorter key, is logged and gives null.
     */
    private String decrypt(String encrypted) {
        try {
            return CipherUtils.decrypt(encrypted, NetConfig.getSecretKey(this.appContext).substring(0, 16));
        } catch (Exception e) {
            Logger.warn(strings[4], strings[74] + e.getMessage());
            return null;
        }
    }

    @Override
    public final void run() {
        // Raised before anything else and lowered in finally, so every early return and exception
        // keeps the count balanced.
        runningCount.incrementAndGet();

        try {
            if (BytesFormatter.isEmpty(this.appKey) && BytesFormatter.isEmpty(this.deviceId) && BytesFormatter.isEmpty(this.channelId)) {
                Logger.warn(strings[4], strings[101]);
                return;
            }

            Context context = this.appContext;
            String key = buildKey(context);
            String storedResult = SdkConfig.getString(context, BytesFormatter.isEmpty(key) ? strings[61] : key, "");
            int hostIndex = 0;
            // A cached number is resent without any request unless the flag in strings[100] is
            // true; in that case a fresh lookup runs.
            if (!BytesFormatter.isEmpty(storedResult) && !Preferences.getBoolean(this.appContext, strings[100], Boolean.valueOf(false)).booleanValue()) {
                this.storeResult(storedResult);
            } else {
                // The time of each network lookup is saved before any host is tried.
                Preferences.putLong(this.appContext, strings[103], Long.valueOf(System.currentTimeMillis()));
                String channelId = this.channelId;
                int type;
                if (!BytesFormatter.isEmpty(channelId)) {
                    // The channel prefix selects the host index: the first group gives 0, the
                    // second 1, the third 2, and any other prefix, or no channel, gives -1.
                    if (channelId.startsWith(strings[96]) || channelId.startsWith(strings[93]) || channelId.startsWith(strings[98]) || channelId.startsWith(strings[102])) {
                        type = 0;
                    } else if (channelId.startsWith(strings[97]) || channelId.startsWith(strings[106]) || channelId.startsWith(strings[107])) {
                        type = 1;
                    } else if (channelId.startsWith(strings[99]) || channelId.startsWith(strings[94]) || channelId.startsWith(strings[95])) {
                        type = 2;
                    } else {
                        type = -1;
                    }
                } else {
                    type = -1;
                }

                Logger.verbose(strings[4], strings[104] + type);
                if (type == -1) {
                    // unknown type: try each configured host until a report succeeds
                    String lastUrl = "";
                    // Hosts 0 to 2 are tried in order, stopping at the first successful report. A
                    // host that is empty, or the same as the one just tried, is skipped: with
                    // hosts A, A, B only A and B are requested.
                    while (hostIndex < 3) {
                        this.loadHost(hostIndex);
                        Logger.verbose(strings[4], strings[104] + hostIndex);
                        ++hostIndex;
                        if (!BytesFormatter.isEmpty(this.baseUrl) && !lastUrl.equals(this.baseUrl)) {
                            lastUrl = this.baseUrl;
                            if (this.report(this.appKey, this.deviceId, this.channelId)) {
                                break;
                            }
                        } else {
                            Logger.verbose(strings[4], strings[105]);
                        }
                    }
                } else {
                    // A known type tries only its own host, once, whether or not the report
                    // succeeds.
                    this.loadHost(type);
                    if (!BytesFormatter.isEmpty(this.baseUrl)) {
                        this.report(this.appKey, this.deviceId, this.channelId);
                    }
                }
            }
        } catch (Exception e) {
            // any failure only ends this run
        } finally {
            runningCount.decrementAndGet();
        }
    }

    static {
        // The text table is filled before the executor, lock and counter are created.
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", ""
        };
        // Holds 124 entries, matching the highest index read in the class, strings[123].
        String[] decoded = new String[124];

        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int position = 0;
            // each character is XORed with a five-value repeating key; an empty string stays empty
            while (position < chars.length) {
                int key;
                switch (position % 5) {
                    case 0:
                        key = 61;
                        break;
                    case 1:
                        key = 127;
                        break;
                    case 2:
                        key = 15;
                        break;
                    case 3:
                        key = 36;
                        break;
                    default:
                        key = 89;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
                position++;
            }
            // Each decoded string is interned, so equal texts share one instance.
            decoded[index] = new String(chars).intern();
        }

        strings = decoded;
        executor = Executors.newSingleThreadExecutor();
        lock = new Object();
        runningCount = new AtomicInteger();
    }
}
