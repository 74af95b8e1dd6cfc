package cn.jzvd;

/** Stand-in for JiaoZiVideoPlayer's JZDataSource: the address and title of a player's video. */
public class JZDataSource {

    final String url;
    final String title;

    JZDataSource(String url, String title) {
        this.url = url;
        this.title = title;
    }

    /** Whether this source plays the given address. */
    public boolean a(Object url) {
        return this.url != null && this.url.equals(url);
    }
}
