/*
 * Stand-in for Umeng Analytics' MobclickAgent (obfuscated as com.umeng.a.c_2): page, session,
 * sign-in and event calls. There is no analytics service here, so every call records nothing.
 */
package com.umeng.a;

import android.content.Context;

import java.util.Map;

public class c_2 {

    /** The analytics scenario type. */
    public enum a_2 {
        E_UM_NORMAL
    }

    /** Sets the scenario type. */
    public static void a(Context context, a_2 type) {
    }

    /** A screen resumed. */
    public static void b(Context context) {
    }

    /** A screen paused. */
    public static void a(Context context) {
    }

    /** A page started. */
    public static void a(String page) {
    }

    /** A page ended. */
    public static void b(String page) {
    }

    /** A user signed in. */
    public static void c(String userId) {
    }

    /** A user signed in through a provider. */
    public static void a(String provider, String userId) {
    }

    /** Sends what was recorded. */
    public static void b() {
    }

    /** An event. */
    public static void c(Context context, String eventId) {
    }

    /** An event with attributes. */
    public static void a(Context context, String eventId, Map<String, String> attributes) {
    }

    /** Turns encryption of the records on or off. */
    public static void e(boolean enabled) {
    }
}
