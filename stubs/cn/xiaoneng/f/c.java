/*
 * Stand-in for Xiaoneng customer service's chat parameters (obfuscated as cn.xiaoneng.f.c): the
 * page title (d), image (e), extra text (b), flag (h) and the item shown in the chat (a).
 */
package cn.xiaoneng.f;

public class c {
    public String b;
    public String d;
    public String e;
    public int h;
    public final ItemParams a = new ItemParams();

    /** The item shown in the chat. */
    public static class ItemParams {
        public int a;
        public int b;
        public int c;
        public String d;
        public String l;
    }
}
