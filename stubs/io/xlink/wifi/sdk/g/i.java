/*
 * Stand-in for an XLink Wi-Fi SDK listener (obfuscated as io.xlink.wifi.sdk.g.i): subscribing to a
 * device: the answer code (0 subscribed).
 */
package io.xlink.wifi.sdk.g;

import io.xlink.wifi.sdk.c_2;

public interface i {
    void a(c_2 device, int code);
}
