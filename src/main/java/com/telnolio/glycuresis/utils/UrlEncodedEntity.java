/*
 * Request body that turns a string map into a form-urlencoded payload once, in the constructor,
 * then reports and writes those same bytes. Entries with an empty key or a null value are dropped.
 * Each remaining pair is written as key=value with both sides passed through Uri.encode, and pairs
 * are joined with "&" in the map's iteration order. getContent exposes the same array that writeTo
 * sends.
 */
package com.telnolio.glycuresis.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import org.xutils.http.body.RequestBody;

public class UrlEncodedEntity implements RequestBody {
    /**
     * Default charset. The constructor overrides it only with a non-empty argument, and
     * getContentType repeats it in the header value.
     */
    private String charset = "UTF-8";
    private byte[] content;

    public UrlEncodedEntity(Map<String, String> params, String charset) throws IOException {
        if (!TextUtils.isEmpty(charset)) {
            this.charset = charset;
        }
        StringBuilder postString = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // An empty value is kept while a null one is dropped. For example, {"a":"",
                // "b":null} gives "a=".
                if (!TextUtils.isEmpty(key) && value != null) {
                    // The separator goes in only between kept pairs, so skipped entries never
                    // leave a leading or doubled "&".
                    if (postString.length() > 0) {
                        postString.append("&");
                    }
                    postString.append(Uri.encode(key, this.charset));
                    postString.append("=");
                    postString.append(Uri.encode(value, this.charset));
                }
            }
        }
        // An unsupported charset name makes getBytes throw UnsupportedEncodingException, an
        // IOException, which the constructor's throws clause passes on to the caller.
        this.content = postString.toString().getBytes(this.charset);
    }

    @Override
    public long getContentLength() {
        // The byte length of exactly what writeTo writes.
        return this.content.length;
    }

    @Override
    public String getContentType() {
        return "application/x-www-form-urlencoded;charset=" + this.charset;
    }

    @Override
    public void setContentType(String type) {
        // Ignores the given value; getContentType() always reports the form content type.
        return;
    }

    @Override
    public void writeTo(OutputStream outStream) throws IOException {
        // The whole precomputed array is written in one call. Calling this again writes the same
        // bytes, matching getContentLength.
        outStream.write(this.content);
        outStream.flush();
    }

    public byte[] getContent() {
        return this.content;
    }
}
