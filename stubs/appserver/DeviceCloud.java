/*
 * Stand-in for the device cloud's REST service (the paths under /v2/ that the app's
 * http.ApiClient calls), served by AppServer: accounts signed in with the app's account,
 * their properties, the devices each has subscribed, device shares and firmware versions, in the
 * cloud's own JSON (no envelope; an error is {"error": {"code": ..., "msg": ...}}). Devices on the
 * network are not its part: a subscription comes in as a device reports it (POST
 * user/{id}/subscribe with product_id, device_id, mac, access_key, name and role). The caller is
 * the account of the app user whose open id AppServer hands on; a share is from the caller, and
 * accepting it subscribes the accepting account to the device. A firmware version is released
 * for a product by POST upgrade/firmware (product_id, version); a device runs the first one until
 * upgrade/device upgrades it to the newest.
 */
package appserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class DeviceCloud {

    private final List<Map<String, Object>> accounts = new ArrayList<>();
    private final List<Map<String, Object>> shares = new ArrayList<>();
    private final Map<Integer, Map<String, Object>> properties = new LinkedHashMap<>();
    private final Map<Integer, List<Map<String, Object>>> subscriptions = new LinkedHashMap<>();
    /** The firmware versions released for each product, oldest first, and the one each device runs. */
    private final Map<String, List<String>> firmware = new LinkedHashMap<>();
    private final Map<String, String> runs = new LinkedHashMap<>();
    private int nextId = 100000;

    /** The answer to a request under /v2/: its status code and the JSON value. */
    Object[] answer(List<String> segments, Map<String, String> params, String openId) {
        String path = String.join("/", segments.subList(1, segments.size()));
        Map<String, Object> caller = by(accounts, "open_id", openId);
        if (path.equals("user_auth/third")) {
            Map<String, Object> account = by(accounts, "open_id", params.get("open_id"));
            if (account == null) {
                account = new LinkedHashMap<>();
                account.put("id", nextId++);
                account.put("open_id", params.get("open_id"));
                account.put("nickname", params.get("name"));
                account.put("authorize", token());
                accounts.add(account);
            }
            newTokens(account);
            Map<String, Object> result = tokens(account);
            result.put("user_id", account.get("id"));
            result.put("authorize", account.get("authorize"));
            return ok(result);
        }
        if (path.equals("user/token/refresh")) {
            Map<String, Object> account = by(accounts, "refresh_token", params.get("refresh_token"));
            if (account == null) {
                return error(403, 4031021, "refresh token invalid");
            }
            newTokens(account);
            return ok(tokens(account));
        }
        if (segments.size() >= 3 && segments.get(1).equals("user")) {
            Map<String, Object> account = by(accounts, "id", segments.get(2));
            if (account == null) {
                return error(404, 4041011, "user not found");
            }
            int id = (Integer) account.get("id");
            String rest = segments.size() > 3 ? segments.get(3) : "";
            if (rest.equals("property")) {
                Map<String, Object> property = properties.get(id);
                if (property == null) {
                    property = new LinkedHashMap<>();
                    properties.put(id, property);
                }
                property.putAll(params);
                return ok(property);
            }
            if (rest.equals("subscribe") || rest.equals("unsubscribe")) {
                List<Map<String, Object>> devices = subscriptions.computeIfAbsent(id, k -> new ArrayList<>());
                if (segments.size() > 4 && segments.get(4).equals("devices")) {
                    Map<String, Object> list = new LinkedHashMap<>();
                    list.put("count", devices.size());
                    list.put("list", new ArrayList<>(devices));
                    return ok(list);
                }
                devices.removeIf(device -> String.valueOf(device.get("id")).equals(params.get("device_id")));
                if (rest.equals("subscribe")) {
                    Map<String, Object> device = new LinkedHashMap<String, Object>(params);
                    device.put("id", device.remove("device_id"));
                    devices.add(device);
                    return ok(device);
                }
                return ok(new LinkedHashMap<>());
            }
            if (rest.isEmpty()) {
                account.putAll(params);
                Map<String, Object> user = new LinkedHashMap<>();
                user.put("id", id);
                user.put("nickname", account.get("nickname"));
                return ok(user);
            }
            return ok(new LinkedHashMap<>());
        }
        if (path.equals("share/device")) {
            Map<String, Object> share = new LinkedHashMap<String, Object>(params);
            if (caller != null) {
                share.put("from_id", caller.get("id"));
                share.put("from_name", caller.get("nickname"));
            }
            Map<String, Object> invitee = by(accounts, "id", params.get("user_id"));
            if (invitee != null) {
                share.put("to_name", invitee.get("nickname"));
            }
            share.put("invite_code", token());
            share.put("state", "pending");
            share.put("gen_date", java.time.Instant.now().toEpochMilli());
            shares.add(share);
            return ok(share);
        }
        if (path.equals("share/device/list")) {
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> share : shares) {
                if (caller != null && (caller.get("id").equals(share.get("from_id"))
                        || String.valueOf(caller.get("id")).equals(String.valueOf(share.get("user_id"))))) {
                    mine.add(share);
                }
            }
            return new Object[]{200, mine};
        }
        if (path.startsWith("share/device/")) {
            Map<String, Object> share = by(shares, "invite_code", params.get("invite_code"));
            if (share == null) {
                return error(404, 4041018, "invite code not found");
            }
            String action = segments.get(segments.size() - 1);
            share.put("state", action.equals("accept") ? "accept" : action.equals("deny") ? "deny" : "cancel");
            if (action.equals("accept") && caller != null) {
                share.put("user_id", caller.get("id"));
                share.put("to_name", caller.get("nickname"));
                subscribeShared(share, (Integer) caller.get("id"));
            }
            return ok(share);
        }
        if (path.startsWith("upgrade/")) {
            List<String> released = firmware.computeIfAbsent(String.valueOf(params.get("product_id")), k -> new ArrayList<>());
            if (path.equals("upgrade/firmware")) {
                released.add(params.get("version"));
                return ok(new LinkedHashMap<>(params));
            }
            // A device runs the product's first firmware until it is upgraded to the newest.
            String newest = released.isEmpty() ? "" : released.get(released.size() - 1);
            if (path.equals("upgrade/device")) {
                runs.put(params.get("device_id"), newest);
            }
            Map<String, Object> versions = new LinkedHashMap<>();
            versions.put("current", runs.getOrDefault(params.get("device_id"), released.isEmpty() ? "" : released.get(0)));
            versions.put("newest", newest);
            return ok(versions);
        }
        return ok(new LinkedHashMap<>());
    }

    /** The accepting account subscribes, as a user (role 1), to the device the sharer has. */
    private void subscribeShared(Map<String, Object> share, int accountId) {
        List<Map<String, Object>> sharer = subscriptions.get(share.get("from_id"));
        Map<String, Object> device = sharer == null ? null : by(sharer, "id", String.valueOf(share.get("device_id")));
        if (device != null) {
            Map<String, Object> shared = new LinkedHashMap<>(device);
            shared.put("role", "1");
            List<Map<String, Object>> devices = subscriptions.computeIfAbsent(accountId, k -> new ArrayList<>());
            devices.removeIf(d -> String.valueOf(d.get("id")).equals(String.valueOf(shared.get("id"))));
            devices.add(shared);
        }
    }

    private void newTokens(Map<String, Object> account) {
        account.put("access_token", token());
        account.put("refresh_token", token());
    }

    private static Map<String, Object> tokens(Map<String, Object> account) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("access_token", account.get("access_token"));
        result.put("refresh_token", account.get("refresh_token"));
        result.put("expire_in", "7200");
        return result;
    }

    private static Map<String, Object> by(List<Map<String, Object>> table, String field, String value) {
        for (Map<String, Object> row : table) {
            if (value != null && value.equals(String.valueOf(row.get(field)))) {
                return row;
            }
        }
        return null;
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static Object[] ok(Object value) {
        return new Object[]{200, value};
    }

    private static Object[] error(int code, int errorCode, String msg) {
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("code", errorCode);
        detail.put("msg", msg);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("error", detail);
        return new Object[]{code, body};
    }
}
