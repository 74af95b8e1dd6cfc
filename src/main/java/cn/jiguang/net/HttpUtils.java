/*
 * Sends blocking HTTP GET and POST requests through HttpURLConnection and turns each outcome,
 * including failures, into an HttpResponse with a status code and body; it also builds query
 * strings and parses dates. executeGet and executePost follow one path: openConnection picks a
 * direct or proxied connection, HTTPS connections get a newly initialized SSL socket factory,
 * applyConfig copies headers and timeouts, the body is read and decoded with CHARSET, and
 * fillResponse copies the status and two headers. Exceptions become fixed status codes instead of
 * being thrown. The static sslHandshakeFailed flag is shared by every call, so a handshake failure
 * in one request arms a rewritten-URL retry for a later one. All string constants come from a
 * table decoded once in the static initializer.
 */
package cn.jiguang.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import cn.jiguang.log.Logger;
import cn.jiguang.utils.BytesFormatter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;

public class HttpUtils {
    /**
     * Set to true by an SSL handshake failure in either request method and never cleared here; a
     * later handshake failure while it is true may trigger the rewritten-URL retry.
     */
    private static boolean sslHandshakeFailed = false;
    /**
     * Replaced by every call to initSslContext, which both request methods make for each HTTPS
     * connection.
     */
    private static SSLContext sslContext;
    /**
     * Public switch: when false, handshake failures still get code 3005 but are never retried.
     */
    public static boolean sslRetryEnabled = true;
    public static final String PARAM_SEPARATOR = "";
    public static final String PAIR_SEPARATOR = "";
    public static final String PARAM_PREFIX = "";
    public static final String PARAM_SUFFIX = "";
    public static final String PROXY_HOST;
    public static final String CHARSET;
    private static final SimpleDateFormat dateFormat;
    /**
     * Decoded strings used only by index: logging arguments, header names, the SSL protocol name,
     * the POST method, URL prefixes, permission, service and network names, and the date pattern.
     * Reordering the table changes every use.
     */
    private static final String[] lookupStrings;

    static {
        // Encoded string table: CHARSET, PROXY_HOST, then the 32 lookup strings
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", ""
        };
        // One slot per encoded entry; the copies below need at least 34 entries, two for the named
        // constants and 32 for the lookups.
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            // Each character is XORed with a rolling five-value key
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                // The key repeats every five characters: position 7 gives 7 % 5 = 2 and uses 50,
                // and position 10 wraps back to 33.
                switch (pos % 5) {
                    case 0:
                        key = 33;
                        break;
                    case 1:
                        key = 77;
                        break;
                    case 2:
                        key = 50;
                        break;
                    case 3:
                        key = 54;
                        break;
                    default:
                        key = 70;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        CHARSET = decoded[0];
        PROXY_HOST = decoded[1];
        // Indices 2 to 33 of decoded become lookupStrings[0] to lookupStrings[31], so
        // lookupStrings[i] is decoded[i + 2].
        String[] strings = new String[32];
        System.arraycopy(decoded, 2, strings, 0, strings.length);
        lookupStrings = strings;
        // Built from the last lookup string, so it must stay after lookupStrings is assigned.
        dateFormat = new SimpleDateFormat(lookupStrings[31], Locale.ENGLISH);
    }

    /**
     * Returns epoch milliseconds from the shared dateFormat; any failure, including null input or
     * text not matching the pattern, prints the trace and yields -1.
     */
    public static long parseDate(String date) {
        try {
            long time = dateFormat.parse(date).getTime();
            return time;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return -1L;
        }
    }

