/*
 * Stand-in for Xiaoneng customer service's global settings (obfuscated as cn.xiaoneng.c.a_2).
 */
package cn.xiaoneng.c;

public class a_2 {
    private static final a_2 instance = new a_2();
    public int J;

    public static a_2 a() {
        return instance;
    }
}
