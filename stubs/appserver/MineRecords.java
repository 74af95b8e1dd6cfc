/*
 * Stand-in for the parts of the app's server the "me" screens talk to, where the plain record store
 * of AppServer does not give the shapes they read (it shares AppServer's tables and users). All
 * answers come from what was stored; nothing is there at start.
 * - webapp/task: the tasks are the records stored by webapp/task/add (action_type, action_name,
 *   use_points, max_num a day, type 0 recommended, 1 daily, 2 health). A report (task) credits
 *   the task's points while today's reports stay under max_num, else it gets the refusal the app
 *   knows (HTTP 400, 总任务次数已达上限), as does an action no task names. taskList gives the three
 *   groups with today's counts and today's points; signCount the days signed (action 1) from
 *   start_time to end_time with the streak and total; lists and read the points ledger.
 * - webapp/Goodsindex: the goods stored by its add; lists answers them with the user's points,
 *   read one goods with the last recipient address. webapp/Orderindex/add exchanges one for its
 *   points (HTTP 400, 积分不足, when they are short); lists and read give the exchanges.
 * - webapp/Feedbackindex: add keeps the time; info answers a feedback with its reply, which
 *   add_reply (feedback_id, content: the service's side) stores; redPoint counts unread replies.
 * - webapp/User/update_base_info: the nickname and the avatar, kept as a data URL (image_url);
 *   upPhoto: the avatar alone.
 * - webapp/User family actions: setFamily/delFamily keep the family list (by phone), applyFamily
 *   looks a user up by phone (doSubmit 0) or asks them (1), applyFamilyLists/applyFamilyResult
 *   answer the requests, getFamilyList/getFamilyInfo give each member with their glucose readings
 *   (webapp/Bloodglucoserecordingindex records of that user) by day, updateFamilyCall,
 *   updateFamilyStart and deleteFamily act on the member; theRedPoi tells of unanswered requests.
 * - friend/Newsattindex/attr_set: the user's five notification switches (on until set).
 * - v2_3/Index/get_version: the newest version stored by v2_3/Index/add (code, url).
 * - v2_3/Index/index: the home screen: that version (version_info), sign_status (1 once the user
 *   signed today, action 1) and content, whose one row, the hot topics (class hot), holds the
 *   topics of friend/topic, the most read (read_num) first, when there are any.
 * - webapp/Inviteindex/getInviteUserId: the user's id.
 * Any other request goes on to the plain record store.
 */
package appserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.LongSupplier;

class MineRecords {
    private static final String TASKS = "webapp/task";
    private static final String POINTS = "webapp/task/points";
    private static final String GOODS = "webapp/goodsindex";
    private static final String ORDERS = "webapp/orderindex";
    private static final String FEEDBACK = "webapp/feedbackindex";
    private static final String REPLIES = "webapp/feedbackindex/reply";
    private static final String FAMILY = "webapp/user/family";
    private static final String APPLY = "webapp/user/apply";
    private static final String GLUCOSE = "webapp/bloodglucoserecordingindex";
    private static final long DAY = 86400L;

    private final Map<String, List<Map<String, Object>>> records;
    private final List<Map<String, Object>> users;
    private final LongSupplier ids;

    /** records and users: AppServer's; ids: AppServer's id counter. */
    MineRecords(Map<String, List<Map<String, Object>>> records, List<Map<String, Object>> users, LongSupplier ids) {
        this.records = records;
        this.users = users;
        this.ids = ids;
    }

