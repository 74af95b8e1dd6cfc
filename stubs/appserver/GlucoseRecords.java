/*
 * Stand-in for the parts of the app's server the glucose screens talk to, where the plain record
 * store of AppServer does not give the shapes they read (it shares AppServer's tables):
 * - webapp/Bloodglucoserecordingindex: lists keep to the asked user, meal period and days
 *   (measurement_time_begin to measurement_time_end, whole days) and group the records by meal
 *   period (time_slot) with output-way 1, by day with output-way 2; read of a reading (glucose,
 *   time_slot) judges it against its period's range and answers the advice with the records to
 *   make next; multi_add stores each reading of a meter's data_json.
 * - blood_pressure, glycosylated_hemoglobin, examination_sheet and time_reminder name a record by
 *   their own id key (blood_record_id, gh_id, es_id, time_reminder_id) and give each record its
 *   day; their update with doSubmit 0 only reads the record, with 1 it changes it. A check-list
 *   keeps its photos (image_arr, Base64) as images with ids and full addresses on this server,
 *   which answers each at GET /images/<image_id>.jpg, and drops those an update names in image_id.
 * - v1_2/Bloodglucoserecordingindex/lists: the glucose tab's cards, from the caller's records: the
 *   newest reading, blood pressure, HbA1c and check-list, each with its day (last_date), and the
 *   calories (sum_calories) of the day of the newest meal and sport; {} for a kind with none.
 * - webapp/Healthrecordsindex: the diabetes record; update with doSubmit 0 reads the latest one
 *   (the fields it names and that were never stored come back empty), with 1 stores the one sent.
 * Any other request goes on to the plain record store.
 */
package appserver;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.LongSupplier;
import java.util.function.Supplier;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

class GlucoseRecords {
    private static final String GLUCOSE = "webapp/bloodglucoserecordingindex";
    private static final Map<String, String> ID_KEYS = new HashMap<>();
    /** The field each kind's day is taken from (seconds). */
    private static final Map<String, String> DAY_FROM = new HashMap<>();

    static {
        ID_KEYS.put("webapp/blood_pressure", "blood_record_id");
        ID_KEYS.put("webapp/glycosylated_hemoglobin", "gh_id");
        ID_KEYS.put("webapp/examination_sheet", "es_id");
        ID_KEYS.put("webapp/time_reminder", "time_reminder_id");
        DAY_FROM.put("webapp/blood_pressure", "measure_time");
        DAY_FROM.put("webapp/glycosylated_hemoglobin", "measure_time");
        DAY_FROM.put("webapp/examination_sheet", "add_time");
    }

    private final Function<String, List<Map<String, Object>>> tables;
    private final LongSupplier ids;
    private final Supplier<String> address;
    /** The check-lists' photos by image_id, as the app sent them. */
    private final Map<String, byte[]> photos = new ConcurrentHashMap<>();

    /** tables: AppServer's table of a controller; ids: AppServer's id counter; address: AppServer's. */
    GlucoseRecords(Function<String, List<Map<String, Object>>> tables, LongSupplier ids, Supplier<String> address) {
        this.tables = tables;
        this.ids = ids;
        this.address = address;
    }

    /** GET /images/<image_id>.jpg: the photo of a check-list, or 404. */
    void photo(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/images/".length());
        byte[] photo = photos.get(name.replaceFirst("\\.jpg$", ""));
        exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        exchange.sendResponseHeaders(photo == null ? 404 : 200, photo == null ? -1 : photo.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(photo == null ? new byte[0] : photo);
        }
    }

