/*
 * Stand-in for an XLink Wi-Fi SDK listener (obfuscated as io.xlink.wifi.sdk.g.e_2): the delivery of
 * pipe data: code 0 delivered, -100 no answer in time, with the message id.
 */
package io.xlink.wifi.sdk.g;

import io.xlink.wifi.sdk.c_2;

public interface e_2 {
    void a(c_2 device, int code, int messageId);
}
