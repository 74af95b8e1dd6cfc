/*
 * Stand-in for the consult part of the app's server (/webapp/service/...), where the plain record
 * store of AppServer does not give the shapes the consult screens read. It keeps its records in
 * AppServer's tables; the experts' profiles, services and evaluations a test posts (service/add)
 * stay the plain store's:
 * - webapp/service/focus: focus keeps a user's follow (focus 1) or unfollow (focus 2) of an expert
 *   and answers it with focus_status (1 followed, 0 not); expertDetail answers the newest record
 *   of the expert_id with the user's last focus_status of that expert.
 * - expertByOrder answers the expert of the payment order of an order_sn (webapp/ali_pay) as one
 *   record: the expert the app knows (User/addExpert) with its chat name im_expertname, the
 *   user's own chat name im_username, and im_groupid (empty: no group is made).
 * - webapp/service/comments: planComment keeps the user's evaluation of the service of an
 *   order_id and marks that service is_commented 1 with comment_score, the mean of its scores.
 * Any other request goes on to the plain record store.
 */
package appserver;

import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.LongSupplier;

class Consult {
    private static final String SERVICE = "webapp/service";
    private static final String FOCUS = SERVICE + "/focus";
    private static final String COMMENTS = SERVICE + "/comments";
    private static final String ORDERS = "webapp/ali_pay";
    private static final String EXPERTS = "webapp/user";

    private final Function<String, List<Map<String, Object>>> tables;
    private final LongSupplier ids;

    /** tables: AppServer's table of a controller; ids: AppServer's id counter. */
    Consult(Function<String, List<Map<String, Object>>> tables, LongSupplier ids) {
        this.tables = tables;
        this.ids = ids;
    }

    /** {HTTP code, envelope}, or null for the plain record store. */
    Object[] answer(String controller, String action, Map<String, String> params, Map<String, Object> user) {
        if (!controller.equals(SERVICE)) {
            return null;
        }
        Object userId = user == null ? null : user.get("id");
        switch (action) {
            case "focus": {
                Map<String, Object> focus = store(FOCUS, params, userId);
                focus.put("focus_status", "1".equals(params.get("focus")) ? 1 : 0);
                return ok(focus);
            }
            case "expertDetail": {
                Map<String, Object> expert = newest(SERVICE, "expert_id", params.get("expert_id"), null);
                if (expert == null) {
                    return notFound("暂无数据");
                }
                Map<String, Object> detail = new LinkedHashMap<>(expert);
                Map<String, Object> focus = userId == null ? null : newest(FOCUS, "expert_id", params.get("expert_id"), userId);
                if (focus != null) {
                    detail.put("focus_status", "1".equals(text(focus.get("focus"))) ? 1 : 0);
                }
                return ok(detail);
            }
            case "expertByOrder": {
                Map<String, Object> order = newest(ORDERS, "order_sn", params.get("order_sn"), null);
                Map<String, Object> expert = order == null ? null : newest(EXPERTS, "id", order.get("expert_id"), null);
                if (expert == null) {
                    return notFound("未找到该订单的专家");
                }
                Map<String, Object> found = new LinkedHashMap<>();
                found.put("order_sn", order.get("order_sn"));
                found.put("expert_id", expert.get("id"));
                found.put("name", expert.get("name"));
                found.put("im_expertname", expert.get("im_username"));
                found.put("im_username", user == null ? "" : user.get("im_username"));
                found.put("im_groupid", "");
                return ok(found);
            }
            case "planComment": {
                Map<String, Object> service = userId == null ? null : newest(SERVICE, "order_id", params.get("order_id"), userId);
                if (service == null) {
                    return notFound("订单不存在");
                }
                Map<String, Object> comment = store(COMMENTS, params, userId);
                comment.put("expert_id", service.get("expert_id"));
                double score = (Double.parseDouble(params.get("attitude_score")) + Double.parseDouble(params.get("speed_score"))
                        + Double.parseDouble(params.get("satisfied_score"))) / 3;
                service.put("is_commented", "1");
                service.put("comment_score", String.format(Locale.ROOT, "%.1f", score));
                return ok(comment);
            }
            default:
                return null;
        }
    }

    private Map<String, Object> store(String table, Map<String, String> params, Object userId) {
        Map<String, Object> record = new LinkedHashMap<String, Object>(params);
        record.put("id", ids.getAsLong());
        record.put("user_id", userId);
        record.put("add_time", Instant.now().getEpochSecond());
        tables.apply(table).add(record);
        return record;
    }

    /** The newest record whose key has the value (and of the user, when one is named). */
    private Map<String, Object> newest(String table, String key, Object value, Object userId) {
        List<Map<String, Object>> records = tables.apply(table);
        for (int i = records.size() - 1; i >= 0; i--) {
            Map<String, Object> record = records.get(i);
            if (text(value).equals(text(record.get(key))) && (userId == null || text(userId).equals(text(record.get("user_id"))))) {
                return record;
            }
        }
        return null;
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value).trim();
    }

    private static Object[] ok(Object result) {
        return new Object[]{200, AppServer.envelope(1, "成功", result)};
    }

    private static Object[] notFound(String message) {
        return new Object[]{404, AppServer.envelope(0, message, null)};
    }
}