    /**
     * Returns null only for a null request; otherwise the response carries the server's status
     * code on success or one of the fixed codes set below.
     */
    public static HttpResponse executeGet(Context context, HttpRequest httpRequest) {
        if (httpRequest == null) {
            return null;
        }
        // Created before connecting so every catch block has a response to fill, tagged with the
        // URL as given.
        HttpResponse httpResponse = new HttpResponse(httpRequest.getUrl());
        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = HttpUtils.openConnection(context, httpRequest.getUrl());
            // The socket factory must be set before the connection opens, which happens later when
            // the input stream or response code is first requested.
            if (httpURLConnection instanceof HttpsURLConnection) {
                HttpUtils.initSslContext();
                if (sslContext != null) {
                    ((HttpsURLConnection)httpURLConnection).setSSLSocketFactory(sslContext.getSocketFactory());
                }
            }
            // Headers and timeouts go on before getInputStream because request properties can't be
            // changed once connected.
            HttpUtils.applyConfig(httpRequest, httpURLConnection);
            if (httpRequest.needsResponseBody()) {
                byte[] data = HttpUtils.readStream(httpURLConnection.getInputStream());
                if (data != null) {
                    httpResponse.setResponseBody(new String(data, CHARSET));
                }
            }
            // Runs after the body is read, so a failure while reading skips it and the catch
            // block's code stands.
            HttpUtils.fillResponse(httpURLConnection, httpResponse);
        }
        catch (MalformedURLException malformedURLException) {
            Logger.error(lookupStrings[5], lookupStrings[0] + malformedURLException.getMessage());
            httpResponse.setStatusCode(3004);
            httpResponse.setResponseBody(lookupStrings[2]);
        }
        catch (IOException iOException) {
            // 2998 is the default for any IOException; the checks below overwrite code and body
            // for three subtypes, e.g. a SocketTimeoutException ends with 3001 and
            // lookupStrings[6].
            httpResponse.setStatusCode(2998);
            httpResponse.setResponseBody(lookupStrings[13]);
            if (iOException instanceof SocketTimeoutException) {
                httpResponse.setStatusCode(3001);
                httpResponse.setResponseBody(lookupStrings[6]);
            } else if (iOException instanceof UnknownHostException) {
                httpResponse.setStatusCode(3003);
                httpResponse.setResponseBody(lookupStrings[10]);
            } else if (iOException instanceof SSLHandshakeException) {
                httpResponse.setStatusCode(3005);
                httpResponse.setResponseBody(lookupStrings[1]);
                // Only a repeat failure retries: the first handshake failure just sets the flag
                // and returns 3005; once set, a failure on a URL starting with lookupStrings[8]
                // rewrites the URL on the caller's request object and returns the result of a
                // fresh executeGet.
                if (sslHandshakeFailed && sslRetryEnabled && httpRequest.getUrl().startsWith(lookupStrings[8])) {
                    Logger.d(lookupStrings[5], lookupStrings[25]);
                    httpRequest.setUrl(HttpUtils.rewriteUrl(httpRequest.getUrl()));
                    return HttpUtils.executeGet(context, httpRequest);
                }
                sslHandshakeFailed = true;
            }
            Logger.error(lookupStrings[5], lookupStrings[7] + iOException.getMessage());
        }
        catch (Exception exception) {
            // Any other Exception becomes 3006 with its message appended to the body.
            Logger.error(lookupStrings[5], lookupStrings[3] + exception.getMessage());
            httpResponse.setStatusCode(3006);
            httpResponse.setResponseBody(lookupStrings[11] + exception.getMessage());
        }
        catch (StackOverflowError stackOverflowError) {
            // Caught separately because an Error is not an Exception; it yields 3007.
            Logger.error(lookupStrings[5], lookupStrings[4]);
            httpResponse.setStatusCode(3007);
            httpResponse.setResponseBody(lookupStrings[4]);
        }
        finally {
            // Also runs after a recursive retry returns, closing this attempt's connection.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return httpResponse;
    }

    public static HttpResponse doGet(Context context, String url) {
        return HttpUtils.executeGet(context, new HttpRequest(url));
    }

    /**
     * Sends the map through executePost, not executeGet, and keeps only the body text, so the
     * status code is discarded.
     */
    public static String getString(Context context, String url, Map<String, String> map) {
        HttpResponse httpResponse = HttpUtils.executePost(context, new HttpRequest(url, map));
        if (httpResponse == null) {
            return null;
        }
        return httpResponse.getResponseBody();
    }

    /**
     * Otherwise appends one key and value, choosing PAIR_SEPARATOR when the URL already contains
     * PARAM_PREFIX and PARAM_PREFIX when it does not. Neither part is encoded.
     */
    public static String appendParam(String url, String key, String value) {
        if (BytesFormatter.isEmpty(url)) {
            return url;
        }
        boolean hasPrefix = url.contains(PARAM_PREFIX);
        StringBuilder stringBuilder = new StringBuilder(url);
        String separator = hasPrefix ? PAIR_SEPARATOR : PARAM_PREFIX;
        stringBuilder.append(separator);
        stringBuilder.append(key);
        stringBuilder.append(PARAM_SEPARATOR);
        stringBuilder.append(value);
        return stringBuilder.toString();
    }

