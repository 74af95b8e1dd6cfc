/*
 * Holds the attribute keys and values shared by message senders and CustomChatRowProvider, plus
 * the four custom row-type ids. createCustomMessage turns a questionnaire JSON string into an
 * outgoing text message. Its body is the questionnaire name, and its attributes carry the type tag
 * and the full JSON, so the provider can later pick the questionnaire row. Any other type, or a
 * failed parse, still yields a plain text message. file2StrByBase64 reads a whole file into memory
 * and returns it as one-line Base64.
 */
package com.hyphenate.easeui.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.hyphenate.chat.EMMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GlucoseCommonUtils {
    public static final String JKEY_SENDER_NAME = "send_name";
    public static final String JKEY_SENDER_PHOTO = "send_photo";
    public static final String JKEY_SENDER_ID = "send_id";
    public static final String EXTRA_SENDER_DATA = "send_data";

    //消息类型
    public static final String TYPE_MSG_TXT = "txt";
    public static final String TYPE_MSG_PIC = "pic";
    public static final String TYPE_MSG_VOICE = "voice";
    public static final String TYPE_MSG_VIDEO = "video";

    /**
     * 自定义消息类型标识
     */
    public static final String MSG_ATRE_CUSTOM_TYPE = "msg_type";  //消息附加属性key标识

    /*
    问卷数据
     */
    public static final String MSG_ATRE_QUESTIONNAIRE = "msg_info"; //问卷

    public static final String DATA_JSON_STRING = "DATA_JSON_STRING"; //消息表Json数据
    //消息类型
    public static final String MSG_TYPE_QUESTIONNAIRE = "question"; //问卷类型

    //系统消息类型标识
    public static final String MSG_ATRE_SYSTEM = "sys"; //系统消息附加属性key
    /**
     * Matched against the int attribute read with default 0, so a message lacking the key never
     * counts as a system message.
     */
    public static final int FLAY_ATRE_SYSTEM = 1; //系统消息附加属性值



    /**
     * Row-type ids returned by CustomChatRowProvider; 0 is left for messages that have no custom
     * row.
     */
    public static final int REC_ADMIN_NOTIFICATION = 1;
    public static final int SENT_ADMIN_NOTIFICATION = 2;
    public static final int REC_QUESTIONNAIRE = 3;
    public static final int SENT_QUESTIONNAIRE = 4; //发送问卷消息


    /**
     * 根据类型创建自定义消息
     *
     * @param toUserName 接收者的username
     * @param type       自定义消息类型
     * @param params     自定义属性
     */
    public static EMMessage createCustomMessage(String toUserName, String type, Map params) {
        EMMessage message = null;
        // type must be non-null, because a switch on a String calls its hashCode; any value other
        // than "question" goes straight to the fallback message.
        switch (type) {
            case MSG_TYPE_QUESTIONNAIRE:
                String jsonString = (String) params.get(DATA_JSON_STRING);
                try {
                    JSONObject dataJson = new JSONObject(jsonString);
                    // getString throws JSONException when "name" is missing, which leads to the
                    // fallback message with no custom attributes.
                    String questionnaireName = dataJson.getString("name");
                    if (TextUtils.isEmpty(questionnaireName)) {
                        questionnaireName = "问卷调查(如果无法点击,请升级版本)";
                    }
                    message = EMMessage.createTxtSendMessage(questionnaireName, toUserName);
                    message.setAttribute(MSG_ATRE_CUSTOM_TYPE, MSG_TYPE_QUESTIONNAIRE);
                    // Stores the parsed JSONObject itself, not the source string.
                    message.setAttribute(MSG_ATRE_QUESTIONNAIRE, dataJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        if (message == null) {  //默认创建文本消息
            message = EMMessage.createTxtSendMessage("如果无法点击,请升级版本", toUserName);
        }
        return message;
    }

    /**
     * 文件转base64字符串
     */
    public static String file2StrByBase64(File file) {
        String result = "";
        try {
            FileInputStream fin = new FileInputStream(file);
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            int len = 0;
            // Copies in 1 KB chunks until read returns -1 at end of file; e.g. a 2,500-byte file
            // takes three reads of 1024, 1024 and 452 bytes.
            while ((len = fin.read(buff)) != -1) {
                bout.write(buff, 0, len);
            }
            fin.close();
            bout.close();
            // NO_WRAP leaves out line breaks, so the result is one continuous string; on any
            // exception the method returns the initial result unchanged.
            result = Base64.encodeToString(bout.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
