/*
 * Stand-in for the mall part of the app's server (the mall host's /webapp/Goods, Cart, Collection,
 * Address, Coupon, Order and Logistics paths), where the plain record store of AppServer does not
 * give the shapes the mall screens read. It keeps its records in AppServer's tables:
 * - webapp/goods: the products a test posts (Goods/add, as JSON: title, price, mktprice, store,
 *   cat_id, goods_id, image, images, spec, params, intro, other_label, is_recommend, spec_info);
 *   lists answers {goods} of a category or the recommended ones; detail, info and spec_info answer
 *   {page_product_basic} with the member's favourite flag; doComment keeps each item's comment
 *   under its product and finishes the order; commentList answers a product's comments and pager.
 * - webapp/cart: a member's lines (add; fast_buy keeps the one line of a fast buy); lists and
 *   checkout answer {goods, shipping} (checkout only the checked lines), count {total_num};
 *   update_num refuses a quantity above the stock with HTTP 400 and {store}.
 * - webapp/collection: add turns a goods into a favourite or back; add_from_cart moves lines there.
 * - webapp/address: lists answers the member's addresses (kept by the address screens) as {addrList}.
 * - webapp/coupon: the coupons a test posts (Coupon/add: name, description, discount, from_time,
 *   to_time in seconds, coupon code); lists by state for the member; order_lists marks those the
 *   order's goods total covers; receive and exchange (by code, not once its to_time has passed)
 *   give one to the member once; use spends it on the member's next order.
 * - webapp/order: add makes an unpaid order of the checked-out lines for an address; lists by
 *   state, count (the member's orders of each state), detail, pay (answers the payment's
 *   parameters: the order is paid only when its payment is reported), update_status,
 *   confirm_receipt, delete, buy_again.
 * - webapp/logistics: a test posts an order's delivery (Logistics/add: the carrier, waybill, State
 *   and Traces), which ships the order; detail answers it with the order's goods.
 * Any other request goes on to the plain record store.
 */
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.LongSupplier;

class MallShop {
    private static final String GOODS = "webapp/goods";
    private static final String COMMENTS = "webapp/goods/comments";
    private static final String CART = "webapp/cart";
    private static final String FAVOURITES = "webapp/collection";
    private static final String ADDRESSES = "webapp/address";
    private static final String COUPONS = "webapp/coupon";
    private static final String MEMBER_COUPONS = "webapp/coupon/members";
    private static final String ORDERS = "webapp/order";
    private static final String DELIVERIES = "webapp/logistics";

    private final Map<String, List<Map<String, Object>>> records;
    private final LongSupplier ids;

    /** records: AppServer's tables; ids: AppServer's id counter. */
    MallShop(Map<String, List<Map<String, Object>>> records, LongSupplier ids) {
        this.records = records;
        this.ids = ids;
    }

    /** {HTTP code, envelope}, or null for the plain record store. */
    Object[] answer(String controller, String action, Map<String, String> params, Map<String, Object> user) {
        String member = params.get("member_id");
        switch (controller) {
            case GOODS:
                return goods(action, params, member, user);
            case CART:
                return cart(action, params, member);
            case FAVOURITES:
                return favourites(action, params, member);
            case ADDRESSES:
                return action.equals("lists") ? ok(one("addrList", addresses(member))) : null;
            case COUPONS:
                return coupons(action, params, member);
            case ORDERS:
                return orders(action, params, member);
            case DELIVERIES:
                return deliveries(action, params);
            default:
                return null;
        }
    }

    // ---- goods