    /** {HTTP code, envelope}, or null for the plain record store. */
    Object[] answer(String controller, String action, Map<String, String> params, Object userId) {
        if (controller.equals("v1_2/bloodglucoserecordingindex") && action.equals("lists")) {
            return summary(userId);
        }
        if (controller.equals(GLUCOSE)) {
            switch (action) {
                case "lists":
                    return glucoseList(params);
                case "read":
                    // A read that names a reading is the advice; one that names a record is the
                    // plain store's detail.
                    return params.containsKey("glucose")
                            ? advice(Float.parseFloat(params.get("glucose")), params.get("time_slot")) : null;
                case "multi_add":
                    return meterReadings(params.get("data_json"), userId);
            }
            return null;
        }
        if (controller.equals("webapp/healthrecordsindex") && action.equals("update")) {
            List<Map<String, Object>> table = table(controller);
            if ("0".equals(params.get("doSubmit"))) {
                if (table.isEmpty()) {
                    return new Object[]{404, AppServer.envelope(0, "暂无数据", null)};
                }
                // The read names the record's fields; those never stored come back empty.
                Map<String, Object> record = new LinkedHashMap<String, Object>(table.get(table.size() - 1));
                for (String field : params.keySet()) {
                    if (!field.equals("doSubmit") && !record.containsKey(field)) {
                        record.put(field, "");
                    }
                }
                return ok(record);
            }
            return ok(store(controller, new LinkedHashMap<String, Object>(params), userId));
        }
        String idKey = ID_KEYS.get(controller);
        if (idKey == null) {
            return null;
        }
        if (action.equals("add") || action.equals("pressureRecord")) {
            Map<String, Object> record = new LinkedHashMap<String, Object>(params);
            record.put("add_time", System.currentTimeMillis() / 1000);
            keepImages(record, params, null);
            store(controller, record, userId);
            record.put(idKey, record.get("id"));
            dayOf(controller, record);
            return ok(record);
        }
        if (action.equals("update")) {
            Map<String, Object> record = byId(table(controller), params.get(idKey));
            if (record == null) {
                return new Object[]{404, AppServer.envelope(0, "暂无数据", null)};
            }
            if (!"0".equals(params.get("doSubmit"))) {
                Object images = record.get("image");
                record.putAll(params);
                record.remove("doSubmit");
                keepImages(record, params, images);
                dayOf(controller, record);
            }
            return ok(record);
        }
        return null;
    }

