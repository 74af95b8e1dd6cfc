/*
 * Stand-in for xUtils 3's @ViewInject (obfuscated as org.b.h.a.c_2): the field is bound to the
 * view with id a() when org.b.g_2.f() injects its holder.
 */
package org.b.h.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface c_2 {
    /** The view's id. */
    int a();
}
