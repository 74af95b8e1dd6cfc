/*
 * Stand-in for the Easemob (Hyphenate) IM SDK's EMMessage: one chat message of the in-memory chat
 * (see EMClient): its id, time, sender and recipient, direction, chat type, status, read mark,
 * body and extra attributes. Messages made to send come from the logged-in user.
 */
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.chat.adapter.message.EMAMessage;
import com.hyphenate.exceptions.HyphenateException;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EMMessage {
    public enum Type {TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE}

    public enum Direct {SEND, RECEIVE}

    public enum ChatType {Chat, GroupChat, ChatRoom}

    public enum Status {SUCCESS, FAIL, INPROGRESS, CREATE}

    private static final AtomicLong lastId = new AtomicLong(System.currentTimeMillis());

    private String msgId = String.valueOf(lastId.incrementAndGet());
    private long msgTime = System.currentTimeMillis();
    private String from;
    private String to;
    private Type type;
    private final Direct direct;
    private ChatType chatType = ChatType.Chat;
    private Status status = Status.CREATE;
    private boolean unread;
    private EMMessageBody body;
    private final Map<String, Object> attributes = new LinkedHashMap<>();

    private EMMessage(Direct direct) {
        this.direct = direct;
        this.unread = direct == Direct.RECEIVE;
    }

    /** A received message from the native layer's message. */
    public EMMessage(EMAMessage message) {
        this(Direct.RECEIVE);
        from = message.from();
        to = message.to();
        chatType = ChatType.values()[message.chatType()];
        status = Status.SUCCESS;
    }

    private static EMMessage createSendMessage(EMMessageBody body, String to) {
        EMMessage message = new EMMessage(Direct.SEND);
        message.from = EMClient.getInstance().getCurrentUser();
        message.to = to;
        message.addBody(body);
        return message;
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        return createSendMessage(new EMTextMessageBody(content), to);
    }

    public static EMMessage createImageSendMessage(String imagePath, boolean sendOriginalImage, String to) {
        return createSendMessage(new EMImageMessageBody(new File(imagePath)), to);
    }

    public static EMMessage createVoiceSendMessage(String filePath, int timeLength, String to) {
        return createSendMessage(new EMVoiceMessageBody(new File(filePath), timeLength), to);
    }

    /** The thumbnail is not kept: this stand-in shows a video by its length. */
    public static EMMessage createVideoSendMessage(String videoPath, String thumbPath, int timeLength, String to) {
        return createSendMessage(new EMVideoMessageBody(videoPath, timeLength), to);
    }

    public static EMMessage createLocationSendMessage(double latitude, double longitude, String address, String to) {
        return createSendMessage(new EMLocationMessageBody(address), to);
    }

    public static EMMessage createFileSendMessage(String filePath, String to) {
        return createSendMessage(new EMNormalFileMessageBody(filePath), to);
    }

    /** A received message of the given type, unread; its body, sender and recipient are set after. */
    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage(Direct.RECEIVE);
        message.type = type;
        message.status = Status.SUCCESS;
        return message;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
        this.type = body.type();
    }

    public EMMessageBody getBody() {
        return body;
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public Status status() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, int value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, boolean value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, JSONObject value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, JSONArray value) {
        attributes.put(key, value);
    }

    public String getStringAttribute(String key, String defaultValue) {
        Object value = attributes.get(key);
        return value == null ? defaultValue : value.toString();
    }

    public int getIntAttribute(String key, int defaultValue) {
        Object value = attributes.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        Object value = attributes.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public JSONObject getJSONObjectAttribute(String key) throws HyphenateException {
        Object value = attributes.get(key);
        try {
            if (value instanceof JSONObject) {
                return (JSONObject) value;
            } else if (value instanceof String) {
                return new JSONObject((String) value);
            }
        } catch (JSONException e) {
            throw new HyphenateException(EMError.ATTRIBUTE_NOT_FOUND, "attribute " + key + " is not a JSON object");
        }
        throw new HyphenateException(EMError.ATTRIBUTE_NOT_FOUND, "attribute " + key + " not found");
    }

    /**
     * The extra attributes as plain values: JSON objects and arrays become maps and lists, so the
     * whole can be written out as JSON again.
     */
    public Map<String, Object> ext() {
        Map<String, Object> ext = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : attributes.entrySet()) {
            ext.put(entry.getKey(), plain(entry.getValue()));
        }
        return ext;
    }

    private static Object plain(Object value) {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(object.opt(key)));
            }
            return map;
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(plain(array.opt(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
