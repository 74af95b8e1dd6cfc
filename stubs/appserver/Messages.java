/*
 * Stand-in for the parts of the app's server that the message centre, the GPRS glucose meters and
 * the shipping addresses talk to, where the plain record store of AppServer does not give the
 * shapes they read (it shares AppServer's tables; nothing is stored at start):
 * - webapp/messageindex: system messages are its records (title, content, type); a list gives
 *   each its message_user_id (its id), send_time (add_time) and is_read (0 until listed once);
 *   delete takes a JSON array of message_user_id. getMessageIndex sums up the centre: the newest
 *   system message and family reading ("[]" for none), message_count and family_count (1 when
 *   all are read, which is when the app hides its unread marks) and article_info (no unread
 *   comments are kept here).
 * - webapp/user getFamilyRecordLists, getFamilyRecordInfo, delFamilyRecordInfo: a family
 *   member's reading is a record of webapp/familyrecord (glucose, time_slot, measurement_time,
 *   family_info); the stand-in keeps no family links, so whatever is stored there is shown. A
 *   record is read (is_read 1) once its detail is asked for; status judges the reading (1 normal,
 *   2 high, 3 low).
 * - webapp/glucose_meter: a bound meter is a record of it (sn, device_name, valid_date); its
 *   readings are the glucose records (webapp/bloodglucoserecordingindex) carrying its sn. lists
 *   gives each meter its latest reading and counts by range, singleHistory a meter's readings,
 *   newest first; rename and unbindSn act on the meter of the sn.
 * - webapp/address (the mall): the address screens' writes. save adds an address of a member
 *   (member_id) or, with ship_id (its id), changes one; set_default makes one the default;
 *   delete removes the one of addr_id. is_default, sent as 1 or 0, is kept as "true" or "false",
 *   the form the screens read, and at most one address of a member is the default. The list
 *   ({addrList}) is the mall's (MallShop).
 * A reading is judged by its meal period: below 4.5 low, above 7 before meals or 10 otherwise
 * high. Any other request goes on to the plain record store.
 */
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.LongSupplier;

class Messages {
    private static final String SYSTEM = "webapp/messageindex";
    private static final String FAMILY = "webapp/familyrecord";
    private static final String METERS = "webapp/glucose_meter";
    private static final String GLUCOSE = "webapp/bloodglucoserecordingindex";
    private static final String ADDRESSES = "webapp/address";

    private final Map<String, List<Map<String, Object>>> records;
    private final LongSupplier ids;

    /** records: AppServer's tables; ids: AppServer's id counter. */
    Messages(Map<String, List<Map<String, Object>>> records, LongSupplier ids) {
        this.records = records;
        this.ids = ids;
    }

    /** {HTTP code, envelope}, or null for the plain record store. */
    Object[] answer(String controller, String action, Map<String, String> params) {
        String act = action.toLowerCase(Locale.ROOT);
        switch (controller + "/" + act) {
            case SYSTEM + "/lists":
                return systemMessages(params);
            case SYSTEM + "/delete":
                return deleteAll(SYSTEM, "message_user_id", params.get("message_user_id"));
            case SYSTEM + "/getmessageindex":
                return messageIndex();
            case "webapp/user/getfamilyrecordlists":
                return familyRecords(params);
            case "webapp/user/getfamilyrecordinfo":
                return familyRecord(params.get("record_family_id"));
            case "webapp/user/delfamilyrecordinfo":
                return deleteAll(FAMILY, "id", params.get("record_family_id"));
            case METERS + "/lists":
                return meters(params);
            case METERS + "/singlehistory":
                return page(readings(params.get("sn")), params);
            case METERS + "/rename":
            case METERS + "/unbindsn":
                return meterAction(act, params);
            case ADDRESSES + "/save":
            case ADDRESSES + "/set_default":
                return saveAddress(params);
            case ADDRESSES + "/delete":
                return deleteAll(ADDRESSES, "id", params.get("addr_id"));
            default:
                return null;
        }
    }

    // ---- the message centre

    private Object[] systemMessages(Map<String, String> params) {
        List<Map<String, Object>> shown = new ArrayList<>();
        for (Map<String, Object> record : newestFirst(table(SYSTEM))) {
            shown.add(systemMessage(record));
        }
        Object[] answer = page(shown, params);
        for (Object listed : (List<?>) envelopeResult(answer)) {
            byId(table(SYSTEM), String.valueOf(((Map<?, ?>) listed).get("id"))).put("is_read", 1);
        }
        return answer;
    }

