/*
 * String keys naming each field of a post draft (text, city and province, mentioned user id,
 * images, and topic name, id and icon), so code that stores or reads a draft can share the same
 * names.
 */
package com.telnolio.glycuresis.draft;

public class DraftKeys {

    public static final String draftWords = "dynamic_draft_words";
    public static final String draftCity = "dynamic_draft_city";
    public static final String draftProvince = "dynamic_draft_province";
    public static final String draftAtUserId = "dynamic_draft_at_user_id";
    public static final String draftImageArr = "dynamic_draft_image_arr";
    public static final String draftTopic = "dynamic_draft_topic";
    public static final String draftTopicId = "dynamic_draft_topic_id";
    public static final String draftTopicIcon = "dynamic_draft_topic_icon";
}
