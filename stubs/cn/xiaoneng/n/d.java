/*
 * Stand-in for Xiaoneng customer service's chat event listener (obfuscated as cn.xiaoneng.n.d): the
 * events a chat session reports to the app. No chat session runs here, so none is reported.
 */
package cn.xiaoneng.n;

public interface d {
    void a(boolean b, String s, String s1, String s2, long l, boolean b1);

    void a(String s, String s1, String s2, int i);

    void a(String s, String s1);

    void a(int i, String s);

    void a(int i, int i1, String s, String s1, String s2, String s3, String s4, String s5);

    void a(int i);
}
