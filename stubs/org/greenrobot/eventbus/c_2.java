/*
 * Stand-in for EventBus under its obfuscated name (org.greenrobot.eventbus.c_2): a() is the
 * default bus, a(o) registers, c(o) unregisters, d(o) posts. Hands on to the served EventBus's
 * default bus, so subscribers of either form meet the same posts.
 */
package org.greenrobot.eventbus;

public final class c_2 {
    private static final c_2 DEFAULT = new c_2();

    private c_2() {
    }

    /** The default bus. */
    public static c_2 a() {
        return DEFAULT;
    }

    /** Registers subscriber's @Subscribe methods. */
    public void a(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    /** Unregisters subscriber. */
    public void c(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    /** Posts event to its subscribers. */
    public void d(Object event) {
        EventBus.getDefault().post(event);
    }
}
