/*
 * Stand-in for the app's server (the *.example hosts of the app's URLs, which can't be had): a
 * plain record store on a free loopback port, answering the envelope the app reads,
 * {"status": 1, "message": ..., "result": ...}. The app reaches it through the system property
 * glycuresis.server (see utils.HttpHelper), which keeps each URL's path and query.
 *
 * A path /<a>/<Controller>/<action> names its controller (the path without the action) and its
 * action. An action that adds, updates or sets stores its parameters as a record of the
 * controller, with an id and add_time (an update or set with the id of a record changes that
 * record); a list or get returns the controller's records that match its parameters, newest first,
 * paged by page_num and page_size, all when page_size is 0 (an array field matches a parameter
 * when one of its items, or a value of one, equals it); a detail, read, info or init returns the
 * first match, or 404 when none does; a delete removes the record of the id it names. The arrays
 * and objects of a JSON body are stored as JSON, the other values as text; a body labelled JSON
 * that is a form (as xUtils labels a body set as text) is read as a form.
 *
 * Sign-up and sign-in (/webapp/User/...): sendSms stores a fresh code for the phone and prints it
 * here (no SMS is sent); register and login by code accept only that code, and register stores
 * the user; login by password and getToken answer only for a stored user whose password or key
 * matches; the others know the user by the key the app sends in the header user_key. Nothing is
 * stored at start. setYZYUserId keeps the user's device cloud account id and getYZYUserId finds
 * it by phone (404 in the cloud's error form when none). The paths under /v2/ are the device
 * cloud's (DeviceCloud), which knows the caller by the user_key as well. The food, diet and sport
 * answers the record store can't give are FoodServer's.
 * The shapes the message centre, the GPRS meters and the addresses read come from Messages.
 * The shapes the glucose screens read come from GlucoseRecords, which also answers the
 * check-lists' photos (/images/).
 * The shapes the "me" screens and the home screen's index read come from MineRecords.
 * The shapes the knowledge screens read come from Knowledge; the campaign SDK's calls (/hzsdk/)
 * are ActiveBox's. The comments and likes of the social circle's posts, and the lists of my
 * circle, are SocialCircle's. The follows, paid orders' experts and evaluations of the consult
 * screens are Consult's.
 */
package appserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class AppServer {

    private static final List<String> WRITE_WORDS = Arrays.asList("add", "update", "set", "save",
            "create", "edit", "do", "submit", "apply", "release", "up", "multi", "focus", "send",
            "rename", "share", "click");
    private static final List<String> DELETE_WORDS = Arrays.asList("del", "delete", "remove");
    private static final List<String> DETAIL_WORDS = Arrays.asList("detail", "read", "info", "init");
    /** Parameters that steer a request rather than describe a record. */
    private static final List<String> NOT_FILTERS = Arrays.asList("page_num", "page_size", "sort",
            "doSubmit", "timestamp", "sign", "sign_type", "version", "user_key", "output-way");

    private final HttpServer http;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, List<Map<String, Object>>> records = new HashMap<>();
    private final List<Map<String, Object>> users = new ArrayList<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> resetKeys = new HashMap<>();
    private final DeviceCloud cloud = new DeviceCloud();
    private final FoodServer food = new FoodServer(this::table);
    private final MallShop mall = new MallShop(records, () -> this.nextId++);
    /** The arrays and objects of the JSON body being answered, which a write stores as they are. */
    private Map<String, JsonElement> structured = new HashMap<>();
    private long nextId = 1;
    private final Knowledge knowledge = new Knowledge(this::table, () -> nextId++);
    private final ActiveBox activeBox = new ActiveBox(this::table, () -> nextId++);
    private final Messages messages = new Messages(records, () -> nextId++);
    private final GlucoseRecords glucose = new GlucoseRecords(this::table, () -> nextId++, this::address);
    private final MineRecords mine = new MineRecords(records, users, () -> nextId++);
    private final SocialCircle social = new SocialCircle(this::table, users);
    private final Consult consult = new Consult(this::table, () -> nextId++);

    private AppServer(HttpServer http) {
        this.http = http;
    }

    /** Starts the server on a free port of the loopback address. */
    public static AppServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final AppServer server = new AppServer(http);
        http.createContext("/", server::handle);
        http.createContext("/images/", server.glucose::photo);
        http.start();
        return server;
    }

    /** The address to put in the setting, such as http://127.0.0.1:40123. */
    public String address() {
        return "http://" + http.getAddress().getHostString() + ":" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The records stored under a controller, such as "webapp/dietrecordindex". */
    public synchronized List<Map<String, Object>> records(String controller) {
        return new ArrayList<>(table(controller.toLowerCase(Locale.ROOT)));
    }

    /** The code last sent to a phone, as printed on the console. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public static void main(String[] args) throws IOException {
        AppServer server = start();
        System.out.println("App server stand-in listening on " + server.address());
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code;
        String body;
        try {
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, JsonElement> nested = new HashMap<>();
            readForm(exchange.getRequestURI().getRawQuery(), params);
            String payload = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("json") && payload.trim().startsWith("{")) {
                JsonObject json = JsonParser.parseString(payload).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                    JsonElement v = e.getValue();
                    params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                    if (!v.isJsonPrimitive() && !v.isJsonNull()) {
                        nested.put(e.getKey(), v);
                    }
                }
            } else {
                readForm(payload, params);
            }
            Answer answer;
            synchronized (this) {
                structured = nested;
                answer = answer(exchange.getRequestURI().getPath(), params,
                        exchange.getRequestHeaders().getFirst("user_key"));
            }
            code = answer.code;
            body = gson.toJson(answer.envelope);
        } catch (RuntimeException e) {
            code = 500;
            body = gson.toJson(envelope(0, "服务器错误: " + e, null));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Answer answer(String path, Map<String, String> params, String userKey) {
        List<String> segments = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                segments.add(s);
            }
        }
        if (segments.size() < 2) {
            return new Answer(404, envelope(0, "接口不存在", null));
        }
        if (segments.get(0).equals("v2")) {
            Object[] cloudAnswer = cloud.answer(segments, params, openId(userByKey(userKey)));
            return new Answer((Integer) cloudAnswer[0], cloudAnswer[1]);
        }
        if (segments.get(0).equals(ActiveBox.PREFIX)) {
            Object[] sdkAnswer = activeBox.answer(segments.get(segments.size() - 1), params);
            return new Answer((Integer) sdkAnswer[0], sdkAnswer[1]);
        }
        Object[] mallAnswer = mall.answer(String.join("/", segments.subList(0, segments.size() - 1)).toLowerCase(Locale.ROOT),
                segments.get(segments.size() - 1), params, userByKey(userKey));
        if (mallAnswer != null) {
            return new Answer((Integer) mallAnswer[0], mallAnswer[1]);
        }
        String action = segments.get(segments.size() - 1);
        String controller = String.join("/", segments.subList(0, segments.size() - 1)).toLowerCase(Locale.ROOT);
        Map<String, Object> user = userByKey(userKey);
        Object[] knowledgeAnswer = knowledge.answer(controller, action, params, user);
        if (knowledgeAnswer != null) {
            return new Answer((Integer) knowledgeAnswer[0], knowledgeAnswer[1]);
        }
        Object[] glucoseAnswer = glucose.answer(controller, action, params, user == null ? null : user.get("id"));
        if (glucoseAnswer != null) {
            return new Answer((Integer) glucoseAnswer[0], glucoseAnswer[1]);
        }
        Object[] own = messages.answer(controller, action, params);
        if (own != null) {
            return new Answer((Integer) own[0], own[1]);
        }
        Object[] mineAnswer = mine.answer(controller, action, params, user);
        if (mineAnswer != null) {
            return new Answer((Integer) mineAnswer[0], mineAnswer[1]);
        }
        Object[] socialAnswer = social.answer(controller, action, params, user);
        if (socialAnswer != null) {
            return new Answer((Integer) socialAnswer[0], socialAnswer[1]);
        }
        Object[] consultAnswer = consult.answer(controller, action, params, user);
        if (consultAnswer != null) {
            return new Answer((Integer) consultAnswer[0], consultAnswer[1]);
        }
        if (controller.endsWith("/user")) {
            Answer answer = userAction(action.toLowerCase(Locale.ROOT), params, user);
            if (answer != null) {
                return answer;
            }
        }
        if (controller.endsWith("_pay")) {
            Answer answer = payAction(controller, action.toLowerCase(Locale.ROOT), params, user);
            if (answer != null) {
                return answer;
            }
        }
        controller = social.table(food.table(controller, action), action);
        Object[] foodAnswer = food.answer(controller, action, params, user);
        if (foodAnswer != null) {
            return new Answer((Integer) foodAnswer[0], foodAnswer[1]);
        }
        List<String> words = words(action);
        if (containsAny(words, DELETE_WORDS)) {
            return delete(controller, params);
        }
        if (containsAny(words, WRITE_WORDS)) {
            return write(controller, words, params, user);
        }
        List<Map<String, Object>> found = find(controller, params);
        if (containsAny(words, DETAIL_WORDS) && !words.contains("lists") && !words.contains("list")) {
            if (found.isEmpty()) {
                return new Answer(404, envelope(0, "暂无数据", null));
            }
            return ok(found.get(0));
        }
        return new Answer(200, paged(found, params));
    }

    /** The page of the records that page_num and page_size name, newest first, with the total. */
    static Map<String, Object> paged(List<?> found, Map<String, String> params) {
        int pageSize = number(params.get("page_size"), found.size());
        if (pageSize <= 0) {
            pageSize = found.size(); // page_size 0: all of them
        }
        int pageNum = Math.max(1, number(params.get("page_num"), 1));
        int from = Math.min(found.size(), (pageNum - 1) * pageSize);
        int to = Math.min(found.size(), from + pageSize);
        Map<String, Object> envelope = envelope(1, "成功", new ArrayList<>(found.subList(from, to)));
        envelope.put("total", found.size());
        return envelope;
    }

    // ---- records

    private Answer write(String controller, List<String> words, Map<String, String> params, Map<String, Object> user) {
        List<Map<String, Object>> table = table(controller);
        if (words.contains("update") || words.contains("set") || words.contains("edit") || words.contains("save")) {
            Map<String, Object> record = byId(table, params.get("id"));
            if (record != null) {
                Object id = record.get("id");
                record.putAll(params);
                record.put("id", id);
                return ok(record);
            }
        }
        Map<String, Object> record = new LinkedHashMap<String, Object>(params);
        record.putAll(structured);
        record.put("id", nextId++);
        record.put("add_time", Instant.now().getEpochSecond());
        if (user != null && !record.containsKey("user_id")) {
            record.put("user_id", user.get("id"));
        }
        table.add(record);
        return ok(record);
    }

    private Answer delete(String controller, Map<String, String> params) {
        String id = params.get("id");
        if (id == null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey().endsWith("id") && !e.getKey().equals("user_id") && !e.getKey().equals("member_id")) {
                    id = e.getValue();
                    break;
                }
            }
        }
        Map<String, Object> record = byId(table(controller), id);
        if (record == null) {
            return ok(null);
        }
        table(controller).remove(record);
        return ok(record);
    }

    private List<Map<String, Object>> find(String controller, Map<String, String> params) {
        List<Map<String, Object>> found = new ArrayList<>();
        List<Map<String, Object>> table = table(controller);
        for (int i = table.size() - 1; i >= 0; i--) {
            Map<String, Object> record = table.get(i);
            boolean matches = true;
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (NOT_FILTERS.contains(e.getKey()) || !record.containsKey(e.getKey())) {
                    continue;
                }
                if (!matches(record.get(e.getKey()), e.getValue().trim())) {
                    matches = false;
                    break;
                }
            }
            if (matches) {
                found.add(record);
            }
        }
        return found;
    }

    /** A field matches a filter's value; an array field when one of its items has that value. */
    private static boolean matches(Object field, String value) {
        if (field instanceof JsonArray) {
            for (JsonElement item : (JsonArray) field) {
                if (item.isJsonPrimitive() ? item.getAsString().equals(value)
                        : item.isJsonObject() && item.getAsJsonObject().entrySet().stream().anyMatch(
                                v -> v.getValue().isJsonPrimitive() && v.getValue().getAsString().equals(value))) {
                    return true;
                }
            }
            return false;
        }
        return String.valueOf(field).equals(value);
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
        if (id == null) {
            return null;
        }
        for (Map<String, Object> record : table) {
            if (String.valueOf(record.get("id")).equals(id.trim())) {
                return record;
            }
        }
        return null;
    }

    // ---- payment orders (/webapp/ali_pay/...): nothing is paid here

    /**
     * tradeOrder makes an unpaid order (order_status 1) of the parameters, with its order_sn and
     * the order string the app hands to the payment SDK; syncOrderStatus answers the order of an
     * order_sn as it stands (a test may update it). Null hands the others to the record store.
     */
    private Answer payAction(String controller, String action, Map<String, String> params, Map<String, Object> user) {
        switch (action) {
            case "tradeorder": {
                Map<String, Object> order = new LinkedHashMap<String, Object>(params);
                long id = nextId++;
                String orderSn = String.format(Locale.ROOT, "%d%06d", Instant.now().getEpochSecond(), id);
                order.put("id", id);
                order.put("order_sn", orderSn);
                order.put("order_status", 1);
                order.put("uri", "out_trade_no=" + orderSn);
                order.put("sign", UUID.randomUUID().toString().replace("-", ""));
                order.put("add_time", Instant.now().getEpochSecond());
                if (user != null) {
                    order.put("user_id", user.get("id"));
                }
                table(controller).add(order);
                return ok(order);
            }
            case "syncorderstatus": {
                List<Map<String, Object>> found = find(controller, params);
                return found.isEmpty() ? new Answer(404, envelope(0, "订单不存在", null)) : ok(found.get(0));
            }
            default:
                return null;
        }
    }

    // ---- sign-up and sign-in

    /** Answers the user actions it knows; null hands the others to the record store. */
    private Answer userAction(String action, Map<String, String> params, Map<String, Object> user) {
        String mobile = params.get("mobile");
        switch (action) {
            case "sendsms": {
                if (mobile == null || mobile.isEmpty()) {
                    return ok(0, "请输入手机号", null);
                }
                String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
                smsCodes.put(mobile, code);
                System.out.println("[app server] SMS code for " + mobile + ": " + code);
                return ok(1, "成功", null);
            }
            case "checkcode":
                return codeMatches(mobile, params.get("code")) ? ok(1, "成功", null) : ok(0, "验证码错误", null);
            case "register": {
                if (!codeMatches(mobile, params.get("code"))) {
                    return ok(0, "验证码错误", null);
                }
                smsCodes.remove(mobile);
                Map<String, Object> found = userBy("mobile", mobile);
                String type = "login";
                if (found == null) {
                    found = newUser(mobile, params);
                    type = "register";
                }
                Map<String, Object> envelope = envelope(1, "成功", publicUser(found));
                envelope.put("type", type);
                return new Answer(200, envelope);
            }
            case "login": {
                Map<String, Object> found;
                if ("3".equals(params.get("type"))) {
                    found = userBy("union_id", params.get("union_id"));
                    if (found != null && !String.valueOf(found.get("union_type")).equals(params.get("union_type"))) {
                        found = null;
                    }
                } else {
                    found = userBy("mobile", mobile);
                    if (found != null && (params.get("password") == null
                            || !params.get("password").equals(found.get("password")))) {
                        found = null;
                    }
                }
                return found == null ? ok(0, "手机号或密码错误", null) : ok(publicUser(found));
            }
            case "gettoken": {
                Map<String, Object> found = userBy("user_key", params.get("user_key"));
                if (found == null) {
                    return ok(10000, "用户凭证错误", null);
                }
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("user_token", found.get("user_token"));
                return ok(result);
            }
            case "forget": {
                if (!codeMatches(mobile, params.get("code")) || userBy("mobile", mobile) == null) {
                    return ok(0, "验证码错误", null);
                }
                smsCodes.remove(mobile);
                String hashkey = UUID.randomUUID().toString();
                resetKeys.put(mobile, hashkey);
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("mobile", mobile);
                result.put("hashkey", hashkey);
                return ok(result);
            }
            case "reset": {
                Map<String, Object> found = userBy("mobile", mobile);
                if (found == null || params.get("hashkey") == null || !params.get("hashkey").equals(resetKeys.get(mobile))) {
                    return ok(0, "修改失败", null);
                }
                resetKeys.remove(mobile);
                found.put("password", params.get("password"));
                return ok(1, "成功", null);
            }
            case "setyzyuserid":
                // The user's device cloud account id, for others to share devices with.
                if (user == null) {
                    return ok(10000, "用户凭证错误", null);
                }
                user.put("yzy_uid", params.get("uid"));
                return ok(null);
            case "getyzyuserid": {
                Map<String, Object> found = userBy("mobile", mobile);
                if (found == null || found.get("yzy_uid") == null) {
                    Map<String, Object> error = new LinkedHashMap<>();
                    error.put("code", 4041011);
                    error.put("msg", "user not found");
                    return new Answer(404, Collections.singletonMap("error", error));
                }
                return ok(Collections.singletonMap("uid", found.get("yzy_uid")));
            }
            case "getuserinfo":
                return user == null ? ok(10000, "用户凭证错误", null) : ok(publicUser(user));
            case "loginout":
                return ok(1, "成功", null);
            case "setuserinfo":
            case "setnickname":
            case "setpassword":
            case "update_base_info":
            case "update_detail_info": {
                if (user == null) {
                    return ok(10000, "用户凭证错误", null);
                }
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (e.getKey().equals("new_password")) {
                        user.put("password", e.getValue());
                    } else if (!NOT_FILTERS.contains(e.getKey()) && !e.getKey().equals("code")
                            && !e.getKey().equals("user_id") && !e.getKey().equals("type")) {
                        user.put(e.getKey().equals("nickname") ? "nick_name" : e.getKey(), e.getValue());
                    }
                }
                return ok(publicUser(user));
            }
            default:
                return null;
        }
    }

    private boolean codeMatches(String mobile, String code) {
        return mobile != null && code != null && code.equals(smsCodes.get(mobile));
    }

    private Map<String, Object> newUser(String mobile, Map<String, String> params) {
        long id = nextId++;
        String key = UUID.randomUUID().toString().replace("-", "");
        String openId = "m" + id;
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", id);
        user.put("mobile", mobile);
        user.put("nick_name", "");
        user.put("password", "");
        user.put("user_key", key);
        user.put("user_secret", UUID.randomUUID().toString().replace("-", ""));
        user.put("user_token", UUID.randomUUID().toString().replace("-", ""));
        // The cloud token: the mall member id (open_id), "|", the user key, in Base64.
        user.put("token", Base64.getEncoder().encodeToString((openId + "|" + key).getBytes(StandardCharsets.UTF_8)));
        user.put("im_username", "u" + id);
        user.put("im_password", UUID.randomUUID().toString().replace("-", "").substring(0, 12));
        user.put("union_id", params.get("union_id") == null ? "" : params.get("union_id"));
        user.put("union_type", params.get("union_type") == null ? "" : params.get("union_type"));
        user.put("add_time", Instant.now().getEpochSecond());
        users.add(user);
        return user;
    }

    /** What the app gets of a user: all but the password. */
    private static Map<String, Object> publicUser(Map<String, Object> user) {
        Map<String, Object> copy = new LinkedHashMap<>(user);
        copy.remove("password");
        return copy;
    }

    private Map<String, Object> userBy(String field, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (Map<String, Object> user : users) {
            if (value.equals(user.get(field))) {
                return user;
            }
        }
        return null;
    }

    private Map<String, Object> userByKey(String key) {
        return userBy("user_key", key);
    }

    /** The user's open id in the device cloud: the text before "|" in the user's token. */
    private static String openId(Map<String, Object> user) {
        if (user == null) {
            return null;
        }
        String token = new String(Base64.getDecoder().decode((String) user.get("token")), StandardCharsets.UTF_8);
        return token.substring(0, token.indexOf('|'));
    }

    // ---- plumbing

    static Map<String, Object> envelope(int status, String message, Object result) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("status", status);
        envelope.put("message", message);
        envelope.put("result", result);
        return envelope;
    }

    private static Answer ok(Object result) {
        return new Answer(200, envelope(1, "成功", result));
    }

    private static Answer ok(int status, String message, Object result) {
        return new Answer(200, envelope(status, message, result));
    }

    /** The words of an action: "getFamilyRecordLists" and "get_family_record_lists" alike. */
    private static List<String> words(String action) {
        List<String> words = new ArrayList<>();
        for (String part : action.split("[_\\-]|(?<=[a-z0-9])(?=[A-Z])")) {
            if (!part.isEmpty()) {
                words.add(part.toLowerCase(Locale.ROOT));
            }
        }
        return words;
    }

    private static boolean containsAny(List<String> words, List<String> wanted) {
        for (String w : words) {
            if (wanted.contains(w)) {
                return true;
            }
        }
        return false;
    }

    private static int number(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static void readForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static class Answer {
        final int code;
        final Object envelope;

        Answer(int code, Object envelope) {
            this.code = code;
            this.envelope = envelope;
        }
    }
}
