/*
 * Stand-in for xUtils 3's x (obfuscated as org.b.g_2): the entry to the library's parts.
 * f() is the view injector, b() the application, e() the image manager. The application is the
 * one org.xutils.x.Ext.init was given at start (served xUtils 3.8.5).
 */
package org.b;

import android.app.Application;

public final class g_2 {
    private static final ViewInjector VIEW_INJECTOR = new ViewInjector();
    private static final ImageManager IMAGE_MANAGER = new ImageManager();

    private g_2() {
    }

    /** The view injector. */
    public static ViewInjector f() {
        return VIEW_INJECTOR;
    }

    /** The application. */
    public static Application b() {
        return org.xutils.x.app();
    }

    /** The image manager. */
    public static ImageManager e() {
        return IMAGE_MANAGER;
    }
}