    private Object[] glucoseList(Map<String, String> params) {
        String slot = params.get("time_slot");
        String user = params.get("user_id");
        String from = day(params.get("measurement_time_begin"));
        String to = day(params.get("measurement_time_end"));
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> record : table(GLUCOSE)) {
            String day = day(String.valueOf(record.get("measurement_time")));
            if ((slot == null || slot.equals(record.get("time_slot")))
                    && (user == null || !record.containsKey("user_id") || user.equals(String.valueOf(record.get("user_id"))))
                    && (from == null || day != null && day.compareTo(from) >= 0)
                    && (to == null || day != null && day.compareTo(to) <= 0)) {
                Map<String, Object> shown = new LinkedHashMap<>(record);
                shown.put("measurement_data", day);
                if (!shown.containsKey("image_url")) {
                    shown.put("image_url", "");
                }
                found.add(0, shown);
            }
        }
        int pageSize = number(params.get("page_size"), found.size());
        int pageNum = Math.max(1, number(params.get("page_num"), 1));
        List<Map<String, Object>> page = found.subList(Math.min(found.size(), (pageNum - 1) * pageSize),
                Math.min(found.size(), pageNum * pageSize));
        String way = params.get("output-way");
        if (!"1".equals(way) && !"2".equals(way)) {
            return ok(new ArrayList<>(page));
        }
        // By meal period (1) or by day (2).
        String key = "1".equals(way) ? "time_slot" : "measurement_data";
        Map<String, List<Map<String, Object>>> grouped = new LinkedHashMap<>();
        for (Map<String, Object> record : page) {
            String group = String.valueOf(record.get(key));
            if (!grouped.containsKey(group)) {
                grouped.put(group, new ArrayList<Map<String, Object>>());
            }
            grouped.get(group).add(record);
        }
        return ok(grouped);
    }

    /**
     * What the glucose tab sums up: the newest reading (bloodList), blood pressure, HbA1c and
     * check-list of the user, and the calories of the day of the newest meal (dietList) and sport
     * (motionList), each with its day (last_date); {} for a kind with none.
     */
    private Object[] summary(Object userId) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("bloodList", newest(GLUCOSE, "measurement_time", userId));
        result.put("dietList", dayCalories("webapp/dietrecordindex", "feeding_time", userId));
        result.put("motionList", dayCalories("webapp/motionrecordindex", "motion_bigin_time", userId));
        result.put("pressureList", newest("webapp/blood_pressure", "measure_time", userId));
        result.put("glycosylatedList", newest("webapp/glycosylated_hemoglobin", "measure_time", userId));
        result.put("examinationList", newest("webapp/examination_sheet", "add_time", userId));
        return ok(result);
    }

    private Map<String, Object> newest(String controller, String timeField, Object userId) {
        Map<String, Object> newest = new LinkedHashMap<>();
        long newestTime = Long.MIN_VALUE;
        for (Map<String, Object> record : table(controller)) {
            long time = Long.parseLong(String.valueOf(record.get(timeField)).trim());
            if (userId != null && String.valueOf(userId).equals(String.valueOf(record.get("user_id"))) && time >= newestTime) {
                newestTime = time;
                newest = new LinkedHashMap<>(record);
                newest.put("last_date", day(String.valueOf(time)));
            }
        }
        return newest;
    }

    /** sum_calories: the calories of the user's meals (their foods') or sport on the newest one's day. */
    private Map<String, Object> dayCalories(String controller, String timeField, Object userId) {
        Map<String, Object> newest = newest(controller, timeField, userId);
        if (newest.isEmpty()) {
            return newest;
        }
        double calories = 0;
        for (Map<String, Object> record : table(controller)) {
            if (String.valueOf(userId).equals(String.valueOf(record.get("user_id")))
                    && newest.get("last_date").equals(day(String.valueOf(record.get(timeField))))) {
                if (record.containsKey("calorie")) {
                    calories += Double.parseDouble(String.valueOf(record.get("calorie")));
                }
                if (record.containsKey("ingredient")) {
                    for (JsonElement food : JsonParser.parseString(String.valueOf(record.get("ingredient"))).getAsJsonArray()) {
                        calories += food.getAsJsonObject().get("ingredient_calories").getAsDouble();
                    }
                }
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("sum_calories", Math.round(calories));
        result.put("last_date", newest.get("last_date"));
        return result;
    }

    /** The reading against its period's range (4.5 to 7 before meals, 4.5 to 10 otherwise). */
    private Object[] advice(float glucose, String slot) {
        float high = Arrays.asList("beforeBreakfast", "beforeLunch", "beforeDinner").contains(slot) ? 7f : 10f;
        Map<String, Object> result = new LinkedHashMap<>();
        List<Map<String, Object>> tasks = new ArrayList<>();
        if (glucose < 4.5f) {
            result.put("info", "本次血糖" + glucose + "mmol/L，低于目标范围4.5-" + high + "，请及时补充食物，15分钟后复测。");
            tasks.add(task("task3", "15分钟后复测血糖", 15));
        } else if (glucose > high) {
            result.put("info", "本次血糖" + glucose + "mmol/L，高于目标范围4.5-" + high + "，请记录饮食和运动，2小时后复测。");
            tasks.add(task("task1", "记录饮食", 0));
            tasks.add(task("task2", "记录运动", 0));
            tasks.add(task("task3", "2小时后复测血糖", 120));
        } else {
            result.put("info", "本次血糖" + glucose + "mmol/L，在目标范围4.5-" + high + "内，请继续保持。");
        }
        result.put("images", new ArrayList<>());
        result.put("tasks", tasks);
        return ok(result);
    }

    private static Map<String, Object> task(String key, String name, int minute) {
        Map<String, Object> task = new LinkedHashMap<>();
        task.put("key", key);
        task.put("name", name);
        task.put("minute", minute);
        return task;
    }

    /** Items {value, time "y-M-d H:m", time_slot, code, deviceid}; answers the newest stored. */
    private Object[] meterReadings(String dataJson, Object userId) {
        Map<String, Object> newest = null;
        long newestTime = -1;
        for (JsonElement element : JsonParser.parseString(dataJson).getAsJsonArray()) {
            JsonObject item = element.getAsJsonObject();
            long seconds;
            try {
                seconds = new SimpleDateFormat("yyyy-M-d H:m").parse(item.get("time").getAsString()).getTime() / 1000;
            } catch (java.text.ParseException e) {
                throw new IllegalArgumentException(e);
            }
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("glucose", item.get("value").getAsString());
            record.put("time_slot", item.get("time_slot").getAsString());
            record.put("measurement_time", seconds);
            record.put("remarks", "");
            record.put("way", "2");
            record.put("code", item.get("code").getAsString());
            record.put("deviceid", item.get("deviceid").getAsString());
            store(GLUCOSE, record, userId);
            if (seconds > newestTime) {
                newestTime = seconds;
                newest = record;
            }
        }
        return ok(newest == null ? new LinkedHashMap<String, Object>() : newest);
    }

    /** A check-list's photos: those kept from before, less the ids in image_id, and the new ones. */
    private void keepImages(Map<String, Object> record, Map<String, String> params, Object before) {
        if (!params.containsKey("image_arr") && before == null) {
            return;
        }
        List<Object> images = new ArrayList<>();
        if (before instanceof List) {
            images.addAll((List<?>) before);
        }
        String dropped = params.get("image_id");
        if (dropped != null && !dropped.isEmpty()) {
            for (JsonElement id : JsonParser.parseString(dropped).getAsJsonArray()) {
                for (int i = images.size() - 1; i >= 0; i--) {
                    if (id.getAsString().equals(((Map<?, ?>) images.get(i)).get("image_id"))) {
                        images.remove(i);
                    }
                }
            }
        }
        String added = params.get("image_arr");
        if (added != null && !added.isEmpty()) {
            for (JsonElement photo : JsonParser.parseString(added).getAsJsonArray()) {
                Map<String, Object> image = new LinkedHashMap<>();
                String id = "img" + ids.getAsLong();
                image.put("image_id", id);
                image.put("image_url", address.get() + "/images/" + id + ".jpg");
                images.add(image);
                photos.put(id, Base64.getDecoder().decode(photo.getAsString()));
            }
        }
        record.remove("image_arr");
        record.remove("image_id");
        record.put("image", images);
    }

    private void dayOf(String controller, Map<String, Object> record) {
        String field = DAY_FROM.get(controller);
        if (field != null && record.get(field) != null) {
            record.put("day", day(String.valueOf(record.get(field))));
        }
    }

    private Map<String, Object> store(String controller, Map<String, Object> record, Object userId) {
        record.remove("doSubmit");
        record.put("id", ids.getAsLong());
        if (userId != null && !record.containsKey("user_id")) {
            record.put("user_id", userId);
        }
        table(controller).add(record);
        return record;
    }

    private List<Map<String, Object>> table(String controller) {
        return tables.apply(controller);
    }

    private static Map<String, Object> byId(List<Map<String, Object>> table, String id) {
        for (Map<String, Object> record : table) {
            if (id != null && String.valueOf(record.get("id")).equals(id.trim())) {
                return record;
            }
        }
        return null;
    }

    /** The day ("yyyy-MM-dd", this machine's zone) of a time in seconds; null for none. */
    private static String day(String seconds) {
        if (seconds == null || seconds.isEmpty() || seconds.equals("null")) {
            return null;
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(seconds.trim()) * 1000));
    }

    private static int number(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Object[] ok(Object result) {
        return new Object[]{200, AppServer.envelope(1, "成功", result)};
    }
}
