package com.telnolio.glycuresis.ui.mian.shopping_mall;

import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.SignUps;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.utils.AppPrefs;
import com.telnolio.glycuresis.utils.CodecUtil;
import com.telnolio.glycuresis.utils.HttpHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** What the mall tests share: a signed-in member and the test's own goods, posted first. */
final class MallData {
    static final String MALL = "https://api.mall.example/webapp";

    private MallData() {
    }

    /**
     * Signs a phone up on the server stand-in and keeps the answer as the login does
     * (LoginManager): the user, its key, and the mall member id from the token. Returns that id.
     */
    static String signIn(AppServerRule server, String phone) throws Exception {
        JSONObject user = SignUps.register(server.server(), phone);
        User.getInstance().initUser(user.toString());
        AppPrefs.putString("SKEY_USER_KEY", user.getString("user_key"));
        String platformId = new String(CodecUtil.decode(user.getString("token")));
        AppPrefs.putString("open_id", platformId.substring(0, platformId.indexOf('|')));
        return User.getInstance().getMemberMallId();
    }

    /** Posts a record through the app's HTTP layer, as JSON; returns the answer's result. */
    static JSONObject post(AppServerRule server, String path, JSONObject record) throws Exception {
        final String[] body = new String[1];
        HttpHelper.postJson(MALL + path, record, new BaseHttpCallback<String>() {
            @Override
            public void onSuc(String answer) {
                body[0] = answer;
            }

            @Override
            public void onErr(Throwable t, boolean isOnCallback) {
                body[0] = "{}";
            }
        });
        server.await(() -> body[0] != null);
        return new JSONObject(body[0]).optJSONObject("result");
    }

    /** A product of the mall with one picture and one spec, chosen; returns its product id. */
    static String product(AppServerRule server, String title, String price, int store, String catId) throws Exception {
        JSONObject spec = new JSONObject().put("type_name", "规格").put("type_info", new JSONArray()
                .put(new JSONObject().put("spec_value", "1kg").put("product_id", "").put("is_select", 1)));
        JSONObject product = new JSONObject().put("title", title).put("price", price).put("mktprice", "")
                .put("store", String.valueOf(store)).put("cat_id", catId).put("is_recommend", "1")
                .put("intro", "<p>" + title + "</p>").put("spec_info", "1kg").put("spec", new JSONArray().put(spec))
                .put("images", new JSONArray().put(new JSONObject().put("url", "http://img.example/" + catId + ".png")));
        return post(server, "/Goods/add", product).getString("product_id");
    }

    /** An address of the member's address book (what the address screens keep). */
    static String address(AppServerRule server, String member, String name) throws Exception {
        JSONObject address = new JSONObject().put("member_id", member).put("ship_name", name)
                .put("ship_mobile", "13900000000").put("ship_area", "mainland:广东/深圳市/南山区:3")
                .put("ship_addr", "科技园1号").put("ship_code", "440305").put("is_default", "1");
        return post(server, "/Address/save", address).getString("id");
    }

    /** Puts a product in the member's cart through the app's request, as the goods page does. */
    static void addToCart(AppServerRule server, String member, String productId, int num) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("member_id", member);
        params.put("product_id", productId);
        params.put("num", String.valueOf(num));
        params.put("source", "ts");
        final boolean[] done = new boolean[1];
        HttpHelper.postSigned(MALL + "/Cart/add", params, new BaseHttpCallback<String>() {
            @Override
            public void onSuc(String answer) {
                done[0] = true;
            }

            @Override
            public void onErr(Throwable t, boolean isOnCallback) {
                done[0] = true;
            }
        });
        server.await(() -> done[0]);
    }

    /** An unpaid order of one product for the member, made as the order confirmation makes it. */
    static String order(AppServerRule server, String member, String productId) throws Exception {
        addToCart(server, member, productId, 1);
        String addressId = address(server, member, "张三");
        return post(server, "/Order/add", new JSONObject().put("member_id", member).put("addr_id", addressId)
                .put("isfastbuy", "0").put("memo", "")).getString("order_id");
    }

    /** The stand-in's record of an order. */
    static Map<String, Object> storedOrder(AppServerRule server, String orderId) {
        for (Map<String, Object> order : server.server().records("webapp/order")) {
            if (orderId.equals(order.get("order_id"))) {
                return order;
            }
        }
        return null;
    }

    /** The stand-in's cart lines of a member. */
    static List<Map<String, Object>> cart(AppServerRule server) {
        return server.server().records("webapp/cart");
    }
}
