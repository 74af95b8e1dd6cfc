/*
 * The food, diet and sport part of the app server stand-in (served by AppServer), for the answers
 * the plain record store can't give:
 * - Foodmaterialindex: the food categories (actions naming "ingredientcat") are a table of their
 *   own; lists_ingredient finds the foods of a category (cat_id, 0 or empty for all), whose name
 *   holds the name asked, with a GI value when is_gi is 1, sorted by calories (energykcal_sort asc
 *   or desc) or by GI (gi_sort 0 rising, 1 falling), paged.
 * - Dietrecordindex and Motionrecordindex lists: the user's records whose feeding_time or
 *   motion_bigin_time falls on the days from *_begin to *_end, newest first, paged, with the
 *   calories of them all (all_calories) and the records under dietrecord or motionrecord, in a
 *   list (output-way 1) or by day (output-way 2). A diet record's foods get their name and picture
 *   from the food table, and the record its calories (all_calories_record), day and picture.
 * - Cook/index: the menu stored for the type asked (404 when none).
 * - AI/get_access_token: a fresh token for the recognition service (whose answers are the records
 *   stored under its path, as the record store gives them).
 * - User/get_health_report: the report on the user's profile (sex, birthday, height, weight,
 *   labour_intensity): age; BMI against 18.5~23.9; the weights that give that BMI; the day's
 *   energy need, (height - 105) kg times 30, 35 or 40 kcal for light, middle or heavy labour
 *   (25 for rest or any other), within 10%; a tenth of it to burn by sport; and the advice: above
 *   a BMI of 24 eat that tenth less and burn it more (at 0.04 kcal a step), below 18.5 eat it
 *   more, else keep both.
 */
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

class FoodServer {

    private static final List<String> LABOURS = Arrays.asList("休息状态", "轻体力劳动", "中体力劳动", "重体力劳动");
    private static final String FOODS = "webapp/foodmaterialindex";

    private final Function<String, List<Map<String, Object>>> tables;

    FoodServer(Function<String, List<Map<String, Object>>> tables) {
        this.tables = tables;
    }

    /** The table a request of this part works on: the food categories are apart from the foods. */
    String table(String controller, String action) {
        if (controller.equals(FOODS) && action.toLowerCase(Locale.ROOT).contains("ingredientcat")) {
            return FOODS + "/ingredientcat";
        }
        return controller;
    }

    /** The status code and envelope of a request this part answers, or null for the record store. */
    Object[] answer(String controller, String action, Map<String, String> params, Map<String, Object> user) {
        action = action.toLowerCase(Locale.ROOT);
        if (controller.equals(FOODS) && action.equals("lists_ingredient")) {
            return page(foods(params), params);
        }
        if (controller.equals("webapp/dietrecordindex") && action.equals("lists")) {
            return records(params, "feeding_time", "dietrecord", this::dietRecord);
        }
        if (controller.equals("webapp/motionrecordindex") && action.equals("lists")) {
            return records(params, "motion_bigin_time", "motionrecord", record -> record);
        }
        if (controller.equals("webapp/cook") && action.equals("index")) {
            for (Map<String, Object> menu : reversed(tables.apply(controller))) {
                if (String.valueOf(menu.get("type")).equals(params.get("type"))) {
                    return ok(1, "成功", menu);
                }
            }
            return new Object[]{404, AppServer.envelope(0, "暂无数据", null)};
        }
        if (controller.equals("webapp/ai") && action.equals("get_access_token")) {
            Map<String, Object> token = new LinkedHashMap<>();
            token.put("access_token", UUID.randomUUID().toString().replace("-", ""));
            return ok(1, "成功", token);
        }
        if (controller.equals("webapp/user") && action.equals("get_health_report")) {
            return user == null ? ok(10000, "用户凭证错误", null) : ok(1, "成功", healthReport(user));
        }
        return null;
    }

    // ---- foods

