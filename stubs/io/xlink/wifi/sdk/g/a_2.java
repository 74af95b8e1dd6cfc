/*
 * Stand-in for an XLink Wi-Fi SDK listener (obfuscated as io.xlink.wifi.sdk.g.a_2): connecting to a
 * device: 0 on the LAN, 1 through the cloud, or a failure code (102 refused, 110 offline, 200 no
 * answer).
 */
package io.xlink.wifi.sdk.g;

import io.xlink.wifi.sdk.c_2;

public interface a_2 {
    void a(c_2 device, int status);
}
