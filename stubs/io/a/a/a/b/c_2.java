/*
 * Stand-in for MXCHIP EasyLink's callback (obfuscated as io.a.a.a.b.c_2): a() success with its
 * code (4000: a device took the Wi-Fi settings), b() failure.
 */
package io.a.a.a.b;

public interface c_2 {
    void a(int code, String msg);

    void b(int code, String msg);
}
