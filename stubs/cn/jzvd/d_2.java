package cn.jzvd;

/** Stand-in for JiaoZiVideoPlayer's media manager (obfuscated as d_2): the address playing now. */
public final class d_2 {

    static String currentUrl;

    private d_2() {
    }

    public static Object c() {
        return currentUrl;
    }
}