    /** {HTTP code, envelope}, or null for the plain record store. */
    Object[] answer(String controller, String action, Map<String, String> params, Map<String, Object> user) {
        Object me = user == null ? null : user.get("id");
        switch (controller + "/" + action) {
            case "webapp/task/task":
                return report(params, me);
            case "webapp/task/taskList":
                return taskList(me);
            case "webapp/task/signCount":
                return signCount(params, me);
            case "webapp/task/lists":
                return page(mine(POINTS, me), params);
            case "webapp/task/read":
                return ledgerEntry(params.get("task_sn"), me);
            case "webapp/goodsindex/lists":
                return goods(params, me);
            case "webapp/goodsindex/read":
                return good(params.get("good_id"), me);
            case "webapp/orderindex/add":
                return exchange(params.get("good_id"), me);
            case "webapp/orderindex/lists":
                return page(mine(ORDERS, me), params);
            case "webapp/orderindex/read":
                return found(byKey(mine(ORDERS, me), "order_id", params.get("order_id")));
            case "webapp/feedbackindex/add":
                return feedback(params, me);
            case "webapp/feedbackindex/lists":
                return page(mine(FEEDBACK, me), params);
            case "webapp/feedbackindex/info":
                return feedbackInfo(params.get("id"), me);
            case "webapp/feedbackindex/add_reply":
                return reply(params);
            case "webapp/feedbackindex/redPoint":
                return ok(unreadReplies(me));
            case "webapp/user/update_base_info":
            case "webapp/user/upPhoto":
                return baseInfo(params, user);
            case "webapp/user/theRedPoi":
                Map<String, Object> poi = map("apply_family_poi", pendingRequests(me) > 0 ? 0 : 1);
                poi.put("family_poi", poi.get("apply_family_poi"));
                return ok(poi);
            case "webapp/user/setFamily":
                return setFamily(params, me);
            case "webapp/user/delFamily":
                return found(remove(FAMILY, byKey(mine(FAMILY, me), "id", params.get("id"))));
            case "webapp/user/getFamilyList":
                return familyList(me);
            case "webapp/user/getFamilyInfo":
                return familyInfo(params, me);
            case "webapp/user/updateFamilyCall":
                return updateMember(params, me, "call");
            case "webapp/user/updateFamilyStart":
                return "1".equals(params.get("doSubmit")) ? updateMember(params, me, "is_start", "is_start_record")
                        : updateMember(params, me);
            case "webapp/user/deleteFamily":
                return found(remove(FAMILY, member(params.get("family_id"), me)));
            case "webapp/user/applyFamily":
                return applyFamily(params, me);
            case "webapp/user/applyFamilyLists":
                return requests(params, me);
            case "webapp/user/applyFamilyResult":
                return answerRequest(params);
            case "friend/newsattindex/attr_set":
                return newsSettings(params, me);
            case "v2_3/index/get_version":
                return ok(version(params.get("version")));
            case "v2_3/index/index":
                return home(params.get("version"), me);
            case "webapp/inviteindex/getInviteUserId":
                return ok(me == null ? 0 : me);
            default:
                return null;
        }
    }

    // ---- tasks and points

    private Object[] report(Map<String, String> params, Object me) {
        Map<String, Object> task = byKey(table(TASKS), "action_type", params.get("action_type"));
        int today = task == null ? 0 : today(task, me);
        if (task == null || today >= number(task.get("max_num"))) {
            return new Object[]{400, envelope(0, "总任务次数已达上限", null)};
        }
        credit(me, task.get("action_type"), String.valueOf(task.get("action_name")), number(task.get("use_points")), 1);
        Map<String, Object> result = map("click_num", today + 1);
        result.put("max_num", number(task.get("max_num")));
        result.put("points", number(task.get("use_points")));
        return ok(result);
    }

    private Map<String, Object> credit(Object me, Object actionType, String name, int points, int useType) {
        Map<String, Object> entry = new LinkedHashMap<>();
        long now = now();
        entry.put("task_sn", "T" + now + table(POINTS).size());
        entry.put("action_type", String.valueOf(actionType));
        entry.put("action_name", name);
        entry.put("use_type", useType);
        entry.put("use_points", points);
        entry.put("time", format("yyyy-MM-dd HH:mm:ss", now));
        return store(POINTS, entry, me, now);
    }

    private int today(Map<String, Object> task, Object me) {
        long start = startOfDay(now());
        int count = 0;
        for (Map<String, Object> entry : mine(POINTS, me)) {
            if (String.valueOf(task.get("action_type")).equals(entry.get("action_type"))
                    && number(entry.get("add_time")) >= start) {
                count++;
            }
        }
        return count;
    }

    private int balance(Object me) {
        int points = 0;
        for (Map<String, Object> entry : mine(POINTS, me)) {
            points += number(entry.get("use_type")) == 1 ? number(entry.get("use_points")) : -number(entry.get("use_points"));
        }
        return points;
    }

    private Object[] taskList(Object me) {
        List<Object> groups = new ArrayList<>();
        for (int type = 0; type < 3; type++) {
            List<Object> actions = new ArrayList<>();
            for (Map<String, Object> task : table(TASKS)) {
                if (number(task.get("type")) == type) {
                    Map<String, Object> action = new LinkedHashMap<>(task);
                    int today = today(task, me);
                    action.put("click_num", today);
                    action.put("sum_num", number(task.get("max_num")));
                    action.put("status", today >= number(task.get("max_num")) ? 1 : 0);
                    actions.add(action);
                }
            }
            groups.add(map("action", actions));
        }
        int todayGot = 0;
        long start = startOfDay(now());
        for (Map<String, Object> entry : mine(POINTS, me)) {
            if (number(entry.get("use_type")) == 1 && number(entry.get("add_time")) >= start) {
                todayGot += number(entry.get("use_points"));
            }
        }
        Map<String, Object> result = map("list", groups);
        result.put("today_get", todayGot);
        return ok(result);
    }

