/*
 * Stand-in for the social circle's part of the app's server (friend/dynamics), where the plain
 * record store of AppServer would keep a post's comments and likes beside the posts in one table:
 * doComment and deleteComment go to a table of comments, doLike to one of likes. commentList
 * answers the comments of a post (the records of news_id that doComment stored with parent_id 0),
 * newest first and paged, each with its news_comment_id (its id), the commenter's nickname, is_self
 * (1 for the caller's) and its replies (the comments whose parent_id is its id), oldest first.
 * praiseList answers the users who like a post: for each user, the newest doLike of
 * the post itself (nc_id, type 0) decides, and is_like 1 lists them with their nickname and head
 * picture. A user's mute is the newest record of webapp/gag stored for the user (is_gag, gag_time,
 * gag_desc): gag/lists answers it ({} when there is none), and a release by a muted user (is_gag 1)
 * is refused with status 903 and that record. friend_search/hotKeyWords answers {keyword: [...]},
 * the keyword of each record a test stored with friend_search/hotKeyWords/add. Any other request
 * goes on to the plain record store.
 */
package appserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

class SocialCircle {
    private static final String POSTS = "friend/dynamics";
    private static final String COMMENTS = POSTS + "/comments";
    private static final String LIKES = POSTS + "/likes";
    private static final String GAG = "webapp/gag";
    private static final String SEARCH = "friend/friend_search";

    private final Function<String, List<Map<String, Object>>> tables;
    private final List<Map<String, Object>> users;

    /** tables: AppServer's table of a controller; users: its accounts. */
    SocialCircle(Function<String, List<Map<String, Object>>> tables, List<Map<String, Object>> users) {
        this.tables = tables;
        this.users = users;
    }

    /** The table of a write: a post's comments and likes are kept apart from the posts. */
    String table(String controller, String action) {
        if (controller.equals(POSTS) && (action.equals("doComment") || action.equals("deleteComment"))) {
            return COMMENTS;
        }
        return controller.equals(POSTS) && action.equals("doLike") ? LIKES : controller;
    }

    /** {HTTP code, envelope}, or null for the plain record store. */
    Object[] answer(String controller, String action, Map<String, String> params, Map<String, Object> user) {
        if (controller.equals(GAG) && action.equals("lists")) {
            Map<String, Object> gag = gag(user);
            return new Object[]{200, AppServer.envelope(1, "成功", gag == null ? new LinkedHashMap<>() : gag)};
        }
        if (controller.equals(POSTS) && action.equals("release") && gag(user) != null
                && "1".equals(String.valueOf(gag(user).get("is_gag")))) {
            return new Object[]{200, AppServer.envelope(903, "已被禁言", gag(user))};
        }
        if (controller.equals(SEARCH) && action.equals("hotKeyWords")) {
            List<Object> keywords = new ArrayList<>();
            for (Map<String, Object> record : tables.apply(SEARCH + "/hotkeywords")) {
                keywords.add(record.get("keyword"));
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("keyword", keywords);
            return new Object[]{200, AppServer.envelope(1, "成功", result)};
        }
        if (controller.equals(POSTS) && action.equals("praiseList")) {
            return new Object[]{200, AppServer.paged(likes(params.get("news_id")), params)};
        }
        if (!controller.equals(POSTS) || !action.equals("commentList")) {
            return null;
        }
        List<Map<String, Object>> table = tables.apply(COMMENTS);
        List<Map<String, Object>> comments = new ArrayList<>();
        for (int i = table.size() - 1; i >= 0; i--) {
            Map<String, Object> record = table.get(i);
            if (record.containsKey("content") && String.valueOf(record.get("news_id")).equals(params.get("news_id"))
                    && "0".equals(String.valueOf(record.getOrDefault("parent_id", "0")))) {
                Map<String, Object> comment = comment(record, user);
                List<Map<String, Object>> replies = new ArrayList<>();
                for (Map<String, Object> reply : table) {
                    if (String.valueOf(record.get("id")).equals(String.valueOf(reply.get("parent_id")))) {
                        Map<String, Object> view = comment(reply, user);
                        view.put("commented_nick", comment.get("nick_name"));
                        replies.add(view);
                    }
                }
                comment.put("reply", replies);
                comment.put("reply_num", replies.size());
                comments.add(comment);
            }
        }
        return new Object[]{200, AppServer.paged(comments, params)};
    }

    /** A comment as the lists read it: with its id, the commenter's nickname, and whether it is the caller's. */
    private Map<String, Object> comment(Map<String, Object> record, Map<String, Object> user) {
        Map<String, Object> comment = new LinkedHashMap<>(record);
        comment.put("news_comment_id", record.get("id"));
        for (Map<String, Object> commenter : users) {
            if (commenter.get("id").equals(record.get("user_id"))) {
                comment.putIfAbsent("nick_name", commenter.get("nick_name"));
            }
        }
        comment.put("comment_nick", comment.get("nick_name"));
        comment.put("is_self", user != null && String.valueOf(user.get("id")).equals(String.valueOf(record.get("user_id"))) ? 1 : 0);
        return comment;
    }

    /** The user's newest mute record (webapp/gag), or null. */
    private Map<String, Object> gag(Map<String, Object> user) {
        List<Map<String, Object>> table = tables.apply(GAG);
        for (int i = table.size() - 1; i >= 0; i--) {
            if (user != null && String.valueOf(user.get("id")).equals(String.valueOf(table.get(i).get("user_id")))) {
                return table.get(i);
            }
        }
        return null;
    }

    private List<Map<String, Object>> likes(String newsId) {
        Map<Object, Map<String, Object>> newest = new LinkedHashMap<>();
        for (Map<String, Object> record : tables.apply(LIKES)) {
            if (String.valueOf(record.get("nc_id")).equals(newsId) && "0".equals(String.valueOf(record.get("type")))) {
                newest.remove(record.get("user_id"));
                newest.put(record.get("user_id"), record);
            }
        }
        List<Map<String, Object>> likes = new ArrayList<>();
        for (Map<String, Object> like : newest.values()) {
            if (!"1".equals(String.valueOf(like.get("is_like")))) {
                continue;
            }
            Map<String, Object> liker = new LinkedHashMap<>();
            liker.put("like_user_id", like.get("user_id"));
            liker.put("role_type", like.get("role_type"));
            liker.put("label", "");
            for (Map<String, Object> user : users) {
                if (user.get("id").equals(like.get("user_id"))) {
                    liker.put("nick_name", user.get("nick_name"));
                    liker.put("head_url", user.get("image_url"));
                }
            }
            likes.add(0, liker);
        }
        return likes;
    }
}