    private Object[] goods(String action, Map<String, String> params, String member, Map<String, Object> user) {
        switch (action) {
            case "add": {
                Map<String, Object> product = store(GOODS, params);
                product.putIfAbsent("product_id", String.valueOf(product.get("id")));
                product.putIfAbsent("goods_id", product.get("product_id"));
                return ok(product);
            }
            case "lists": {
                List<Map<String, Object>> found = new ArrayList<>();
                List<Object> listed = new ArrayList<>();
                for (Map<String, Object> product : newestFirst(table(GOODS), null, null)) {
                    if (matches(product, params, "cat_id") && matches(product, params, "is_recommend")
                            && !listed.contains(product.get("goods_id"))) {
                        listed.add(product.get("goods_id"));
                        Map<String, Object> goods = new LinkedHashMap<>();
                        goods.put("default_product_id", product.get("product_id"));
                        goods.put("goods_id", product.get("goods_id"));
                        goods.put("image", one("url", imageOf(product)));
                        goods.put("name", product.get("title"));
                        goods.put("price", product.get("price"));
                        goods.put("mktprice", text(product.get("mktprice")));
                        goods.put("other_label", text(product.get("other_label")));
                        found.add(goods);
                    }
                }
                return ok(one("goods", page(found, params)));
            }
            case "detail":
            case "info":
            case "spec_info": {
                Map<String, Object> product = product(params.get("product_id"));
                if (product == null) {
                    return new Object[]{404, envelope(0, "商品不存在", null)};
                }
                Map<String, Object> basic = new LinkedHashMap<>(product);
                basic.put("is_favorite", favourite(member, product.get("goods_id")) != null ? 1 : 0);
                basic.putIfAbsent("spec", new JsonArray());
                basic.putIfAbsent("params", new JsonArray());
                if (!basic.containsKey("images")) {
                    JsonArray images = new JsonArray();
                    JsonObject image = new JsonObject();
                    image.addProperty("url", imageOf(product));
                    image.addProperty("s_url", imageOf(product));
                    images.add(image);
                    basic.put("images", images);
                }
                basic.put("image_default", one("m_url", imageOf(product)));
                return ok(one("page_product_basic", basic));
            }
            case "doComment": {
                JsonArray comments = JsonParser.parseString(params.get("comment_list")).getAsJsonArray();
                for (JsonElement element : comments) {
                    JsonObject item = element.getAsJsonObject();
                    Map<String, Object> comment = new LinkedHashMap<>();
                    comment.put("product_id", item.get("product_id").getAsString());
                    comment.put("content", item.has("content") ? item.get("content").getAsString() : "");
                    comment.put("level", item.has("level") ? item.get("level").getAsInt() : 0);
                    comment.put("images", photos(item));
                    comment.put("nick_name", user == null ? "" : user.get("nick_name"));
                    comment.put("head_url", user == null ? "" : text(user.get("head_url")));
                    comment.put("diabetes_type", user == null ? "" : text(user.get("diabetes_type")));
                    comment.put("reply", new JsonArray());
                    store(COMMENTS, comment);
                }
                Map<String, Object> order = byKey(table(ORDERS), "order_id", params.get("order_id"));
                if (order != null) {
                    setStatus(order, "finish");
                }
                return ok(1, "评价成功", null);
            }
            case "commentList": {
                List<Map<String, Object>> found = newestFirst(table(COMMENTS), "product_id", params.get("product_id"));
                int size = Math.max(1, number(params.get("page_size"), 20));
                Map<String, Object> envelope = envelope(1, "成功", page(found, params));
                Map<String, Object> pager = new LinkedHashMap<>();
                pager.put("currpage", Math.max(1, number(params.get("page_num"), 1)));
                pager.put("pagecount", Math.max(1, (found.size() + size - 1) / size));
                envelope.put("pager", pager);
                return new Object[]{200, envelope};
            }
            default:
                return null;
        }
    }

    /** The photos of an order comment (Base64) as the comma-separated pictures of a comment. */
    private static String photos(JsonObject item) {
        if (!item.has("images")) {
            return "";
        }
        List<String> pictures = new ArrayList<>();
        for (JsonElement photo : JsonParser.parseString(item.get("images").getAsString()).getAsJsonArray()) {
            if (!photo.getAsString().trim().isEmpty()) {
                pictures.add("data:image/jpeg;base64," + photo.getAsString());
            }
        }
        return String.join(",", pictures);
    }

    private Map<String, Object> product(Object productId) {
        return byKey(table(GOODS), "product_id", productId);
    }

    private static String imageOf(Map<String, Object> product) {
        Object images = product.get("images");
        if (images instanceof JsonArray && ((JsonArray) images).size() > 0) {
            JsonObject first = ((JsonArray) images).get(0).getAsJsonObject();
            if (first.has("url")) {
                return first.get("url").getAsString();
            }
        }
        return text(product.get("image"));
    }

    // ---- cart

