/*
 * Stand-in for an XLink Wi-Fi SDK listener (obfuscated as io.xlink.wifi.sdk.g.g): setting a
 * device's access key: the answer code, with the message id.
 */
package io.xlink.wifi.sdk.g;

import io.xlink.wifi.sdk.c_2;

public interface g {
    void a(c_2 device, int code, int messageId);
}