    private Object[] signCount(Map<String, String> params, Object me) {
        List<Long> signed = new ArrayList<>();
        for (Map<String, Object> entry : mine(POINTS, me)) {
            if ("1".equals(entry.get("action_type"))) {
                long day = startOfDay(number(entry.get("add_time")));
                if (!signed.contains(day)) {
                    signed.add(day);
                }
            }
        }
        List<Object> detail = new ArrayList<>();
        long start = startOfDay(number(params.get("start_time")));
        for (long day = start; day <= number(params.get("end_time")); day = startOfDay(day + DAY + 3600)) {
            detail.add(map("status", signed.contains(day) ? 1 : 0));
        }
        int streak = 0;
        for (long day = startOfDay(now()); signed.contains(day); day = startOfDay(day - 3600)) {
            streak++;
        }
        Map<String, Object> result = map("sign_detail", detail);
        result.put("continue_sign", streak);
        result.put("total_sign", signed.size());
        return ok(result);
    }

    private Object[] ledgerEntry(String taskSn, Object me) {
        Map<String, Object> entry = byKey(mine(POINTS, me), "task_sn", taskSn);
        if (entry == null) {
            return found(null);
        }
        Map<String, Object> result = new LinkedHashMap<>(entry);
        result.put("use_type", number(entry.get("use_type")) == 1 ? "收入" : "支出");
        result.put("rest_integral", balance(me));
        return ok(result);
    }

    // ---- goods and exchanges

    private Object[] goods(Map<String, String> params, Object me) {
        List<Object> goods = new ArrayList<>();
        for (Map<String, Object> good : table(GOODS)) {
            goods.add(goodOf(good));
        }
        int size = number(params.get("page_size"));
        int from = Math.min(goods.size(), (Math.max(1, number(params.get("page_num"))) - 1) * size);
        Map<String, Object> result = map("goods", size == 0 ? goods : goods.subList(from, Math.min(goods.size(), from + size)));
        result.put("point", balance(me));
        return ok(result);
    }

    private static Map<String, Object> goodOf(Map<String, Object> good) {
        Map<String, Object> copy = new LinkedHashMap<>(good);
        copy.put("good_id", good.get("id"));
        if (!copy.containsKey("status")) {
            copy.put("status", 1);
        }
        return copy;
    }

    private Object[] good(String goodId, Object me) {
        Map<String, Object> good = byKey(table(GOODS), "id", goodId);
        if (good == null) {
            return found(null);
        }
        Map<String, Object> result = goodOf(good);
        result.put("point", balance(me));
        result.put("images", new ArrayList<>());
        result.put("consignee", consignee(me));
        return ok(result);
    }

    private Map<String, Object> consignee(Object me) {
        List<Map<String, Object>> sent = mine("webapp/consigneeindex", me);
        Map<String, Object> consignee = new LinkedHashMap<>();
        for (String key : new String[]{"consignee_pro", "consignee_city", "consignee_area", "consignee_addr",
                "consignee_name", "consignee_phone"}) {
            consignee.put(key, sent.isEmpty() ? "" : String.valueOf(sent.get(0).get(key)));
        }
        return consignee;
    }

    private Object[] exchange(String goodId, Object me) {
        Map<String, Object> good = byKey(table(GOODS), "id", goodId);
        if (good == null) {
            return found(null);
        }
        int points = number(good.get("change_points"));
        if (balance(me) < points) {
            return new Object[]{400, envelope(0, "积分不足", null)};
        }
        credit(me, "exchange", "兑换" + good.get("good_name"), points, 2);
        Map<String, Object> order = new LinkedHashMap<>(consignee(me));
        long now = now();
        order.put("order_sn", "E" + now + table(ORDERS).size());
        order.put("change_time", format("yyyy-MM-dd HH:mm:ss", now));
        Map<String, Object> bought = map("image_url", good.get("image_cover_url"));
        bought.put("good_name", good.get("good_name"));
        bought.put("change_points", points);
        order.put("goods", bought);
        order.put("delivery_status", 0);
        store(ORDERS, order, me, now);
        order.put("order_id", order.get("id"));
        return ok(order);
    }

