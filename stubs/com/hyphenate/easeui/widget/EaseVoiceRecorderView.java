/*
 * Stand-in for the EaseUI kit's EaseVoiceRecorderView: records a voice message while the
 * press-to-speak button is held (AMR, with the platform's MediaRecorder) and shows a hint over
 * the chat meanwhile. Sliding the finger above the button and letting go cancels; a recording
 * under a second is dropped.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.util.PathUtil;

import java.io.File;

public class EaseVoiceRecorderView extends RelativeLayout {
    private final TextView hintView;
    private MediaRecorder recorder;
    private File voiceFile;
    private long startTime;

    public EaseVoiceRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hintView = new TextView(context);
        int padding = EaseCommonUtils.dp(context, 16);
        hintView.setPadding(padding, padding, padding, padding);
        hintView.setBackgroundColor(0xCC333333);
        hintView.setTextColor(Color.WHITE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(hintView, params);
        hintView.setGravity(Gravity.CENTER);
        setVisibility(INVISIBLE);
    }

    public boolean onPressToSpeakBtnTouch(View v, MotionEvent event, EaseVoiceRecorderCallback callback) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                startRecording();
                return true;
            case MotionEvent.ACTION_MOVE:
                hintView.setText(event.getY() < 0 ? "松开手指，取消发送" : "手指上滑，取消发送");
                return true;
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                int seconds = stopRecording();
                if (voiceFile == null || event.getY() < 0) {
                    discard();
                } else if (seconds < 1) {
                    discard();
                    Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
                } else {
                    callback.onVoiceRecordComplete(voiceFile.getAbsolutePath(), seconds);
                }
                return true;
            default:
                v.setPressed(false);
                stopRecording();
                discard();
                return false;
        }
    }

    private void startRecording() {
        File folder = PathUtil.getInstance().getVoicePath();
        folder.mkdirs();
        voiceFile = new File(folder, EMClient.getInstance().getCurrentUser() + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(voiceFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            recorder.release();
            recorder = null;
            voiceFile = null;
            Toast.makeText(getContext(), "录音失败", Toast.LENGTH_SHORT).show();
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        hintView.setText("手指上滑，取消发送");
        setVisibility(VISIBLE);
    }

    /** Stops a recording under way and returns its length in seconds. */
    private int stopRecording() {
        setVisibility(INVISIBLE);
        if (recorder == null) {
            return 0;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Stopped right after starting: nothing was recorded.
        }
        recorder.release();
        recorder = null;
        return (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
    }

    private void discard() {
        if (voiceFile != null) {
            voiceFile.delete();
            voiceFile = null;
        }
    }

    public interface EaseVoiceRecorderCallback {
        void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength);
    }
}
