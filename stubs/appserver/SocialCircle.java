/*
 * Stand-in for the social circle's part of the app's server (friend/dynamics), where the plain
 * record store of AppServer would keep a post's comments and likes beside the posts in one table:
 * doComment and deleteComment go to a table of comments, doLike to one of likes. commentList
 * answers the comments of a post (the records of news_id that doComment stored with parent_id 0),
 * newest first and paged, each with its news_comment_id (its id), its writer (comment_user_id), the
 * commenter's nickname, is_self (1 for the caller's) and its replies (the comments whose parent_id
 * is its id), oldest first. praiseList answers the users who like a post: for each user, the newest
 * doLike of the post itself (nc_id, type 0) decides, and is_like 1 lists them with their nickname
 * and head picture. The caller's lists of my circle (friend/Newsattindex) come from the same
 * tables, newest first and paged: comment_lists the comments the caller wrote, commented_lists
 * those whose commented_user_id is the caller, each with its writer and the user it answers, the
 * post it is under (news_info, from friend/dynamics by news_id, without user_info once the post is
 * gone) and, for a reply, the comment it answers (before_comment, status 2 once deleted);
 * like_lists the caller's current likes, liked_lists the current likes whose liked_user_id is the
 * caller, each with its liker, the post and, for a comment's like (type 1), the comment
 * (comment_info). A user's mute is the newest record of webapp/gag stored for the user (is_gag,
 * gag_time, gag_desc): gag/lists answers it ({} when there is none), and a release by a muted user
 * (is_gag 1) is refused with status 903 and that record. friend_search/hotKeyWords answers
 * {keyword: [...]}, the keyword of each record a test stored with friend_search/hotKeyWords/add.
 * moreComment answers a comment's reply thread: the comment of parent_id as head_comment, and its
 * replies, oldest first and paged, each with is_self and the nicknames of its writer and of the
 * user it answers (the comment of its parent_comment_id, else the head). ated_lists answers the
 * posts (friend/dynamics, news or, as the app releases them, words) whose at_user_id (JSON, or its
 * text from a form) names the caller, newest first and paged: each with its writer, at_user_id the
 * writer's id, and the post (news_info, with at_json, pictures, counts and the caller's like).
 * friend_search/lists answers the users whose nickname holds the keywords (friends, beside result)
 * and the posts whose words hold them (result, each with its writer, pictures, @-mentions, counts
 * and the caller's like), both paged; moreFriends answers those users, each with is_self and
 * focus_status (1 when the caller's newest friend/dynamics/focus of the user follows, 2 when the
 * user follows back too). Any other request goes on to the plain record store.
 */
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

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
    private static final String MY_CIRCLE = "friend/newsattindex";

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
        if (controller.equals(MY_CIRCLE) && action.matches("(comment|commented|like|liked)_lists")) {
            return new Object[]{200, AppServer.paged(myCircle(action, user == null ? null : user.get("id")), params)};
        }
        if (controller.equals(POSTS) && action.equals("moreComment")) {
            return new Object[]{200, replyThread(params, user)};
        }
        if (controller.equals(MY_CIRCLE) && action.equals("ated_lists")) {
            return new Object[]{200, AppServer.paged(atMe(user), params)};
        }
        if (controller.equals(SEARCH) && (action.equals("lists") || action.equals("moreFriends"))) {
            return new Object[]{200, search(action, params, user)};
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

    /** The comment of parent_id (head_comment) with its replies, oldest first, each with the nickname it answers. */
    private Map<String, Object> replyThread(Map<String, String> params, Map<String, Object> user) {
        Map<String, Object> head = byId(COMMENTS, params.get("parent_id"));
        List<Map<String, Object>> replies = new ArrayList<>();
        for (Map<String, Object> reply : tables.apply(COMMENTS)) {
            if (head != null && String.valueOf(head.get("id")).equals(String.valueOf(reply.get("parent_id")))) {
                Object answered = reply.getOrDefault("parent_comment_id", "0");
                Map<String, Object> before = "0".equals(String.valueOf(answered)) ? head : byId(COMMENTS, answered);
                Map<String, Object> view = comment(reply, user);
                view.put("commented_nick", before == null ? null : comment(before, user).get("nick_name"));
                replies.add(view);
            }
        }
        Map<String, Object> envelope = AppServer.paged(replies, params);
        if (head != null) {
            Map<String, Object> headComment = comment(head, user);
            headComment.put("head_url", userInfo(head.get("user_id"), null).get("head_url"));
            envelope.put("head_comment", headComment);
        }
        return envelope;
    }

    /** The posts that @ the caller, newest first: each with its writer and the post (news_info). */
    private List<Map<String, Object>> atMe(Map<String, Object> user) {
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Map<String, Object>> posts = tables.apply(POSTS);
        for (int i = posts.size() - 1; i >= 0; i--) {
            Map<String, Object> post = posts.get(i);
            for (JsonElement at : atUsers(post)) {
                if (user != null && at.isJsonObject() && String.valueOf(user.get("id")).equals(at.getAsJsonObject().get("user_id").getAsString())) {
                    Object newsId = post.getOrDefault("news_id", post.get("id"));
                    Map<String, Object> row = userInfo(post.get("user_id"), post.get("nick_name"));
                    row.put("news_id", newsId);
                    row.put("at_user_id", post.get("user_id"));
                    row.put("role_type", post.get("role_type"));
                    row.put("add_time", post.get("add_time"));
                    row.put("news_info", counts(newsInfo(newsId), newsId, user));
                    rows.add(row);
                    break;
                }
            }
        }
        return rows;
    }

    /** friend_search: the users whose nickname holds the keywords and, for lists, the posts whose words do. */
    private Map<String, Object> search(String action, Map<String, String> params, Map<String, Object> user) {
        String keywords = params.getOrDefault("keywords", "");
        Object me = user == null ? null : user.get("id");
        List<Map<String, Object>> friends = new ArrayList<>();
        for (Map<String, Object> found : users) {
            if (String.valueOf(found.get("nick_name")).contains(keywords)) {
                Map<String, Object> friend = userInfo(found.get("id"), null);
                friend.put("role_type", 0);
                friend.put("is_self", String.valueOf(found.get("id")).equals(String.valueOf(me)) ? 1 : 0);
                friend.put("focus_status", follows(me, found.get("id")) ? (follows(found.get("id"), me) ? 2 : 1) : 0);
                friends.add(friend);
            }
        }
        if (action.equals("moreFriends")) {
            return AppServer.paged(friends, params);
        }
        List<Map<String, Object>> found = new ArrayList<>();
        List<Map<String, Object>> posts = tables.apply(POSTS);
        for (int i = posts.size() - 1; i >= 0; i--) {
            Map<String, Object> post = posts.get(i);
            Object words = post.getOrDefault("news", post.get("words"));
            if (words != null && words.toString().contains(keywords)) {
                Object newsId = post.getOrDefault("news_id", post.get("id"));
                Map<String, Object> row = new LinkedHashMap<>(post);
                row.putAll(userInfo(post.get("user_id"), post.get("nick_name")));
                row.putAll(newsInfo(newsId));
                row.put("news_id", newsId);
                row.putIfAbsent("pro", post.get("province"));
                row.put("at_user_id", atUsers(post));
                row.put("is_self", me != null && String.valueOf(me).equals(String.valueOf(post.get("user_id"))) ? 1 : 0);
                found.add(counts(row, newsId, user));
            }
        }
        Map<String, Object> envelope = AppServer.paged(found, params);
        envelope.put("friends", AppServer.paged(friends, params).get("result"));
        return envelope;
    }

    /** Whether a user follows another: the newest friend/dynamics/focus of the one for the other is a follow (focus 1). */
    private boolean follows(Object who, Object whom) {
        boolean follows = false;
        for (Map<String, Object> record : tables.apply(POSTS)) {
            if (String.valueOf(who).equals(String.valueOf(record.get("user_id")))
                    && String.valueOf(whom).equals(String.valueOf(record.get("followed_user_id")))) {
                follows = "1".equals(String.valueOf(record.get("focus")));
            }
        }
        return follows;
    }

    /** A post's counts of comments and likes, and whether the caller likes it (is_like, like_status). */
    private Map<String, Object> counts(Map<String, Object> post, Object newsId, Map<String, Object> user) {
        int comments = 0;
        for (Map<String, Object> comment : tables.apply(COMMENTS)) {
            comments += String.valueOf(newsId).equals(String.valueOf(comment.get("news_id"))) ? 1 : 0;
        }
        int likes = 0;
        int mine = 0;
        for (Map<String, Object> like : currentLikes()) {
            if (String.valueOf(like.get("nc_id")).equals(String.valueOf(newsId)) && "0".equals(String.valueOf(like.get("type")))) {
                likes++;
                mine = user != null && String.valueOf(user.get("id")).equals(String.valueOf(like.get("user_id"))) ? 1 : mine;
            }
        }
        post.put("comment_count", comments);
        post.put("like_count", likes);
        post.put("is_like", mine);
        post.put("like_status", mine);
        return post;
    }

    /** A post's @-mentions: its at_user_id, stored as JSON or as the text the app's form sends. */
    private static JsonArray atUsers(Map<String, Object> post) {
        Object at = post.get("at_user_id");
        JsonElement parsed = at instanceof JsonArray ? (JsonArray) at : JsonParser.parseString(String.valueOf(at));
        return parsed.isJsonArray() ? parsed.getAsJsonArray() : new JsonArray();
    }

    /** A comment as the lists read it: with its id, the commenter's nickname, and whether it is the caller's. */
    private Map<String, Object> comment(Map<String, Object> record, Map<String, Object> user) {
        Map<String, Object> comment = new LinkedHashMap<>(record);
        comment.put("news_comment_id", record.get("id"));
        comment.putIfAbsent("comment_user_id", record.get("user_id"));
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
        List<Map<String, Object>> likes = new ArrayList<>();
        for (Map<String, Object> like : currentLikes()) {
            if (!String.valueOf(like.get("nc_id")).equals(newsId) || !"0".equals(String.valueOf(like.get("type")))) {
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
            likes.add(liker);
        }
        return likes;
    }

    /** The likes that stand, newest first: a user's newest doLike of a post or comment (nc_id, type) decides. */
    private List<Map<String, Object>> currentLikes() {
        Map<String, Map<String, Object>> newest = new LinkedHashMap<>();
        for (Map<String, Object> record : tables.apply(LIKES)) {
            String key = record.get("user_id") + "/" + record.get("type") + "/" + record.get("nc_id");
            newest.remove(key);
            newest.put(key, record);
        }
        List<Map<String, Object>> likes = new ArrayList<>();
        for (Map<String, Object> like : newest.values()) {
            if ("1".equals(String.valueOf(like.get("is_like")))) {
                likes.add(0, like);
            }
        }
        return likes;
    }

    /** The rows of a list of my circle: my comments, comments on me, my likes or likes on me. */
    private List<Map<String, Object>> myCircle(String action, Object me) {
        List<Map<String, Object>> rows = new ArrayList<>();
        if (action.startsWith("comment")) {
            String whose = action.equals("comment_lists") ? "user_id" : "commented_user_id";
            List<Map<String, Object>> table = tables.apply(COMMENTS);
            for (int i = table.size() - 1; i >= 0; i--) {
                if (String.valueOf(me).equals(String.valueOf(table.get(i).get(whose)))) {
                    rows.add(commentRow(table.get(i)));
                }
            }
            return rows;
        }
        String whose = action.equals("like_lists") ? "user_id" : "liked_user_id";
        for (Map<String, Object> like : currentLikes()) {
            if (String.valueOf(me).equals(String.valueOf(like.get(whose)))) {
                rows.add(likeRow(like));
            }
        }
        return rows;
    }

    /** A comment as the lists of my circle read it: with its post and, for a reply, the comment it answers. */
    private Map<String, Object> commentRow(Map<String, Object> record) {
        Map<String, Object> row = commentView(record);
        row.put("news_id", record.get("news_id"));
        row.put("news_info", newsInfo(record.get("news_id")));
        row.put("parent_comment_id", record.get("parent_comment_id"));
        row.put("add_time", record.get("add_time"));
        if (!"0".equals(String.valueOf(row.get("parent_id")))) {
            Object answered = record.getOrDefault("parent_comment_id", "0");
            Map<String, Object> before = byId(COMMENTS, "0".equals(String.valueOf(answered)) ? row.get("parent_id") : answered);
            Map<String, Object> view = before == null ? new LinkedHashMap<>() : commentView(before);
            view.put("before_comment_status", before == null ? 2 : 1);
            row.put("before_comment", view);
            row.put("parent_comment_status", before == null ? 2 : 1);
        }
        return row;
    }

    /** A comment's text, its writer and the user it answers. */
    private Map<String, Object> commentView(Map<String, Object> record) {
        Map<String, Object> view = new LinkedHashMap<>();
        view.put("news_comment_id", record.get("id"));
        view.put("content", record.get("content"));
        view.put("parent_id", record.getOrDefault("parent_id", "0"));
        view.put("role_type", record.get("role_type"));
        view.put("role_type_ed", record.get("role_type_ed"));
        view.put("comment_user_id", record.get("user_id"));
        view.put("comment_user_info", userInfo(record.get("user_id"), record.get("nick_name")));
        view.put("commented_user_id", record.get("commented_user_id"));
        view.put("commented_user_info", userInfo(record.get("commented_user_id"), null));
        return view;
    }

    /** A like as the lists of my circle read it: its liker, the post and, for a comment's like, the comment. */
    private Map<String, Object> likeRow(Map<String, Object> like) {
        Map<String, Object> liker = userInfo(like.get("user_id"), null);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("like_user_id", like.get("user_id"));
        row.put("nick_name", liker.get("nick_name"));
        row.put("head_url", liker.get("head_url"));
        row.put("label", "");
        row.put("type", like.get("type"));
        row.put("role_type", like.get("role_type"));
        row.put("add_time", like.get("add_time"));
        Object newsId = like.get("nc_id");
        Map<String, Object> commentInfo = new LinkedHashMap<>();
        if ("1".equals(String.valueOf(like.get("type")))) {
            row.put("news_comment_id", like.get("nc_id"));
            Map<String, Object> comment = byId(COMMENTS, like.get("nc_id"));
            newsId = comment == null ? null : comment.get("news_id");
            if (comment != null) {
                commentInfo.put("news_id", newsId);
                commentInfo.put("content", comment.get("content"));
                commentInfo.put("role_type", comment.get("role_type"));
                commentInfo.put("comment_user_info", userInfo(comment.get("user_id"), comment.get("nick_name")));
            }
        }
        row.put("news_id", newsId);
        row.put("news_info", newsInfo(newsId));
        row.put("comment_info", commentInfo);
        return row;
    }

    /**
     * The post of a news id (friend/dynamics, by its news_id or else its id; its text is news or, as the app releases
     * it, words), with its @-mentions (at_json) and pictures; without user_info when there is none.
     */
    private Map<String, Object> newsInfo(Object newsId) {
        Map<String, Object> info = new LinkedHashMap<>();
        List<Map<String, Object>> posts = tables.apply(POSTS);
        for (int i = posts.size() - 1; i >= 0; i--) {
            Map<String, Object> post = posts.get(i);
            if ((post.containsKey("news") || post.containsKey("words"))
                    && String.valueOf(post.getOrDefault("news_id", post.get("id"))).equals(String.valueOf(newsId))) {
                info.put("news", post.getOrDefault("news", post.get("words")));
                info.put("user_id", post.get("user_id"));
                info.put("role_type", post.get("role_type"));
                info.put("user_info", userInfo(post.get("user_id"), post.get("nick_name")));
                info.put("image", post.get("image") instanceof JsonArray ? post.get("image") : new JsonArray());
                info.put("at_json", atUsers(post));
                return info;
            }
        }
        return info;
    }

    /** A user's nickname and head picture from AppServer's users; a record's own nick_name, where it has one, names it. */
    private Map<String, Object> userInfo(Object id, Object nickName) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("user_id", id);
        info.put("id", id);
        info.put("label", "");
        for (Map<String, Object> user : users) {
            if (String.valueOf(user.get("id")).equals(String.valueOf(id))) {
                info.put("nick_name", user.get("nick_name"));
                info.put("head_url", user.get("image_url"));
                info.put("sex", user.get("sex"));
                info.put("diabetes_type", user.get("diabetes_type"));
                info.put("diagnosis_time", user.get("diagnosis_time"));
            }
        }
        if (nickName != null) {
            info.put("nick_name", nickName);
        }
        return info;
    }

    private Map<String, Object> byId(String table, Object id) {
        for (Map<String, Object> record : tables.apply(table)) {
            if (String.valueOf(record.get("id")).equals(String.valueOf(id))) {
                return record;
            }
        }
        return null;
    }
}
