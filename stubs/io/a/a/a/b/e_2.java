/*
 * Stand-in for MXCHIP EasyLink's parameters (obfuscated as io.a.a.a.b.e_2): the Wi-Fi name (a) and
 * password (b), how long provisioning runs in ms (d) and the pause between sends in ms (e).
 */
package io.a.a.a.b;

public class e_2 {
    public String a;
    public String b;
    public int d;
    public int e;
}
