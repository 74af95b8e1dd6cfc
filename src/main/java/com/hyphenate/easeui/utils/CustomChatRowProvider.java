/*
 * Tells the chat list which messages get custom rows and builds those rows. Both lookups test a
 * text message the same way and in the same order: first the integer system flag, then the
 * questionnaire custom type, so a message carrying both is treated as a system notification. The
 * type lookup also splits by direction, which gives the four ids counted by
 * getCustomChatRowTypeCount.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText3;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowTextQuestionnaire;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

public class CustomChatRowProvider implements EaseCustomChatRowProvider {
    private Context mContext;

    public CustomChatRowProvider(Context context) {
        this.mContext = context;
    }

    /**
     * Returns an id from 1 to 4 defined in GlucoseCommonUtils, or 0 when no custom row applies;
     * e.g. a received text with sys=1 gives REC_ADMIN_NOTIFICATION (1), and a sent text with
     * msg_type "question" gives SENT_QUESTIONNAIRE (4).
     */
    @Override
    public int getCustomChatRowType(EMMessage message) {
        if (message.getType() == EMMessage.Type.TXT) {
            if (message.getIntAttribute(GlucoseCommonUtils.MSG_ATRE_SYSTEM, 0) == GlucoseCommonUtils.FLAY_ATRE_SYSTEM) { //系统消息
                if (message.direct() == EMMessage.Direct.RECEIVE) {
                    return GlucoseCommonUtils.REC_ADMIN_NOTIFICATION;
                } else {
                    return GlucoseCommonUtils.SENT_ADMIN_NOTIFICATION;
                }
            } else {
                    // The empty default means equals always has a string to run on when the
                    // attribute is absent.
                    if (message.getStringAttribute(GlucoseCommonUtils.MSG_ATRE_CUSTOM_TYPE,"").equals(GlucoseCommonUtils.MSG_TYPE_QUESTIONNAIRE)){ //问卷
                        if (message.direct() == EMMessage.Direct.RECEIVE) {
                            return GlucoseCommonUtils.REC_QUESTIONNAIRE;
                        } else {
                            return GlucoseCommonUtils.SENT_QUESTIONNAIRE;
                        }
                    }
            }
        }
        return 0;
    }

    /**
     * Uses the same checks as the type lookup, so a nonzero type always pairs with a non-null row
     * here; direction is not tested, so one row class serves both the sent and the received id.
     */
    @Override
    public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
        if (message.getType() == EMMessage.Type.TXT) {
            if (message.getIntAttribute(GlucoseCommonUtils.MSG_ATRE_SYSTEM, 0) == GlucoseCommonUtils.FLAY_ATRE_SYSTEM) { //系统消息
                return new EaseChatRowText3(mContext,message,position,adapter);
            }else {
                    if (message.getStringAttribute(GlucoseCommonUtils.MSG_ATRE_CUSTOM_TYPE,"").equals(GlucoseCommonUtils.MSG_TYPE_QUESTIONNAIRE)){ //问卷
                        return new EaseChatRowTextQuestionnaire(mContext,message,position,adapter);
                    }
            }
        }
        return null;
    }

    @Override
    public int getCustomChatRowTypeCount() {
        // Equals the number of distinct nonzero ids getCustomChatRowType can return (1 to 4).
        return 4;
    }
}
