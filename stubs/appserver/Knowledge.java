/*
 * Stand-in for the knowledge part of the app's server (the paths of the article, collection,
 * comment and landing screens), where the plain record store of AppServer does not give the shapes
 * those screens read. It keeps its records in AppServer's tables:
 * - webapp/articlemanagementindex: the articles a test posts (Articlemanagementindex/add: title,
 *   image_url, reading_number, classification_id, classification_name, is_recommended, top);
 *   lists answers them newest first and paged: those of a category (classification_id, empty for
 *   all), the recommended ones (is_recommended), or those whose title holds the searched text
 *   (title).
 * - webapp/articlemanagementindex/collections: the articles a user collected.
 *   articlemanagement_collection turns the article of the id into a collection or back;
 *   article_collect answers {data: {is_collection}}; article_collect_list answers the collected
 *   articles; articlemanagement_collections removes those of a JSON array of ids.
 * - webapp/articlecomment: the comments a test posts on articles (Articlecomment/add, as JSON:
 *   comment_user_id, commented_user_id, role_type, role_type_ed, content, article_id,
 *   article_classification_id, parent_comment_status, comment_user_info, article_info, ...);
 *   commentLists answers the comments the user made (role_type), commentedLists those made on the
 *   user (role_type_ed), newest first and paged.
 * - webapp/collection (the mall's favourites, kept by the goods screens): lists answers the
 *   member's favourites as {aProduct}; delete removes the member's favourite of a goods_id,
 *   delete_all those of a JSON array of ids (gid).
 * - webapp/land_page: get answers the landing page of the id (posted by a test with land_page/add:
 *   name, type, info, img_top, video, img_video, img_bottom) as the result object.
 * - webapp/special_column: read answers the column of the column_id (posted by a test with
 *   special_column/add: column_id, column_url, article) with the page of its articles that
 *   page_num and page_size name.
 * Any other request goes on to the plain record store.
 */
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.LongSupplier;

class Knowledge {
    private static final String ARTICLES = "webapp/articlemanagementindex";
    private static final String COLLECTED = "webapp/articlemanagementindex/collections";
    private static final String COMMENTS = "webapp/articlecomment";
    private static final String FAVOURITES = "webapp/collection";
    private static final String LAND_PAGES = "webapp/land_page";
    private static final String COLUMNS = "webapp/special_column";

    private final Function<String, List<Map<String, Object>>> tables;
    private final LongSupplier ids;

    /** tables: AppServer's table of a controller; ids: AppServer's id counter. */
    Knowledge(Function<String, List<Map<String, Object>>> tables, LongSupplier ids) {
        this.tables = tables;
        this.ids = ids;
    }

    /** {HTTP code, envelope}, or null for the plain record store. */
    Object[] answer(String controller, String action, Map<String, String> params, Map<String, Object> user) {
        Object userId = user == null ? null : user.get("id");
        switch (controller) {
            case ARTICLES:
                return articles(action, params, userId);
            case FAVOURITES:
                return favourites(action, params);
            case LAND_PAGES:
                if (action.equals("get")) {
                    Map<String, Object> page = byKey(table(LAND_PAGES), "id", params.get("id"));
                    return page == null ? new Object[]{404, AppServer.envelope(0, "暂无数据", null)} : ok(1, "成功", page);
                }
                return null;
            case COLUMNS:
                if (action.equals("read")) {
                    Map<String, Object> column = byKey(newestFirst(table(COLUMNS)), "column_id", params.get("column_id"));
                    if (column == null) {
                        return new Object[]{404, AppServer.envelope(0, "暂无数据", null)};
                    }
                    List<JsonElement> articles = new ArrayList<>();
                    if (column.get("article") instanceof JsonArray) {
                        ((JsonArray) column.get("article")).forEach(articles::add);
                    }
                    Map<String, Object> page = new LinkedHashMap<>(column);
                    page.put("article", AppServer.paged(articles, params).get("result"));
                    return ok(1, "成功", page);
                }
                return null;
            default:
                return null;
        }
    }