    /**
     * Starts from PARAM_PREFIX when BytesFormatter.isEmpty rejects the URL, then adds
     * PAIR_SEPARATOR and the raw query only when buildQuery produced one.
     */
    public static String appendParams(String url, Map<String, String> map) {
        StringBuilder stringBuilder = new StringBuilder(BytesFormatter.isEmpty(url) ? PARAM_PREFIX : url);
        String query = HttpUtils.buildQuery(map);
        if (!BytesFormatter.isEmpty(query)) {
            stringBuilder.append(PAIR_SEPARATOR);
            stringBuilder.append(query);
        }
        return stringBuilder.toString();
    }

    /**
     * Returns null for a null or empty map. Pairs follow the map's iteration order: entries a=1
     * and b=2 give a, PARAM_SEPARATOR, 1, PAIR_SEPARATOR, b, PARAM_SEPARATOR, 2. Values are not
     * encoded, and a null value is appended as the text null.
     */
    public static String buildQuery(Map<String, String> map) {
        if (map == null || map.size() == 0) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        Set<Map.Entry<String, String>> set = map.entrySet();
        Iterator<Map.Entry<String, String>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            stringBuilder.append(entry.getKey());
            stringBuilder.append(PARAM_SEPARATOR);
            stringBuilder.append(entry.getValue());
            if (!iterator.hasNext()) continue;
            stringBuilder.append(PAIR_SEPARATOR);
        }
        return stringBuilder.toString();
    }

    /**
     * Builds a new context on every call with lookupStrings[16] as the protocol name; null key and
     * trust managers make init use the platform defaults. Failures are only logged, and callers
     * skip setting a factory when sslContext is null.
     */
    public static void initSslContext() {
        try {
            sslContext = SSLContext.getInstance(lookupStrings[16]);
            sslContext.init(null, null, new SecureRandom());
            return;
        }
        catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            Logger.error(lookupStrings[5], lookupStrings[14] + noSuchAlgorithmException.getMessage());
            return;
        }
        catch (KeyManagementException keyManagementException) {
            Logger.error(lookupStrings[5], lookupStrings[17] + keyManagementException.getMessage());
            return;
        }
        catch (Exception exception) {
            Logger.error(lookupStrings[5], lookupStrings[15] + exception.getMessage());
            return;
        }
    }

    /**
     * Returns no result; the request is handed to a new SyncRequestTask built with the context and
     * callback.
     */
    public static void getAsync(Context context, HttpRequest httpRequest, HttpCallback httpCallback) {
        new SyncRequestTask(context, httpCallback).execute(httpRequest);
    }

    /**
     * Passes the bare URL to a StringRequestTask, whose constructor takes the callback before the
     * context.
     */
    public static void getAsync(Context context, String url, HttpCallback httpCallback) {
        new StringRequestTask(httpCallback, context).execute(url);
    }

    /**
     * Does nothing if either argument is null. Negative timeouts are skipped so the connection
     * keeps its setting; zero is passed through, which HttpURLConnection treats as no timeout.
     */
    private static void applyConfig(HttpRequest httpRequest, HttpURLConnection httpURLConnection) {
        if (httpRequest == null || httpURLConnection == null) {
            return;
        }
        HttpUtils.setRequestHeaders(httpRequest.getHeaders(), httpURLConnection);
        if (httpRequest.getConnectTimeout() >= 0) {
            httpURLConnection.setConnectTimeout(httpRequest.getConnectTimeout());
        }
        if (httpRequest.getReadTimeout() >= 0) {
            httpURLConnection.setReadTimeout(httpRequest.getReadTimeout());
        }
    }

    /**
     * getResponseCode performs the request if it has not happened yet, so this can throw into the
     * caller's catch blocks. The header read as lookupStrings[22] is stored as lookupStrings[23],
     * and lookupStrings[21] as lookupStrings[24].
     */
    private static void fillResponse(HttpURLConnection httpURLConnection, HttpResponse httpResponse) throws IOException {
        if (httpURLConnection == null) {
            return;
        }
        httpResponse.setStatusCode(httpURLConnection.getResponseCode());
        httpResponse.setHeader(lookupStrings[23], httpURLConnection.getHeaderField(lookupStrings[22]));
        httpResponse.setHeader(lookupStrings[24], httpURLConnection.getHeaderField(lookupStrings[21]));
    }

    /**
     * Keys rejected by BytesFormatter.isEmpty are skipped; setRequestProperty replaces an earlier
     * value for the same key. Must run before the connection is made.
     */
    public static void setRequestHeaders(Map<String, String> map, HttpURLConnection httpURLConnection) {
        if (map == null || map.size() == 0) {
            return;
        }
        if (httpURLConnection == null) {
            return;
        }
        Set<Map.Entry<String, String>> set = map.entrySet();
        for (Map.Entry<String, String> entry : set) {
            if (BytesFormatter.isEmpty(entry.getKey())) continue;
            httpURLConnection.setRequestProperty(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Copies the whole stream into memory in 1024-byte chunks and returns a possibly zero-length
     * array, never null; if read throws, the exception propagates before the close.
     */
    public static byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int count = 0;
        byte[] buffer = new byte[1024];
        while ((count = inputStream.read(buffer)) != -1) {
            byteArrayOutputStream.write(buffer, 0, count);
        }
        inputStream.close();
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Returns null only for a null request; a failed request still returns the body text set by
     * executeGet's catch blocks.
     */
    public static String getString(Context context, HttpRequest httpRequest) {
        HttpResponse httpResponse = HttpUtils.executeGet(context, httpRequest);
        if (httpResponse == null) {
            return null;
        }
        return httpResponse.getResponseBody();
    }

    public static String getString(Context context, String url) {
        HttpResponse httpResponse = HttpUtils.executeGet(context, new HttpRequest(url));
        if (httpResponse == null) {
            return null;
        }
        return httpResponse.getResponseBody();
    }

    /**
     * Replaces the first five characters with lookupStrings[20] when the URL starts with
     * lookupStrings[19], so the matched prefix must be five characters long; other, null or empty
     * URLs come back unchanged.
     */
    private static String rewriteUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        try {
            if (url.startsWith(lookupStrings[19])) {
                return lookupStrings[20] + url.substring(5);
            }
            return url;
        }
        catch (Exception exception) {
            Logger.d(lookupStrings[5], lookupStrings[18] + exception.getMessage());
            return url;
        }
    }

    /**
     * When the query is not empty the result is the URL, PAIR_SEPARATOR, then the query, which
     * itself begins with PARAM_PREFIX.
     */
    public static String appendEncodedParams(String url, Map<String, String> map) {
        StringBuilder stringBuilder = new StringBuilder(BytesFormatter.isEmpty(url) ? PARAM_PREFIX : url);
        String query = HttpUtils.buildEncodedQuery(map);
        if (!BytesFormatter.isEmpty(query)) {
            stringBuilder.append(PAIR_SEPARATOR);
            stringBuilder.append(query);
        }
        return stringBuilder.toString();
    }

    /**
     * Never returns null: a null or empty map yields just PARAM_PREFIX. Only values are
     * URL-encoded with CHARSET. If encoding throws, for example on a null value, the trace is
     * printed and the pairs built so far are returned.
     */
    public static String buildEncodedQuery(Map<String, String> map) {
        StringBuilder stringBuilder = new StringBuilder(PARAM_PREFIX);
        if (map != null && map.size() > 0) {
            Set<Map.Entry<String, String>> set = map.entrySet();
            Iterator<Map.Entry<String, String>> iterator = set.iterator();
            try {
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    stringBuilder.append(entry.getKey());
                    stringBuilder.append(PARAM_SEPARATOR);
                    stringBuilder.append(URLEncoder.encode(entry.getValue(), CHARSET));
                    if (!iterator.hasNext()) continue;
                    stringBuilder.append(PAIR_SEPARATOR);
                }
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Same flow, error codes and retry rule as executeGet, plus it switches the method to
     * lookupStrings[9], enables output and writes the request body before reading the response.
     */
    public static HttpResponse executePost(Context context, HttpRequest httpRequest) {
        if (httpRequest == null) {
            return null;
        }
        HttpResponse httpResponse = new HttpResponse(httpRequest.getUrl());
        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = HttpUtils.openConnection(context, httpRequest.getUrl());
            if (httpURLConnection instanceof HttpsURLConnection) {
                HttpUtils.initSslContext();
                if (sslContext != null) {
                    ((HttpsURLConnection)httpURLConnection).setSSLSocketFactory(sslContext.getSocketFactory());
                }
            }
            HttpUtils.applyConfig(httpRequest, httpURLConnection);
            // Method and output flags must be set before getOutputStream opens the connection.
            httpURLConnection.setRequestMethod(lookupStrings[9]);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            byte[] body = httpRequest.getBody();
            // A null body writes nothing, but the request is still sent with output enabled.
            if (body != null) {
                httpURLConnection.getOutputStream().write(body);
            }
            if (httpRequest.needsResponseBody()) {
                byte[] data = HttpUtils.readStream(httpURLConnection.getInputStream());
                if (data != null) {
                    httpResponse.setResponseBody(new String(data, CHARSET));
                }
            }
            HttpUtils.fillResponse(httpURLConnection, httpResponse);
        }
        catch (MalformedURLException malformedURLException) {
            Logger.error(lookupStrings[5], lookupStrings[0] + malformedURLException.getMessage());
            httpResponse.setStatusCode(3004);
            httpResponse.setResponseBody(lookupStrings[2]);
        }
        catch (IOException iOException) {
            httpResponse.setStatusCode(2998);
            httpResponse.setResponseBody(lookupStrings[13]);
            if (iOException instanceof SocketTimeoutException) {
                httpResponse.setStatusCode(3001);
                httpResponse.setResponseBody(lookupStrings[6]);
            } else if (iOException instanceof UnknownHostException) {
                httpResponse.setStatusCode(3003);
                httpResponse.setResponseBody(lookupStrings[10]);
            } else if (iOException instanceof SSLHandshakeException) {
                httpResponse.setStatusCode(3005);
                httpResponse.setResponseBody(lookupStrings[1]);
                // A retry resends through executePost with the rewritten URL and the same body.
                if (sslHandshakeFailed && sslRetryEnabled && httpRequest.getUrl().startsWith(lookupStrings[8])) {
                    Logger.d(lookupStrings[5], lookupStrings[12]);
                    httpRequest.setUrl(HttpUtils.rewriteUrl(httpRequest.getUrl()));
                    return HttpUtils.executePost(context, httpRequest);
                }
                sslHandshakeFailed = true;
            }
            Logger.error(lookupStrings[5], lookupStrings[7] + iOException.getMessage());
        }
        catch (Exception exception) {
            Logger.error(lookupStrings[5], lookupStrings[3] + exception.getMessage());
            httpResponse.setStatusCode(3006);
            httpResponse.setResponseBody(lookupStrings[11] + exception.getMessage());
        }
        catch (StackOverflowError stackOverflowError) {
            Logger.error(lookupStrings[5], lookupStrings[4]);
            httpResponse.setStatusCode(3007);
            httpResponse.setResponseBody(lookupStrings[4]);
        }
        finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return httpResponse;
    }

    /**
     * The body sent is whatever getBody returns for a request built from a URL alone.
     */
    public static HttpResponse doPost(Context context, String url) {
        return HttpUtils.executePost(context, new HttpRequest(url));
    }

    public static String postString(Context context, String url) {
        HttpResponse httpResponse = HttpUtils.executePost(context, new HttpRequest(url));
        if (httpResponse == null) {
            return null;
        }
        return httpResponse.getResponseBody();
    }

    /**
     * Builds the URL first, so a malformed address throws before any network check. The proxy
     * needs a context, the permission named by lookupStrings[29] granted (0 is
     * PERMISSION_GRANTED), an active network whose type is not 1 (TYPE_WIFI), and extra info equal
     * to lookupStrings[26], [30] or [28].
     */
    public static HttpURLConnection openConnection(Context context, String url) throws IOException {
        URLConnection uRLConnection;
        NetworkInfo networkInfo;
        URL target = new URL(url);
        String extraInfo = null;
        // Non-wifi networks whose extra info matches a known APN go through the HTTP proxy
        if (context != null && context.getPackageManager().checkPermission(lookupStrings[29], context.getPackageName()) == 0 && (networkInfo = ((ConnectivityManager)context.getSystemService(lookupStrings[27])).getActiveNetworkInfo()) != null && networkInfo.getType() != 1 && ((extraInfo = networkInfo.getExtraInfo()) != null && (extraInfo.equals(lookupStrings[26]) || extraInfo.equals(lookupStrings[30]) || extraInfo.equals(lookupStrings[28])))) {
            // PROXY_HOST on port 80, resolved when the socket address is created.
            InetSocketAddress inetSocketAddress = new InetSocketAddress(PROXY_HOST, 80);
            Proxy proxy = new Proxy(Proxy.Type.HTTP, inetSocketAddress);
            uRLConnection = target.openConnection(proxy);
        } else {
            uRLConnection = target.openConnection();
        }
        // Other schemes such as file return a different URLConnection, so the cast throws
        // ClassCastException, which the request methods report as 3006.
        return (HttpURLConnection)uRLConnection;
    }
}
