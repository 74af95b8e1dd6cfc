/*
 * Stand-in for the XLink Wi-Fi SDK's Config: the cloud server (host and port, none until the app
 * sets one), how often a cloud connection is tried, and the default payload type of cloud sends.
 */
package io.xlink.wifi.sdk.config;

public class Config {
    public static String host;
    public static int port;
    public static int retryLimit = 3;
    /** Payload type 7: plain bytes. */
    public static int defaultType = 7;
}