    private Object[] articles(String action, Map<String, String> params, Object userId) {
        switch (action) {
            case "lists": {
                String category = params.get("classification_id");
                String title = params.get("title");
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, Object> article : newestFirst(table(ARTICLES))) {
                    if ((empty(category) || category.equals(text(article.get("classification_id"))))
                            && (params.get("is_recommended") == null
                            || params.get("is_recommended").equals(text(article.get("is_recommended"))))
                            && (empty(title) || text(article.get("title")).contains(title.trim()))) {
                        found.add(article);
                    }
                }
                return page(found, params);
            }
            case "article_collect": {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("is_collection", collection(userId, params.get("id")) != null ? 1 : 0);
                Map<String, Object> envelope = AppServer.envelope(1, "成功", null);
                envelope.put("data", data);
                return new Object[]{200, envelope};
            }
            case "articlemanagement_collection": {
                if (byKey(table(ARTICLES), "id", params.get("id")) == null) {
                    return new Object[]{404, AppServer.envelope(0, "文章不存在", null)};
                }
                Map<String, Object> collection = collection(userId, params.get("id"));
                if (collection != null) {
                    table(COLLECTED).remove(collection);
                    return ok(1, "已取消收藏", null);
                }
                Map<String, Object> kept = new LinkedHashMap<>();
                kept.put("id", ids.getAsLong());
                kept.put("user_id", userId);
                kept.put("article_id", params.get("id"));
                kept.put("add_time", Instant.now().getEpochSecond());
                table(COLLECTED).add(kept);
                return ok(1, "收藏成功", null);
            }
            case "article_collect_list": {
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, Object> collection : newestFirst(table(COLLECTED))) {
                    Map<String, Object> article = byKey(table(ARTICLES), "id", collection.get("article_id"));
                    if (text(userId).equals(text(collection.get("user_id"))) && article != null) {
                        found.add(article);
                    }
                }
                return page(found, params);
            }
            case "articlemanagement_collections": {
                for (String id : jsonTexts(params.get("id"))) {
                    table(COLLECTED).remove(collection(userId, id));
                }
                return ok(1, "删除成功", null);
            }
            case "commentLists":
                return page(comments(params, "comment_user_id", userId, "role_type"), params);
            case "commentedLists":
                return page(comments(params, "commented_user_id", userId, "role_type_ed"), params);
            default:
                return null;
        }
    }

    private List<Map<String, Object>> comments(Map<String, String> params, String userField, Object userId, String roleField) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> comment : newestFirst(table(COMMENTS))) {
            if (text(userId).equals(text(comment.get(userField)))
                    && (params.get(roleField) == null || params.get(roleField).equals(text(comment.get(roleField))))) {
                found.add(comment);
            }
        }
        return found;
    }

    private Object[] favourites(String action, Map<String, String> params) {
        String member = params.get("member_id");
        switch (action) {
            case "lists": {
                List<Map<String, Object>> products = new ArrayList<>();
                for (Map<String, Object> favourite : newestFirst(table(FAVOURITES))) {
                    if (text(member).equals(text(favourite.get("member_id")))) {
                        Map<String, Object> product = new LinkedHashMap<>();
                        product.put("goods_name", favourite.get("name"));
                        product.put("goods_id", favourite.get("goods_id"));
                        product.put("product_id", favourite.get("product_id"));
                        product.put("gnotify_id", favourite.get("id"));
                        product.put("price", favourite.get("price"));
                        product.put("goods_price", "");
                        Map<String, Object> pic = new LinkedHashMap<>();
                        pic.put("m_url", favourite.get("image"));
                        product.put("goods_pic", pic);
                        products.add(product);
                    }
                }
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("aProduct", products);
                return ok(1, "成功", result);
            }
            case "delete": {
                table(FAVOURITES).removeIf(f -> text(member).equals(text(f.get("member_id")))
                        && text(params.get("goods_id")).equals(text(f.get("goods_id"))));
                return ok(1, "删除成功", null);
            }
            case "delete_all": {
                List<String> gids = jsonTexts(params.get("gid"));
                table(FAVOURITES).removeIf(f -> text(member).equals(text(f.get("member_id")))
                        && gids.contains(text(f.get("id"))));
                return ok(1, "删除成功", null);
            }
            default:
                return null;
        }
    }

    private Map<String, Object> collection(Object userId, Object articleId) {
        for (Map<String, Object> collection : table(COLLECTED)) {
            if (text(userId).equals(text(collection.get("user_id")))
                    && text(articleId).equals(text(collection.get("article_id")))) {
                return collection;
            }
        }
        return null;
    }

    // ---- plumbing

    private static Object[] page(List<Map<String, Object>> found, Map<String, String> params) {
        return new Object[]{200, AppServer.paged(found, params)};
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> table) {
        List<Map<String, Object>> found = new ArrayList<>(table);
        java.util.Collections.reverse(found);
        return found;
    }

    private static List<String> jsonTexts(String array) {
        List<String> texts = new ArrayList<>();
        if (array != null && array.trim().startsWith("[")) {
            for (JsonElement element : JsonParser.parseString(array).getAsJsonArray()) {
                texts.add(element.getAsString());
            }
        }
        return texts;
    }

    private List<Map<String, Object>> table(String name) {
        return tables.apply(name);
    }

    private static Map<String, Object> byKey(List<Map<String, Object>> table, String key, Object value) {
        for (Map<String, Object> record : table) {
            if (text(value).equals(text(record.get(key)))) {
                return record;
            }
        }
        return null;
    }

    private static String text(Object value) {
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return value == null ? "" : String.valueOf(value).trim();
    }

    private static boolean empty(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static Object[] ok(int status, String message, Object result) {
        return new Object[]{200, AppServer.envelope(status, message, result)};
    }
}
