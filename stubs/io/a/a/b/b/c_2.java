/*
 * Stand-in for MXCHIP's mDNS discovery callback (obfuscated as io.a.a.b.b.c_2): b() started or
 * stopped, a(code, msg) failure, a(code, devices) the devices found, each a JSON object with its
 * "MAC". The defaults do nothing.
 */
package io.a.a.b.b;

import org.json.JSONArray;

public class c_2 {
    public void b(int code, String msg) {
    }

    public void a(int code, String msg) {
    }

    public void a(int code, JSONArray devices) {
    }
}
