package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Stand-in for JiaoZiVideoPlayer's JzvdStd: a player with a cover picture (au) and a start
 * button over the video; a tap starts the video, and the cover shows again when it stops.
 */
public class JzvdStd extends q {

    public final ImageView au;
    private final TextView startButton;

    public JzvdStd(Context context) {
        this(context, null);
    }

    public JzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
        au = new ImageView(context);
        au.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(au, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        startButton = new TextView(context);
        startButton.setText("▶");
        startButton.setTextSize(36);
        startButton.setTextColor(0xffffffff);
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        OnClickListener start = new OnClickListener() {
            @Override
            public void onClick(View v) {
                startVideo();
            }
        };
        startButton.setOnClickListener(start);
        au.setOnClickListener(start);
    }

    /** Sets the video's address and title and the screen the player shows on. */
    public void a(String url, String title, int screen) {
        setUp(url, title, screen);
        onStateChanged(false);
    }

    @Override
    protected void onStateChanged(boolean playing) {
        au.setVisibility(playing ? GONE : VISIBLE);
        startButton.setVisibility(playing ? GONE : VISIBLE);
    }
}
