package cn.jzvd;

/** Stand-in for JiaoZiVideoPlayer's player manager (obfuscated as s): the player playing now. */
public final class s {

    static q current;

    private s() {
    }

    public static q c() {
        return current;
    }
}