    private Object[] cart(String action, Map<String, String> params, String member) {
        switch (action) {
            case "add":
            case "fast_buy": {
                Map<String, Object> product = product(params.get("product_id"));
                if (product == null) {
                    return ok(0, "商品不存在", null);
                }
                boolean fast = action.equals("fast_buy");
                int num = number(params.get("num"), 1);
                Map<String, Object> line = fast ? null : line(member, params.get("product_id"), false);
                if (fast) {
                    table(CART).removeIf(l -> member.equals(l.get("member_id")) && isFast(l));
                }
                if (line == null) {
                    line = new LinkedHashMap<>();
                    line.put("member_id", member);
                    line.put("product_id", product.get("product_id"));
                    line.put("goods_id", product.get("goods_id"));
                    line.put("quantity", 0);
                    line.put("select_status", 1);
                    line.put("fast", fast ? 1 : 0);
                    line = store(CART, line);
                    line.put("obj_ident", "goods_" + line.get("id"));
                }
                line.put("quantity", number(String.valueOf(line.get("quantity")), 0) + num);
                return ok(1, fast ? "成功" : "加入购物车成功", view(line));
            }
            case "lists":
            case "checkout": {
                boolean fast = "1".equals(params.get("is_fastbuy"));
                List<Object> goods = new ArrayList<>();
                for (Map<String, Object> line : lines(member, fast)) {
                    if (action.equals("lists") || fast || selected(line)) {
                        goods.add(view(line));
                    }
                }
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("goods", goods);
                Map<String, Object> shipping = new LinkedHashMap<>();
                shipping.put("specials", new ArrayList<>());
                shipping.put("default", "0");
                result.put("shipping", shipping);
                return ok(result);
            }
            case "count": {
                int total = 0;
                for (Map<String, Object> line : lines(member, false)) {
                    total += quantity(line);
                }
                return ok(one("total_num", total));
            }
            case "update_num":
            case "fast_buy_update_num": {
                Map<String, Object> line = line(member, params.get("product_id"), action.startsWith("fast"));
                if (line == null) {
                    return ok(0, "购物车中没有该商品", null);
                }
                int num = number(params.get("num"), 1);
                int store = number(text(product(line.get("product_id")).get("store")), 0);
                if (num > store) {
                    return new Object[]{400, envelope(0, "商品库存不足", one("store", store))};
                }
                line.put("quantity", num);
                return ok(one("quantity", String.valueOf(num)));
            }
            case "update_spec": {
                Map<String, Object> line = line(member, params.get("old_product_id"), false);
                Map<String, Object> product = product(params.get("new_product_id"));
                if (line == null || product == null) {
                    return ok(0, "商品不存在", null);
                }
                line.put("product_id", product.get("product_id"));
                line.put("goods_id", product.get("goods_id"));
                line.put("quantity", number(params.get("num"), quantity(line)));
                return ok(view(line));
            }
            case "update_select": {
                boolean on = "1".equals(params.get("type"));
                for (Map<String, Object> line : lines(member, false)) {
                    if ("all".equals(params.get("select")) || String.valueOf(line.get("obj_ident")).equals(params.get("obj_ident"))) {
                        line.put("select_status", on ? 1 : 0);
                    }
                }
                int selectAll = 1;
                int num = 0;
                double price = 0;
                for (Map<String, Object> line : lines(member, false)) {
                    if (selected(line)) {
                        num += quantity(line);
                        price += quantity(line) * money(product(line.get("product_id")).get("price"));
                    } else {
                        selectAll = 0;
                    }
                }
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("select_all", selectAll);
                result.put("total_num", String.valueOf(num));
                result.put("total_goods_price", String.format("%.2f", price));
                return ok(result);
            }
            case "delete": {
                List<String> idents = strings(params.get("obj_ident"));
                table(CART).removeIf(l -> member.equals(l.get("member_id")) && idents.contains(String.valueOf(l.get("obj_ident"))));
                return ok(1, "删除成功", null);
            }
            default:
                return null;
        }
    }