    private List<Map<String, Object>> foods(Map<String, String> params) {
        String catId = params.get("cat_id");
        String name = params.get("name");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> food : reversed(tables.apply(FOODS))) {
            if (catId != null && !catId.isEmpty() && !catId.equals("0") && !catId.equals(String.valueOf(food.get("cat_id")))) {
                continue;
            }
            if (name != null && !String.valueOf(food.get("name")).contains(name)) {
                continue;
            }
            if ("1".equals(params.get("is_gi")) && text(food.get("gi")).isEmpty()) {
                continue;
            }
            found.add(food);
        }
        String energySort = params.get("energykcal_sort");
        String giSort = params.get("gi_sort");
        if ("asc".equals(energySort) || "desc".equals(energySort)) {
            sort(found, "energykcal", "desc".equals(energySort));
        } else if (giSort != null) {
            sort(found, "gi", "1".equals(giSort));
        }
        return found;
    }

    private static void sort(List<Map<String, Object>> found, String key, boolean falling) {
        Comparator<Map<String, Object>> byValue = Comparator.comparingDouble(r -> number(r.get(key)));
        found.sort(falling ? byValue.reversed() : byValue);
    }

    // ---- diet and sport records

    private Object[] records(Map<String, String> params, String timeKey, String listName,
                             Function<Map<String, Object>, Map<String, Object>> shape) {
        String controller = listName.equals("dietrecord") ? "webapp/dietrecordindex" : "webapp/motionrecordindex";
        String begin = params.get(timeKey + "_begin");
        String end = params.get(timeKey + "_end");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> record : reversed(tables.apply(controller))) {
            long time = (long) number(record.get(timeKey));
            if (params.get("user_id") != null && !params.get("user_id").equals(String.valueOf(record.get("user_id")))) {
                continue;
            }
            if ((begin != null && time < number(begin)) || (end != null && time >= number(end) + 86400)) {
                continue;
            }
            found.add(shape.apply(record));
        }
        found.sort(Comparator.comparingDouble((Map<String, Object> r) -> number(r.get(timeKey))).reversed());
        Object[] paged = page(found, params);
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> onPage = (List<Map<String, Object>>) ((Map<String, Object>) paged[1]).get("result");
        int calories = 0;
        Map<String, List<Map<String, Object>>> byDay = new LinkedHashMap<>();
        for (Map<String, Object> record : onPage) {
            calories += (int) number(record.get(listName.equals("dietrecord") ? "all_calories_record" : "calorie"));
            byDay.computeIfAbsent(day(record.get(timeKey)), k -> new ArrayList<>()).add(record);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("all_calories", calories);
        result.put(listName, "2".equals(params.get("output-way")) ? byDay : onPage);
        return ok(1, "成功", result);
    }

    /** A diet record as the app reads it: each food named and pictured, the calories summed. */
    private Map<String, Object> dietRecord(Map<String, Object> stored) {
        Map<String, Object> record = new LinkedHashMap<>(stored);
        JsonElement posted = stored.get("ingredient") instanceof JsonElement ? (JsonElement) stored.get("ingredient")
                : JsonParser.parseString(text(stored.get("ingredient")));
        JsonArray foods = posted.isJsonArray() ? posted.getAsJsonArray() : new JsonArray();
        List<Map<String, Object>> ingredients = new ArrayList<>();
        int calories = 0;
        for (JsonElement item : foods) {
            JsonObject food = item.getAsJsonObject();
            Map<String, Object> ingredient = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : food.entrySet()) {
                ingredient.put(e.getKey(), e.getValue().getAsString());
            }
            Map<String, Object> known = byId(tables.apply(FOODS), text(ingredient.get("ingredient_id")));
            ingredient.put("ingredient_name", known == null ? "" : known.get("name"));
            ingredient.put("image_url", known == null ? "" : known.get("image_url"));
            calories += (int) number(ingredient.get("ingredient_calories"));
            ingredients.add(ingredient);
        }
        record.put("ingredient", ingredients);
        record.put("all_calories_record", calories);
        record.put("image_url", ingredients.isEmpty() ? "" : ingredients.get(0).get("image_url"));
        record.put("feeding_date", day(stored.get("feeding_time")));
        return record;
    }

    // ---- the health report

    private static Map<String, Object> healthReport(Map<String, Object> user) {
        double height = number(user.get("height"));
        double weight = number(user.get("weight"));
        double metres = height / 100;
        double bmi = metres > 0 ? round1(weight / (metres * metres)) : 0;
        Calendar born = Calendar.getInstance();
        born.setTimeInMillis((long) number(user.get("birthday")) * 1000);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR)
                - (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR) ? 1 : 0);
        int labour = Math.max(0, LABOURS.indexOf(text(user.get("labour_intensity"))));
        long heat = Math.round((height - 105) * (25 + 5 * labour));
        long sport = Math.round(heat / 10.0);
        int sign = bmi >= 24 ? -1 : bmi < 18.5 ? 1 : 0;
        Map<String, Object> conclusion = new LinkedHashMap<>();
        conclusion.put("BMI", bmi < 18.5 ? "偏瘦" : bmi < 24 ? "正常" : bmi < 28 ? "超重" : "肥胖");
        conclusion.put("weight", bmi < 18.5 ? "偏轻" : bmi < 24 ? "正常" : "偏重");
        conclusion.put("heat", "每日所需热量");
        conclusion.put("sport", "每日运动消耗");
        Map<String, Object> report = new LinkedHashMap<>();
        report.put("sex", (int) number(user.get("sex")));
        report.put("age", age);
        report.put("height", (int) height);
        report.put("weight", weight);
        report.put("BMI", bmi);
        report.put("BMI_standard", "18.5~23.9");
        report.put("weight_standard", round1(18.5 * metres * metres) + "~" + round1(23.9 * metres * metres) + "kg");
        report.put("heat", heat);
        report.put("heat_standard", Math.round(heat * 0.9) + "~" + Math.round(heat * 1.1) + "千卡");
        report.put("sport", sport);
        report.put("sport_standard", "≥" + sport + "千卡");
        report.put("ERR", sign * sport);
        report.put("metabolic", -sign * sport);
        report.put("step_number", Math.round(-sign * sport / 0.04));
        report.put("conclusion", conclusion);
        return report;
    }

    // ---- plumbing

    private static Object[] page(List<Map<String, Object>> found, Map<String, String> params) {
        int pageSize = (int) number(params.get("page_size"), found.size());
        int pageNum = Math.max(1, (int) number(params.get("page_num"), 1));
        int from = Math.min(found.size(), (pageNum - 1) * pageSize);
        int to = Math.min(found.size(), from + pageSize);
        Map<String, Object> envelope = AppServer.envelope(1, "成功", new ArrayList<>(found.subList(from, to)));
        envelope.put("total", found.size());
        return new Object[]{200, envelope};
    }

    private static Object[] ok(int status, String message, Object result) {
        return new Object[]{200, AppServer.envelope(status, message, result)};
    }

    private static List<Map<String, Object>> reversed(List<Map<String, Object>> table) {
        List<Map<String, Object>> copy = new ArrayList<>(table);
        Collections.reverse(copy);
        return copy;
    }

    private static Map<String, Object> byId(List<Map<String, Object>> table, String id) {
        for (Map<String, Object> record : table) {
            if (String.valueOf(record.get("id")).equals(id)) {
                return record;
            }
        }
        return null;
    }

    private static String day(Object seconds) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date((long) number(seconds) * 1000));
    }

    private static String text(Object value) {
        return value == null ? "" : value instanceof JsonElement && ((JsonElement) value).isJsonPrimitive()
                ? ((JsonElement) value).getAsString() : String.valueOf(value);
    }

    private static double number(Object value) {
        return number(value, 0);
    }

    private static double number(Object value, double fallback) {
        try {
            return value == null ? fallback : Double.parseDouble(text(value).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static double round1(double value) {
        return Math.round(value * 10) / 10.0;
    }
}