    private static Map<String, Object> systemMessage(Map<String, Object> record) {
        Map<String, Object> shown = new LinkedHashMap<>(record);
        shown.put("message_id", record.get("id"));
        shown.put("message_user_id", record.get("id"));
        shown.put("send_time", record.get("add_time"));
        shown.put("is_read", isRead(record) ? 1 : 0);
        return shown;
    }

    private Object[] messageIndex() {
        Map<String, Object> result = new LinkedHashMap<>();
        List<Map<String, Object>> system = newestFirst(table(SYSTEM));
        List<Map<String, Object>> family = newestFirst(table(FAMILY));
        result.put("message_info", system.isEmpty() ? new ArrayList<>() : systemMessage(system.get(0)));
        result.put("message_count", allRead(system) ? 1 : 0);
        result.put("family_record", family.isEmpty() ? new ArrayList<>() : familyShown(family.get(0)));
        result.put("family_count", allRead(family) ? 1 : 0);
        Map<String, Object> article = new LinkedHashMap<>();
        article.put("is_read", 1);
        result.put("article_info", article);
        return ok(result);
    }

    private Object[] familyRecords(Map<String, String> params) {
        List<Map<String, Object>> shown = new ArrayList<>();
        for (Map<String, Object> record : newestFirst(table(FAMILY))) {
            shown.add(familyShown(record));
        }
        return page(shown, params);
    }

    private Object[] familyRecord(String id) {
        Map<String, Object> record = byId(table(FAMILY), id);
        if (record == null) {
            return new Object[]{404, envelope(0, "暂无数据", null)};
        }
        record.put("is_read", 1);
        return ok(familyShown(record));
    }

    private static Map<String, Object> familyShown(Map<String, Object> record) {
        Map<String, Object> shown = new LinkedHashMap<>(record);
        shown.put("record_family_id", record.get("id"));
        shown.put("is_read", isRead(record) ? 1 : 0);
        int state = state(String.valueOf(record.get("glucose")), String.valueOf(record.get("time_slot")));
        shown.put("status", state == 1 ? 1 : state == 2 ? 2 : 3);
        return shown;
    }

    // ---- GPRS glucose meters

    private Object[] meters(Map<String, String> params) {
        List<Map<String, Object>> shown = new ArrayList<>();
        for (Map<String, Object> meter : table(METERS)) {
            List<Map<String, Object>> readings = readings(String.valueOf(meter.get("sn")));
            Map<String, Object> latest = new LinkedHashMap<>();
            latest.put("measurement_time", 0);
            latest.put("time_slot", "");
            latest.put("glucose", "");
            latest.put("state", 0);
            if (!readings.isEmpty()) {
                latest.putAll(readings.get(0));
            }
            int[] counts = new int[3];
            for (Map<String, Object> reading : readings) {
                counts[(Integer) reading.get("state")]++;
            }
            Map<String, Object> sugar = new LinkedHashMap<>();
            sugar.put("total", readings.size());
            sugar.put("high_num", counts[2]);
            sugar.put("normal_num", counts[1]);
            sugar.put("low_num", counts[0]);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("sn", meter.get("sn"));
            item.put("device_name", meter.get("device_name"));
            item.put("valid_date", number(String.valueOf(meter.get("valid_date")), 0));
            item.put("latest", latest);
            item.put("sugar_data", sugar);
            shown.add(item);
        }
        return page(shown, params);
    }