    // ---- feedback

    private Object[] feedback(Map<String, String> params, Object me) {
        Map<String, Object> record = new LinkedHashMap<String, Object>(params);
        long now = now();
        record.put("feedback_time", String.valueOf(now));
        record.put("is_reply", 0);
        record.put("is_read", 1);
        return ok(store(FEEDBACK, record, me, now));
    }

    private Object[] feedbackInfo(String id, Object me) {
        Map<String, Object> record = byKey(mine(FEEDBACK, me), "id", id);
        if (record == null) {
            return found(null);
        }
        record.put("is_read", 1);
        Map<String, Object> reply = byKey(table(REPLIES), "feedback_id", id);
        Map<String, Object> result = map("feedback", record);
        result.put("feedback_reply", reply == null ? new ArrayList<>() : reply);
        return ok(result);
    }

    private Object[] reply(Map<String, String> params) {
        Map<String, Object> record = byKey(table(FEEDBACK), "id", params.get("feedback_id"));
        if (record == null) {
            return found(null);
        }
        record.put("is_reply", 1);
        record.put("is_read", 0);
        long now = now();
        Map<String, Object> reply = new LinkedHashMap<String, Object>(params);
        store(REPLIES, reply, null, now);
        reply.put("add_time", String.valueOf(now));
        return ok(reply);
    }

    private int unreadReplies(Object me) {
        int count = 0;
        for (Map<String, Object> record : mine(FEEDBACK, me)) {
            if (number(record.get("is_reply")) == 1 && number(record.get("is_read")) == 0) {
                count++;
            }
        }
        return count;
    }

    // ---- profile

    /** The nickname (when sent) and the avatar (PNG in Base64), which is kept as a data URL. */
    private Object[] baseInfo(Map<String, String> params, Map<String, Object> user) {
        if (user == null) {
            return new Object[]{200, envelope(10000, "用户凭证错误", null)};
        }
        if (params.containsKey("nickname")) {
            user.put("nick_name", params.get("nickname"));
        }
        user.put("photo", "data:image/png;base64," + String.valueOf(params.get("photo")).replaceAll("\\s", ""));
        Map<String, Object> result = new LinkedHashMap<>(user);
        result.remove("password");
        result.put("image_url", user.get("photo"));
        return ok(result);
    }

    // ---- family

    private Object[] setFamily(Map<String, String> params, Object me) {
        Map<String, Object> relation = byKey(mine(FAMILY, me), "id", params.get("id"));
        if (relation == null) {
            relation = store(FAMILY, new LinkedHashMap<String, Object>(), me, now());
            relation.put("family_id", relation.get("id"));
            relation.put("is_read", 1);
        }
        relation.put("call", params.get("call"));
        relation.put("family_mobile", params.get("mobile"));
        relation.put("is_start", number(params.get("is_start")));
        relation.put("edit_time", now());
        return ok(relation);
    }

    private Object[] familyList(Object me) {
        List<Object> members = new ArrayList<>();
        for (Map<String, Object> relation : mine(FAMILY, me)) {
            members.add(memberOf(relation, null, null));
        }
        return ok(members);
    }

    /** A relation with the member's profile and their readings (all, or from begin to end). */
    private Map<String, Object> memberOf(Map<String, Object> relation, String begin, String end) {
        Map<String, Object> copy = new LinkedHashMap<>(relation);
        Map<String, Object> member = userBy("mobile", relation.get("family_mobile"));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", member == null ? 0 : member.get("id"));
        info.put("nick_name", member == null ? "" : member.get("nick_name"));
        info.put("mobile", relation.get("family_mobile"));
        info.put("sex", member == null || member.get("sex") == null ? 0 : number(member.get("sex")));
        info.put("image_id", "");
        info.put("image_url", member == null || member.get("photo") == null ? "" : member.get("photo"));
        Map<String, List<Object>> days = new LinkedHashMap<>();
        long last = 0;
        for (Map<String, Object> reading : member == null ? new ArrayList<Map<String, Object>>() : mine(GLUCOSE, member.get("id"))) {
            long time = number(reading.get("measurement_time"));
            if (begin != null && (time < startOfDay(number(begin)) || time >= startOfDay(number(end)) + DAY)) {
                continue;
            }
            last = Math.max(last, time);
            String day = format("yyyy-MM-dd", time);
            Map<String, Object> copyOfReading = new LinkedHashMap<>(reading);
            copyOfReading.put("measurement_data", day);
            days.computeIfAbsent(day, k -> new ArrayList<>()).add(copyOfReading);
        }
        info.put("last_time", last == 0 ? "" : String.valueOf(last));
        copy.put("family_info", info);
        copy.put("blood_glucose_info", days.isEmpty() ? new ArrayList<>() : days);
        return copy;
    }

