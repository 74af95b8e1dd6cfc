/*
 * Stand-in for the campaign (active box) server of the Hezi SDK in com.pelnovik.hezisdk, whose
 * calls go to the app's server setting under /hzsdk/. It is the SDK's licence server: the app
 * gives the SDK no key, and this stand-in always refuses: check_app answers that the key is no
 * longer active ({"error": 0, "content": {"active": "1"}}), every other call answers error 1.
 * Each call is kept as a record of hzsdk/<call> with the parameters the SDK sent in its data
 * field (a form: the SDK sends it unencrypted, its key library being absent), so a test sees what
 * the SDK asked and reported.
 */
package appserver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.LongSupplier;

class ActiveBox {
    static final String PREFIX = "hzsdk";
    private static final String REFUSED = "appkey 已经失效,请检查账号是否过期";

    private final Function<String, List<Map<String, Object>>> tables;
    private final LongSupplier ids;

    /** tables: AppServer's table of a controller; ids: AppServer's id counter. */
    ActiveBox(Function<String, List<Map<String, Object>>> tables, LongSupplier ids) {
        this.tables = tables;
        this.ids = ids;
    }

    /** {HTTP code, answer} to the SDK's call. */
    Object[] answer(String call, Map<String, String> params) {
        Map<String, Object> record = new LinkedHashMap<>();
        String data = params.get("data");
        if (data != null && data.contains("=") && !data.trim().startsWith("[")) {
            for (String pair : data.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    record.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        } else {
            record.put("data", data);
        }
        record.put("id", ids.getAsLong());
        record.put("add_time", Instant.now().getEpochSecond());
        tables.apply(PREFIX + "/" + call).add(record);

        Map<String, Object> answer = new LinkedHashMap<>();
        if (call.equals("check_app")) {
            Map<String, Object> content = new LinkedHashMap<>();
            content.put("active", "1");
            answer.put("error", 0);
            answer.put("content", content);
        } else {
            answer.put("error", 1);
            answer.put("content", "");
        }
        answer.put("message", REFUSED);
        return new Object[]{200, answer};
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