    /** The glucose records of the meter, newest first: {measurement_time, glucose, time_slot, state}. */
    private List<Map<String, Object>> readings(String sn) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> record : table(GLUCOSE)) {
            if (sn != null && sn.equals(String.valueOf(record.get("sn")))) {
                Map<String, Object> reading = new LinkedHashMap<>();
                reading.put("measurement_time", (long) number(String.valueOf(record.get("measurement_time")), 0));
                reading.put("glucose", String.valueOf(record.get("glucose")));
                reading.put("time_slot", String.valueOf(record.get("time_slot")));
                reading.put("state", state(String.valueOf(record.get("glucose")), String.valueOf(record.get("time_slot"))));
                found.add(reading);
            }
        }
        Collections.sort(found, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Long.compare((Long) b.get("measurement_time"), (Long) a.get("measurement_time"));
            }
        });
        return found;
    }

    private Object[] meterAction(String action, Map<String, String> params) {
        Map<String, Object> meter = null;
        for (Map<String, Object> record : table(METERS)) {
            if (String.valueOf(record.get("sn")).equals(params.get("sn"))) {
                meter = record;
            }
        }
        if (meter == null) {
            return ok(0, "未找到该血糖仪", null);
        }
        if (action.equals("rename")) {
            meter.put("device_name", params.get("device_name"));
            return ok(1, "修改成功", meter);
        }
        table(METERS).remove(meter);
        return ok(1, "解绑成功", null);
    }

    // ---- shipping addresses

    private Object[] saveAddress(Map<String, String> params) {
        Map<String, Object> address = byId(table(ADDRESSES), params.get("ship_id"));
        if (address == null) {
            address = new LinkedHashMap<>();
            address.put("id", ids.getAsLong());
            address.put("add_time", System.currentTimeMillis() / 1000);
            table(ADDRESSES).add(address);
        }
        Object id = address.get("id");
        address.putAll(params);
        address.remove("ship_id");
        address.put("id", id);
        boolean isDefault = "1".equals(params.get("is_default"));
        address.put("is_default", isDefault ? "true" : "false");
        if (isDefault) {
            for (Map<String, Object> other : table(ADDRESSES)) {
                if (other != address && member(other.get("member_id")).equals(member(address.get("member_id")))) {
                    other.put("is_default", "false");
                }
            }
        }
        return ok(address);
    }

    /** A member's id as text ("" for none). */
    private static String member(Object memberId) {
        return memberId == null ? "" : String.valueOf(memberId);
    }

    // ---- shared

    /** Removes the records whose key is one of the ids (a JSON array such as ["5", "7"], or one id). */
    private Object[] deleteAll(String controller, String key, String idList) {
        Set<String> wanted = new HashSet<>();
        if (idList != null && idList.trim().startsWith("[")) {
            JsonArray array = JsonParser.parseString(idList).getAsJsonArray();
            for (JsonElement id : array) {
                wanted.add(id.getAsString().trim());
            }
        } else if (idList != null) {
            wanted.add(idList.trim());
        }
        List<Map<String, Object>> table = table(controller);
        for (int i = table.size() - 1; i >= 0; i--) {
            Object id = table.get(i).containsKey(key) ? table.get(i).get(key) : table.get(i).get("id");
            if (wanted.contains(String.valueOf(id))) {
                table.remove(i);
            }
        }
        return ok(1, "删除成功", null);
    }

    /** 0 low, 1 normal, 2 high. */
    private static int state(String glucose, String slot) {
        float value;
        try {
            value = Float.parseFloat(glucose);
        } catch (NumberFormatException e) {
            return 1;
        }
        float high = Arrays.asList("beforeBreakfast", "beforeLunch", "beforeDinner").contains(slot) ? 7f : 10f;
        return value < 4.5f ? 0 : value > high ? 2 : 1;
    }

    private static boolean isRead(Map<String, Object> record) {
        return "1".equals(String.valueOf(record.get("is_read")));
    }

    private static boolean allRead(List<Map<String, Object>> table) {
        for (Map<String, Object> record : table) {
            if (!isRead(record)) {
                return false;
            }
        }
        return true;
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> table) {
        List<Map<String, Object>> copy = new ArrayList<>(table);
        Collections.reverse(copy);
        return copy;
    }

    private static Object[] page(List<Map<String, Object>> found, Map<String, String> params) {
        int pageSize = number(params.get("page_size"), found.size());
        int pageNum = Math.max(1, number(params.get("page_num"), 1));
        int from = Math.min(found.size(), (pageNum - 1) * pageSize);
        return ok(new ArrayList<>(found.subList(from, Math.min(found.size(), from + pageSize))));
    }

    private static Object envelopeResult(Object[] answer) {
        return ((Map<?, ?>) answer[1]).get("result");
    }

    private List<Map<String, Object>> table(String controller) {
        List<Map<String, Object>> table = records.get(controller);
        if (table == null) {
            table = new ArrayList<>();
            records.put(controller, table);
        }
        return table;
    }

    private static Map<String, Object> byId(List<Map<String, Object>> table, String id) {
        for (Map<String, Object> record : table) {
            if (id != null && String.valueOf(record.get("id")).equals(id.trim())) {
                return record;
            }
        }
        return null;
    }

    private static int number(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Object[] ok(Object result) {
        return ok(1, "成功", result);
    }

    private static Object[] ok(int status, String message, Object result) {
        return new Object[]{200, envelope(status, message, result)};
    }

    private static Map<String, Object> envelope(int status, String message, Object result) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("status", status);
        envelope.put("message", message);
        envelope.put("result", result);
        return envelope;
    }
}
