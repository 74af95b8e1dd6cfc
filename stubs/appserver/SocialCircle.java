/*
 * Stand-in for the social circle's part of the app's server (friend/dynamics), where the plain
 * record store of AppServer keeps a post's comments beside the posts in one table: commentList
 * answers the comments of a post (the records of news_id that doComment stored, each with its
 * content), newest first and paged, each with its news_comment_id (its id) and its replies (none
 * are kept here). Any other request goes on to the plain record store.
 */
package appserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

class SocialCircle {
    private static final String POSTS = "friend/dynamics";

    private final Function<String, List<Map<String, Object>>> tables;

    /** tables: AppServer's table of a controller. */
    SocialCircle(Function<String, List<Map<String, Object>>> tables) {
        this.tables = tables;
    }

    /** {HTTP code, envelope}, or null for the plain record store. */
    Object[] answer(String controller, String action, Map<String, String> params) {
        if (!controller.equals(POSTS) || !action.equals("commentList")) {
            return null;
        }
        List<Map<String, Object>> table = tables.apply(POSTS);
        List<Map<String, Object>> comments = new ArrayList<>();
        for (int i = table.size() - 1; i >= 0; i--) {
            Map<String, Object> record = table.get(i);
            if (record.containsKey("content") && String.valueOf(record.get("news_id")).equals(params.get("news_id"))) {
                Map<String, Object> comment = new LinkedHashMap<>(record);
                comment.put("news_comment_id", record.get("id"));
                comment.put("reply", new ArrayList<>());
                comments.add(comment);
            }
        }
        return new Object[]{200, AppServer.paged(comments, params)};
    }
}
