/*
 * Stand-in for an XLink Wi-Fi SDK listener (obfuscated as io.xlink.wifi.sdk.g.b_2): the
 * subscription key a device answered, with the answer code.
 */
package io.xlink.wifi.sdk.g;

import io.xlink.wifi.sdk.c_2;

public interface b_2 {
    void a(c_2 device, int code, int subscribeKey);
}
