// Stand-in for a class of the Hezi campaign SDK (com.pelnovik.hezisdk) that the first commit lacks;
// written from its callers in the SDK's files there.
package com.pelnovik.hezisdk.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** One scheduled campaign of a banner position: its title, image and page. */
public class ActivityInfo {
    private String title;
    private String image;
    private String url;
    private String json;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    /** The campaign as the server sent it. */
    public String toJson() {
        return json;
    }

    /**
     * The campaigns of a banner answer {"error": 0, "content": [{"title", "image", "url"}, ...]};
     * null when the answer is missing, refused or unreadable.
     */
    public static List<ActivityInfo> parseList(String result) {
        if (result == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(result);
            JSONArray content = object.optJSONArray("content");
            if (object.optInt("error", -1) != 0 || content == null) {
                return null;
            }
            List<ActivityInfo> list = new ArrayList<>();
            for (int i = 0; i < content.length(); i++) {
                JSONObject item = content.getJSONObject(i);
                ActivityInfo info = new ActivityInfo();
                info.title = item.optString("title");
                info.image = item.optString("image");
                info.url = item.optString("url");
                info.json = item.toString();
                list.add(info);
            }
            return list;
        } catch (JSONException e) {
            return null;
        }
    }
}
