/*
 * Stand-in for xUtils 3's view injector (what org.b.g_2.f() returns): binds each field marked
 * @org.b.h.a.c_2 to its view and sets each method marked @org.b.h.a.b_2 as the listener of its
 * views, through the holder's class and its superclasses up to the framework's.
 */
package org.b;

import android.app.Activity;
import android.view.View;

import org.b.h.a.b_2;
import org.b.h.a.c_2;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.function.IntFunction;

public final class ViewInjector {

    ViewInjector() {
    }

    /** Binds an activity to the views of its content. */
    public void a(Activity activity) {
        inject(activity, activity::findViewById);
    }

    /** Binds a fragment or a holder to the views under view. */
    public void a(Object holder, View view) {
        inject(holder, view::findViewById);
    }

    private static void inject(Object holder, IntFunction<View> finder) {
        for (Class<?> type = holder.getClass(); type != null; type = type.getSuperclass()) {
            String name = type.getName();
            if (name.startsWith("java.") || name.startsWith("android.")) {
                break;
            }
            for (Field field : type.getDeclaredFields()) {
                c_2 bind = field.getAnnotation(c_2.class);
                View view = bind == null ? null : finder.apply(bind.a());
                if (view != null) {
                    field.setAccessible(true);
                    try {
                        field.set(holder, view);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            for (Method method : type.getDeclaredMethods()) {
                b_2 event = method.getAnnotation(b_2.class);
                if (event == null) {
                    continue;
                }
                method.setAccessible(true);
                for (int id : event.a()) {
                    View view = finder.apply(id);
                    if (view != null) {
                        setListener(view, event.c(), holder, method);
                    }
                }
            }
        }
    }

    /** Sets on view a listener of the given interface whose every call invokes method on holder. */
    private static void setListener(View view, Class<?> listenerType, Object holder, Method method) {
        Object listener = Proxy.newProxyInstance(listenerType.getClassLoader(), new Class<?>[]{listenerType},
                (proxy, called, args) -> {
                    switch (called.getName()) {
                        case "equals":
                            return proxy == args[0];
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "toString":
                            return listenerType.getName() + " -> " + method;
                        default:
                            try {
                                return method.invoke(holder, args);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                    }
                });
        try {
            view.getClass().getMethod("set" + listenerType.getSimpleName(), listenerType).invoke(view, listener);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        }
    }
}
