package cn.jzvd;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Stand-in for JiaoZiVideoPlayer's Jzvd (obfuscated as q): a player for one video address that
 * plays it in a VideoView; one player plays at a time. S is its source, G the screen it shows
 * on (SCREEN_FULL is the whole screen).
 */
public class q extends FrameLayout {

    static final int SCREEN_FULL = 2;

    public JZDataSource S;
    public int G;
    protected final VideoView videoView;

    public q(Context context) {
        this(context, null);
    }

    public q(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    protected void setUp(String url, String title, int screen) {
        S = new JZDataSource(url, title);
        G = screen;
    }

    /** Stops whatever plays and plays this player's video. */
    protected void startVideo() {
        if (S == null || S.url == null) {
            return;
        }
        a();
        s.current = this;
        d_2.currentUrl = S.url;
        videoView.setVideoURI(Uri.parse(S.url));
        videoView.start();
        onStateChanged(true);
    }

    /** Stops this player. */
    protected void release() {
        videoView.stopPlayback();
        onStateChanged(false);
    }

    /** Tells the player's look whether it plays. */
    protected void onStateChanged(boolean playing) {
    }

    /** Stops every player. */
    public static void a() {
        q current = s.current;
        s.current = null;
        d_2.currentUrl = null;
        if (current != null) {
            current.release();
        }
    }

    /** Closes a player that shows on the whole screen; true when there was one. */
    public static boolean b() {
        q current = s.current;
        if (current != null && current.G == SCREEN_FULL) {
            a();
            return true;
        }
        return false;
    }
}