    private List<Map<String, Object>> lines(String member, boolean fast) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> line : table(CART)) {
            if (String.valueOf(member).equals(line.get("member_id")) && isFast(line) == fast) {
                found.add(line);
            }
        }
        return found;
    }

    private Map<String, Object> line(String member, Object productId, boolean fast) {
        return byKey(lines(member, fast), "product_id", productId);
    }

    private static boolean isFast(Map<String, Object> line) {
        return "1".equals(String.valueOf(line.get("fast")));
    }

    private static boolean selected(Map<String, Object> line) {
        return "1".equals(String.valueOf(line.get("select_status")));
    }

    private static int quantity(Map<String, Object> line) {
        return number(String.valueOf(line.get("quantity")), 0);
    }

    /** A cart line as the cart shows it, with its product's name, price, picture and stock. */
    private Map<String, Object> view(Map<String, Object> line) {
        Map<String, Object> product = product(line.get("product_id"));
        Map<String, Object> goods = new LinkedHashMap<>();
        goods.put("obj_ident", line.get("obj_ident"));
        goods.put("member_id", line.get("member_id"));
        goods.put("product_id", line.get("product_id"));
        goods.put("goods_id", line.get("goods_id"));
        goods.put("quantity", String.valueOf(quantity(line)));
        goods.put("select_status", number(String.valueOf(line.get("select_status")), 0));
        goods.put("valid", product != null && number(text(product.get("store")), 0) > 0 ? 1 : 0);
        if (product != null) {
            goods.put("name", product.get("title"));
            goods.put("price", product.get("price"));
            goods.put("store", text(product.get("store")));
            goods.put("url", imageOf(product));
            goods.put("spec_info", text(product.get("spec_info")));
            goods.put("cat_id", text(product.get("cat_id")));
            goods.put("area_limit", product.containsKey("area_limit") ? product.get("area_limit") : new JsonArray());
        }
        return goods;
    }

    // ---- favourites

    private Object[] favourites(String action, Map<String, String> params, String member) {
        switch (action) {
            case "add": {
                Map<String, Object> favourite = favourite(member, params.get("goods_id"));
                if (favourite != null) {
                    table(FAVOURITES).remove(favourite);
                    Map<String, Object> envelope = envelope(1, "已取消收藏", null);
                    envelope.put("is_favorite", 0);
                    return new Object[]{200, envelope};
                }
                keepFavourite(member, params.get("goods_id"));
                Map<String, Object> envelope = envelope(1, "收藏成功", null);
                envelope.put("is_favorite", 1);
                return new Object[]{200, envelope};
            }
            case "add_from_cart": {
                for (JsonElement element : JsonParser.parseString(params.get("cart_goods")).getAsJsonArray()) {
                    JsonObject moved = element.getAsJsonObject();
                    if (favourite(member, moved.get("goods_id").getAsString()) == null) {
                        keepFavourite(member, moved.get("goods_id").getAsString());
                    }
                    String ident = moved.get("obj_ident").getAsString();
                    table(CART).removeIf(l -> member.equals(l.get("member_id")) && ident.equals(String.valueOf(l.get("obj_ident"))));
                }
                return ok(1, "成功", null);
            }
            default:
                return null;
        }
    }

    private Map<String, Object> favourite(String member, Object goodsId) {
        for (Map<String, Object> favourite : table(FAVOURITES)) {
            if (String.valueOf(member).equals(favourite.get("member_id"))
                    && String.valueOf(goodsId).equals(String.valueOf(favourite.get("goods_id")))) {
                return favourite;
            }
        }
        return null;
    }

    private void keepFavourite(String member, String goodsId) {
        Map<String, Object> product = byKey(table(GOODS), "goods_id", goodsId);
        Map<String, Object> favourite = new LinkedHashMap<>();
        favourite.put("member_id", member);
        favourite.put("goods_id", goodsId);
        if (product != null) {
            favourite.put("product_id", product.get("product_id"));
            favourite.put("name", product.get("title"));
            favourite.put("price", product.get("price"));
            favourite.put("image", imageOf(product));
        }
        store(FAVOURITES, favourite);
    }

    // ---- addresses

    private List<Map<String, Object>> addresses(String member) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> address : table(ADDRESSES)) {
            if (member == null || !address.containsKey("member_id") || member.equals(String.valueOf(address.get("member_id")))) {
                Map<String, Object> shown = new LinkedHashMap<>(address);
                shown.putIfAbsent("ship_id", String.valueOf(address.get("id")));
                found.add(shown);
            }
        }
        return found;
    }

    // ---- coupons

    private Object[] coupons(String action, Map<String, String> params, String member) {
        switch (action) {
            case "add": {
                Map<String, Object> coupon = store(COUPONS, params);
                coupon.putIfAbsent("cpns_id", String.valueOf(coupon.get("id")));
                return ok(coupon);
            }
            case "lists":
            case "order_lists": {
                String status = params.get("status");
                List<Object> found = new ArrayList<>();
                if ("unreceived".equals(status) || "home".equals(status)) {
                    for (Map<String, Object> coupon : table(COUPONS)) {
                        boolean received = taken(member, coupon.get("cpns_id")) != null;
                        if ("home".equals(status) || !received) {
                            found.add(couponView(coupon, received, false));
                        }
                    }
                    return ok(found);
                }
                long now = Instant.now().getEpochSecond();
                double orderTotal = status == null ? goodsTotal(member, "1".equals(params.get("is_fastbuy"))) : 0;
                for (Map<String, Object> taken : table(MEMBER_COUPONS)) {
                    Map<String, Object> coupon = byKey(table(COUPONS), "cpns_id", taken.get("cpns_id"));
                    if (coupon == null || !String.valueOf(member).equals(taken.get("member_id"))) {
                        continue;
                    }
                    boolean used = "1".equals(String.valueOf(taken.get("used")));
                    boolean expired = number(text(coupon.get("to_time")), Integer.MAX_VALUE) < now;
                    boolean shown = status == null ? !used && !expired
                            : status.equals("used") ? used
                            : status.equals("expired") ? !used && expired
                            : !used && !expired;
                    if (shown) {
                        boolean usable = status == null && money(coupon.get("discount")) <= orderTotal;
                        found.add(couponView(coupon, true, usable));
                    }
                }
                return ok(found);
            }
            case "receive":
            case "exchange": {
                Map<String, Object> coupon = action.equals("receive")
                        ? byKey(table(COUPONS), "cpns_id", params.get("cpns_id"))
                        : byKey(table(COUPONS), "coupon", params.get("coupon"));
                if (coupon == null) {
                    return ok(0, "优惠券码无效", null);
                }
                if (action.equals("exchange") && number(text(coupon.get("to_time")), Integer.MAX_VALUE) < Instant.now().getEpochSecond()) {
                    return ok(0, "优惠券已过期", null);
                }
                if (taken(member, coupon.get("cpns_id")) != null) {
                    return ok(0, "您已领取过该优惠券", null);
                }
                Map<String, Object> taken = new LinkedHashMap<>();
                taken.put("member_id", member);
                taken.put("cpns_id", coupon.get("cpns_id"));
                taken.put("used", 0);
                store(MEMBER_COUPONS, taken);
                return ok(1, "领取成功", null);
            }
            case "use": {
                Map<String, Object> coupon = byKey(table(COUPONS), "coupon", params.get("coupon"));
                Map<String, Object> taken = coupon == null ? null : taken(member, coupon.get("cpns_id"));
                if (taken == null || "1".equals(String.valueOf(taken.get("used")))) {
                    return ok(0, "优惠券不可用", null);
                }
                taken.put("used", 1);
                taken.put("for_next_order", 1);
                return ok(1, "成功", null);
            }
            default:
                return null;
        }
    }

    private Map<String, Object> taken(String member, Object cpnsId) {
        for (Map<String, Object> taken : table(MEMBER_COUPONS)) {
            if (String.valueOf(member).equals(taken.get("member_id")) && String.valueOf(cpnsId).equals(String.valueOf(taken.get("cpns_id")))) {
                return taken;
            }
        }
        return null;
    }

    private static Map<String, Object> couponView(Map<String, Object> coupon, boolean received, boolean usable) {
        Map<String, Object> shown = new LinkedHashMap<>();
        for (String key : new String[]{"cpns_id", "name", "description", "discount", "from_time", "to_time", "coupon"}) {
            shown.put(key, text(coupon.get(key)));
        }
        shown.put("is_received", received ? 1 : 0);
        shown.put("used", usable);
        return shown;
    }

    /** The goods total of the lines an order would be made of. */
    private double goodsTotal(String member, boolean fast) {
        double total = 0;
        for (Map<String, Object> line : lines(member, fast)) {
            Map<String, Object> product = product(line.get("product_id"));
            if (product != null && (fast || selected(line))) {
                total += quantity(line) * money(product.get("price"));
            }
        }
        return total;
    }

    // ---- orders

    private Object[] orders(String action, Map<String, String> params, String member) {
        Map<String, Object> order = byKey(table(ORDERS), "order_id", params.get("order_id"));
        switch (action) {
            case "add":
                return newOrder(params, member);
            case "lists": {
                List<Map<String, Object>> found = new ArrayList<>();
                String status = params.get("order_status");
                for (Map<String, Object> each : newestFirst(table(ORDERS), "member_id", member)) {
                    if ("all".equals(status) || String.valueOf(status).equals(each.get("order_status"))) {
                        Map<String, Object> row = new LinkedHashMap<>();
                        row.put("order_id", each.get("order_id"));
                        row.put("order_status", each.get("order_status"));
                        row.put("amount", each.get("total_trade_fee"));
                        row.put("itemnum", String.valueOf(itemCount(each)));
                        row.put("item", each.get("items"));
                        found.add(row);
                    }
                }
                return ok(one("orderData", page(found, params)));
            }
            case "count": {
                Map<String, Object> counts = new LinkedHashMap<>();
                String[][] names = {{"unpayed", "nopayed_count"}, {"nodelivery", "nodelivery_count"},
                        {"noreceived", "noreceived_count"}, {"evaluate", "noevaluate_count"}};
                for (String[] name : names) {
                    counts.put(name[1], newestFirst(table(ORDERS), "member_id", member).stream()
                            .filter(each -> name[0].equals(each.get("order_status"))).count());
                }
                return ok(counts);
            }
            case "detail": {
                if (order == null) {
                    return new Object[]{404, envelope(0, "订单不存在", null)};
                }
                Map<String, Object> info = new LinkedHashMap<>(order);
                Object items = info.remove("items");
                Object consignee = info.remove("consignee");
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("order_info", info);
                data.put("consignee", consignee);
                data.put("order_items", items);
                return ok(one("orderData", data));
            }
            case "pay": {
                if (order == null) {
                    return ok(0, "订单不存在", null);
                }
                if (!"unpayed".equals(order.get("order_status"))) {
                    return ok(0, "订单不能支付", null);
                }
                Map<String, Object> payment = new LinkedHashMap<>();
                String paymentId = String.valueOf(ids.getAsLong());
                payment.put("payment_id", paymentId);
                if ("alipayTsApp".equals(params.get("pay_app_id"))) {
                    payment.put("uri", "out_trade_no=" + paymentId + "&total_amount=" + order.get("total_trade_fee")
                            + "&subject=" + order.get("order_id"));
                } else {
                    payment.put("appid", "wx_app");
                    payment.put("partnerid", "mall");
                    payment.put("prepayid", "wx" + paymentId);
                    payment.put("package", "Sign=WXPay");
                    payment.put("noncestr", Long.toHexString(System.nanoTime()));
                    payment.put("timestamp", String.valueOf(Instant.now().getEpochSecond()));
                    payment.put("sign", Integer.toHexString((paymentId + order.get("order_id")).hashCode()));
                }
                order.put("payment_id", paymentId);
                return ok(payment);
            }
            case "update_status":
            case "confirm_receipt":
            case "delete": {
                if (order == null) {
                    return ok(0, "订单不存在", null);
                }
                if (action.equals("delete")) {
                    table(ORDERS).remove(order);
                } else {
                    setStatus(order, action.equals("confirm_receipt") ? "evaluate" : params.get("status"));
                }
                return ok(1, "成功", null);
            }
            case "buy_again": {
                if (order == null) {
                    return ok(0, "订单不存在", null);
                }
                for (JsonElement item : (JsonArray) order.get("items")) {
                    Map<String, String> again = new LinkedHashMap<>();
                    again.put("product_id", item.getAsJsonObject().get("product_id").getAsString());
                    again.put("num", item.getAsJsonObject().get("quantity").getAsString());
                    cart("add", again, member);
                }
                return ok(1, "成功", null);
            }
            default:
                return null;
        }
    }

    private Object[] newOrder(Map<String, String> params, String member) {
        boolean fast = "1".equals(params.get("isfastbuy"));
        Map<String, Object> address = null;
        for (Map<String, Object> each : addresses(member)) {
            if (String.valueOf(each.get("ship_id")).equals(params.get("addr_id"))) {
                address = each;
            }
        }
        if (address == null) {
            return ok(0, "请先填写收货人信息", null);
        }
        JsonArray items = new JsonArray();
        List<Map<String, Object>> ordered = new ArrayList<>();
        double goodsFee = 0;
        for (Map<String, Object> line : lines(member, fast)) {
            Map<String, Object> product = product(line.get("product_id"));
            if (product == null || !fast && !selected(line)) {
                continue;
            }
            ordered.add(line);
            JsonObject item = new JsonObject();
            item.addProperty("goods_name", text(product.get("title")));
            item.addProperty("goods_id", number(String.valueOf(product.get("goods_id")), 0));
            item.addProperty("product_id", number(String.valueOf(product.get("product_id")), 0));
            item.addProperty("quantity", quantity(line));
            item.addProperty("spec_info", text(product.get("spec_info")));
            item.addProperty("price", text(product.get("price")));
            item.addProperty("item_type", "product");
            JsonObject picture = new JsonObject();
            picture.addProperty("s_url", imageOf(product));
            picture.addProperty("m_url", imageOf(product));
            picture.addProperty("l_url", imageOf(product));
            item.add("goods_pic", picture);
            items.add(item);
            goodsFee += quantity(line) * money(product.get("price"));
        }
        if (ordered.isEmpty()) {
            return ok(0, "没有要结算的商品", null);
        }
        double discount = 0;
        for (Map<String, Object> taken : table(MEMBER_COUPONS)) {
            if (String.valueOf(member).equals(taken.get("member_id")) && taken.remove("for_next_order") != null) {
                Map<String, Object> coupon = byKey(table(COUPONS), "cpns_id", taken.get("cpns_id"));
                discount += coupon == null ? 0 : money(coupon.get("discount"));
            }
        }
        long now = Instant.now().getEpochSecond();
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("member_id", member);
        order.put("order_status", "unpayed");
        order.put("created", now);
        order.put("lastmodify", now);
        order.put("buyer_memo", text(params.get("memo")));
        order.put("payment_type", "在线支付");
        order.put("total_goods_fee", String.format("%.2f", goodsFee));
        order.put("shipping_fee", "0.00");
        order.put("total_trade_fee", String.format("%.2f", Math.max(0, goodsFee - discount)));
        Map<String, Object> consignee = new LinkedHashMap<>();
        consignee.put("receiver_name", address.get("ship_name"));
        consignee.put("receiver_phone", address.get("ship_mobile"));
        String[] area = text(address.get("ship_area")).split(":");
        consignee.put("receiver_address", (area.length > 1 ? area[1].replace("/", "") : "") + text(address.get("ship_addr")));
        order.put("consignee", consignee);
        order.put("items", items);
        order = store(ORDERS, order);
        order.put("order_id", String.valueOf(order.get("id")));
        table(CART).removeAll(ordered);
        return ok(one("order_id", order.get("order_id")));
    }

    private static int itemCount(Map<String, Object> order) {
        int count = 0;
        for (JsonElement item : (JsonArray) order.get("items")) {
            count += item.getAsJsonObject().get("quantity").getAsInt();
        }
        return count;
    }

    private static void setStatus(Map<String, Object> order, String status) {
        order.put("order_status", status);
        order.put("lastmodify", Instant.now().getEpochSecond());
    }

    // ---- logistics

    private Object[] deliveries(String action, Map<String, String> params) {
        Map<String, Object> order = byKey(table(ORDERS), "order_id", params.get("order_id"));
        switch (action) {
            case "add": {
                if (order == null) {
                    return ok(0, "订单不存在", null);
                }
                Map<String, Object> delivery = store(DELIVERIES, params);
                setStatus(order, "noreceived");
                return ok(delivery);
            }
            case "detail": {
                if (order == null) {
                    return new Object[]{404, envelope(0, "订单不存在", null)};
                }
                @SuppressWarnings("unchecked")
                Map<String, Object> consignee = (Map<String, Object>) order.get("consignee");
                JsonArray pictures = new JsonArray();
                for (JsonElement item : (JsonArray) order.get("items")) {
                    pictures.add(item.getAsJsonObject().get("goods_pic"));
                }
                Map<String, Object> goods = new LinkedHashMap<>();
                goods.put("goods_num", String.valueOf(itemCount(order)));
                goods.put("goods_pic", pictures);
                goods.put("Consignor", "商城");
                goods.put("Consignee", consignee.get("receiver_name"));
                Map<String, Object> delivery = new LinkedHashMap<>();
                Map<String, Object> posted = byKey(table(DELIVERIES), "order_id", params.get("order_id"));
                if (posted != null) {
                    delivery.putAll(posted);
                }
                delivery.put("ConsigneeAddr", consignee.get("receiver_address"));
                delivery.putIfAbsent("Traces", new JsonArray());
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("goods", goods);
                result.put("delivery", delivery);
                return ok(result);
            }
            default:
                return null;
        }
    }

    // ---- plumbing

    /** Stores a record with an id and add_time; values holding JSON arrays or objects stay JSON. */
    private Map<String, Object> store(String table, Map<String, ?> values) {
        Map<String, Object> record = new LinkedHashMap<>();
        for (Map.Entry<String, ?> e : values.entrySet()) {
            Object value = e.getValue();
            if (value instanceof String) {
                String text = ((String) value).trim();
                if (text.startsWith("[") || text.startsWith("{")) {
                    try {
                        value = JsonParser.parseString(text);
                    } catch (RuntimeException notJson) {
                        // kept as the text it is
                    }
                }
            }
            record.put(e.getKey(), value);
        }
        record.put("id", ids.getAsLong());
        record.putIfAbsent("add_time", Instant.now().getEpochSecond());
        table(table).add(record);
        return record;
    }

    private List<Map<String, Object>> table(String name) {
        return records.computeIfAbsent(name, k -> new ArrayList<>());
    }

    private static Map<String, Object> byKey(List<Map<String, Object>> table, String key, Object value) {
        if (value == null) {
            return null;
        }
        for (Map<String, Object> record : table) {
            if (String.valueOf(value).equals(String.valueOf(record.get(key)))) {
                return record;
            }
        }
        return null;
    }

    /** The records whose key has the value (all of them for a null key), newest first. */
    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> table, String key, Object value) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (int i = table.size() - 1; i >= 0; i--) {
            if (key == null || String.valueOf(value).equals(String.valueOf(table.get(i).get(key)))) {
                found.add(table.get(i));
            }
        }
        return found;
    }

    /** Whether the record has the asked value of key, or the request does not ask for one. */
    private static boolean matches(Map<String, Object> record, Map<String, String> params, String key) {
        return params.get(key) == null || params.get(key).equals(text(record.get(key)));
    }

    private static <T> List<T> page(List<T> all, Map<String, String> params) {
        int size = Math.max(1, number(params.get("page_size"), Math.max(1, all.size())));
        int from = Math.min(all.size(), (Math.max(1, number(params.get("page_num"), 1)) - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** The items of a JSON array of strings, such as ["a","b"]. */
    private static List<String> strings(String json) {
        List<String> found = new ArrayList<>();
        if (json != null && json.trim().startsWith("[")) {
            for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
                found.add(element.getAsString());
            }
        }
        return found;
    }

    private static Map<String, Object> one(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }

    private static String text(Object value) {
        return text(value, "");
    }

    private static String text(Object value, String fallback) {
        if (value == null) {
            return fallback;
        }
        return value instanceof JsonElement && ((JsonElement) value).isJsonPrimitive()
                ? ((JsonElement) value).getAsString() : String.valueOf(value);
    }

    /** An amount of money; missing or not a number counts as 0. */
    private static double money(Object value) {
        try {
            return Double.parseDouble(text(value, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int number(String value, int fallback) {
        try {
            return value == null ? fallback : (int) Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, Object> envelope(int status, String message, Object result) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("status", status);
        envelope.put("message", message);
        envelope.put("result", result);
        return envelope;
    }

    private static Object[] ok(Object result) {
        return new Object[]{200, envelope(1, "成功", result)};
    }

    private static Object[] ok(int status, String message, Object result) {
        return new Object[]{200, envelope(status, message, result)};
    }
}
