/*
 * Part of the EaseUI kit stand-in (see EaseChatRow): the row of a message no custom row takes. A
 * text shows as written, an image as the picture (its summary when the file can't be read),
 * other kinds by their summary; a click on a voice message plays it.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;

import java.io.IOException;

public class EaseChatRowDefault extends EaseChatRow {
    private final TextView contentView;
    private final ImageView imageView;

    public EaseChatRowDefault(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
        contentView = addBubbleText(16, Color.BLACK);
        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setMaxWidth(EaseCommonUtils.dp(context, 160));
        imageView.setMaxHeight(EaseCommonUtils.dp(context, 160));
        bubbleLayout.addView(imageView);
    }

    @Override
    protected void onSetUpView() {
        Bitmap image = null;
        if (message.getType() == EMMessage.Type.IMAGE) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            image = BitmapFactory.decodeFile(((EMImageMessageBody) message.getBody()).getLocalUrl(), options);
        }
        imageView.setImageBitmap(image);
        imageView.setVisibility(image != null ? VISIBLE : GONE);
        contentView.setVisibility(image != null ? GONE : VISIBLE);
        if (message.getType() == EMMessage.Type.TXT) {
            contentView.setText(EaseSmileUtils.getSmiledText(context, EaseCommonUtils.getMessageDigest(message)));
        } else if (message.getType() == EMMessage.Type.VOICE) {
            contentView.setText(EaseCommonUtils.getMessageDigest(message) + " "
                    + ((EMVoiceMessageBody) message.getBody()).getLength() + "''");
        } else {
            contentView.setText(EaseCommonUtils.getMessageDigest(message));
        }
    }

    @Override
    protected void onBubbleClick() {
        if (message.getType() != EMMessage.Type.VOICE) {
            return;
        }
        final MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(((EMFileMessageBody) message.getBody()).getLocalUrl());
            player.prepare();
        } catch (IOException e) {
            player.release();
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }
}