    private Map<String, Object> member(String memberId, Object me) {
        for (Map<String, Object> relation : mine(FAMILY, me)) {
            Map<String, Object> member = userBy("mobile", relation.get("family_mobile"));
            if (member != null && String.valueOf(member.get("id")).equals(memberId)) {
                return relation;
            }
        }
        return null;
    }

    private Object[] familyInfo(Map<String, String> params, Object me) {
        Map<String, Object> relation = member(params.get("family_id"), me);
        if (relation == null) {
            return found(null);
        }
        return ok(memberOf(relation, params.get("measurement_time_begin"), params.get("measurement_time_end")));
    }

    private Object[] updateMember(Map<String, String> params, Object me, String... fields) {
        Map<String, Object> relation = member(params.get("family_id"), me);
        if (relation == null) {
            return found(null);
        }
        for (String field : fields) {
            relation.put(field, field.equals("call") ? params.get(field) : number(params.get(field)));
        }
        Map<String, Object> result = new LinkedHashMap<>(relation);
        result.put("is_start", number(relation.get("is_start")));
        result.put("is_start_record", number(relation.get("is_start_record")));
        return ok(result);
    }

    private Object[] applyFamily(Map<String, String> params, Object me) {
        Map<String, Object> target = userBy("mobile", params.get("mobile"));
        if (target == null) {
            return new Object[]{404, envelope(0, "该用户不存在", null)};
        }
        if ("1".equals(params.get("doSubmit"))) {
            Map<String, Object> request = map("to_user", target.get("id"));
            request.put("state", 0);
            request.put("edit_time", now());
            store(APPLY, request, me, now());
            request.put("apply_family_id", request.get("id"));
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("nick_name", target.get("nick_name"));
        result.put("sex", target.get("sex") == null ? 0 : number(target.get("sex")));
        result.put("image_url", target.get("photo") == null ? "" : target.get("photo"));
        return ok(result);
    }

    private Object[] requests(Map<String, String> params, Object me) {
        List<Map<String, Object>> requests = new ArrayList<>();
        for (Map<String, Object> request : table(APPLY)) {
            if (me != null && String.valueOf(me).equals(String.valueOf(request.get("to_user")))) {
                Map<String, Object> copy = new LinkedHashMap<>(request);
                Map<String, Object> from = userBy("id", request.get("user_id"));
                Map<String, Object> family = map("nick_name", from == null ? "" : from.get("nick_name"));
                family.put("sex", from == null || from.get("sex") == null ? 0 : number(from.get("sex")));
                family.put("image_url", from == null || from.get("photo") == null ? "" : from.get("photo"));
                copy.put("family", family);
                requests.add(0, copy);
            }
        }
        return page(requests, params);
    }

    private int pendingRequests(Object me) {
        int count = 0;
        for (Map<String, Object> request : table(APPLY)) {
            if (me != null && String.valueOf(me).equals(String.valueOf(request.get("to_user")))
                    && number(request.get("state")) == 0) {
                count++;
            }
        }
        return count;
    }

    /** state 1 agrees: each becomes the other's family, named by their nickname. */
    private Object[] answerRequest(Map<String, String> params) {
        Map<String, Object> request = byKey(table(APPLY), "id", params.get("apply_family_id"));
        if (request == null) {
            return found(null);
        }
        request.put("state", number(params.get("state")));
        request.put("edit_time", now());
        if (number(params.get("state")) == 1) {
            relate(userBy("id", request.get("user_id")), userBy("id", request.get("to_user")));
            relate(userBy("id", request.get("to_user")), userBy("id", request.get("user_id")));
        }
        return ok(request);
    }

    private void relate(Map<String, Object> user, Map<String, Object> member) {
        if (user == null || member == null) {
            return;
        }
        Map<String, Object> relation = store(FAMILY, new LinkedHashMap<String, Object>(), user.get("id"), now());
        relation.put("family_id", relation.get("id"));
        relation.put("call", member.get("nick_name"));
        relation.put("family_mobile", member.get("mobile"));
        relation.put("is_start", 0);
        relation.put("is_read", 0);
        relation.put("edit_time", now());
    }

    // ---- settings

    private Object[] newsSettings(Map<String, String> params, Object me) {
        String[] fields = {"is_news_follow", "is_news_at", "is_news_comment", "is_news_like", "is_family_set"};
        Map<String, Object> settings = byKey(table("friend/newsattindex"), "user_id", String.valueOf(me));
        if (settings == null) {
            settings = new LinkedHashMap<>();
            for (String field : fields) {
                settings.put(field, 1);
            }
            store("friend/newsattindex", settings, me, now());
        }
        int type = number(params.get("fun_type"));
        if ("1".equals(params.get("doSubmit")) && type >= 1 && type <= fields.length) {
            settings.put(fields[type - 1], number(params.get("is_news_attr")));
        }
        return ok(settings);
    }

    private Map<String, Object> version(String current) {
        List<Map<String, Object>> versions = table("v2_3/index");
        Map<String, Object> result = new LinkedHashMap<>();
        String newest = versions.isEmpty() ? current : String.valueOf(versions.get(versions.size() - 1).get("code"));
        result.put("update", newer(newest, current));
        result.put("code", newest);
        result.put("url", versions.isEmpty() ? "" : versions.get(versions.size() - 1).get("url"));
        return result;
    }

    /** The home screen: version_info, sign_status and content, whose hot-topic row holds the topics. */
    private Object[] home(String current, Object me) {
        Map<String, Object> result = map("version_info", version(current));
        result.put("sign_status", today(map("action_type", 1), me) > 0 ? 1 : 0);
        List<Map<String, Object>> topics = new ArrayList<>(table("friend/topic"));
        topics.sort((a, b) -> number(b.get("read_num")) - number(a.get("read_num")));
        List<Object> content = new ArrayList<>();
        if (!topics.isEmpty()) {
            Map<String, Object> hot = map("class", "hot");
            hot.put("data", topics);
            content.add(hot);
        }
        result.put("content", content);
        return ok(result);
    }

    private static boolean newer(String a, String b) {
        String[] x = String.valueOf(a).split("\\.");
        String[] y = String.valueOf(b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = number(i < x.length ? x[i] : "0") - number(i < y.length ? y[i] : "0");
            if (d != 0) {
                return d > 0;
            }
        }
        return false;
    }

    // ---- plumbing

    private List<Map<String, Object>> table(String name) {
        return records.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The user's records of a table, newest first. */
    private List<Map<String, Object>> mine(String name, Object me) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> record : table(name)) {
            if (me != null && String.valueOf(me).equals(String.valueOf(record.get("user_id")))) {
                found.add(0, record);
            }
        }
        return found;
    }

