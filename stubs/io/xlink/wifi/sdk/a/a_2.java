/*
 * Stand-in for the XLink Wi-Fi SDK's data point under its obfuscated name (io.xlink.wifi.sdk.a.a_2):
 * the app only names it in its device callbacks' signatures.
 */
package io.xlink.wifi.sdk.a;

public class a_2 {
}