    private Map<String, Object> store(String name, Map<String, Object> record, Object me, long now) {
        record.put("id", ids.getAsLong());
        record.put("add_time", now);
        if (me != null) {
            record.put("user_id", me);
        }
        table(name).add(record);
        return record;
    }

    private Map<String, Object> remove(String name, Map<String, Object> record) {
        if (record != null) {
            table(name).remove(record);
        }
        return record;
    }

    private static Map<String, Object> byKey(List<Map<String, Object>> table, String key, String value) {
        for (Map<String, Object> record : table) {
            if (value != null && String.valueOf(record.get(key)).equals(value.trim())) {
                return record;
            }
        }
        return null;
    }

    private Map<String, Object> userBy(String field, Object value) {
        for (Map<String, Object> user : users) {
            if (value != null && String.valueOf(value).equals(String.valueOf(user.get(field)))) {
                return user;
            }
        }
        return null;
    }

    private static Object[] page(List<Map<String, Object>> found, Map<String, String> params) {
        int size = number(params.get("page_size"));
        if (size == 0) {
            size = found.size();
        }
        int from = Math.min(found.size(), (Math.max(1, number(params.get("page_num"))) - 1) * size);
        return ok(new ArrayList<>(found.subList(from, Math.min(found.size(), from + size))));
    }

    private static Object[] found(Map<String, Object> record) {
        return record == null ? new Object[]{404, envelope(0, "暂无数据", null)} : ok(record);
    }

    private static Object[] ok(Object result) {
        return new Object[]{200, envelope(1, "成功", result)};
    }

    private static Map<String, Object> envelope(int status, String message, Object result) {
        Map<String, Object> envelope = map("status", status);
        envelope.put("message", message);
        envelope.put("result", result);
        return envelope;
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }

    private static int number(Object value) {
        try {
            return (int) Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static long startOfDay(long seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(seconds * 1000);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() / 1000;
    }

    private static String format(String pattern, long seconds) {
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
    }
}
