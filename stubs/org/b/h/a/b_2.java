/*
 * Stand-in for xUtils 3's @Event (obfuscated as org.b.h.a.b_2): the method is set as the listener
 * of type c() (a click listener unless given) on each view with an id in a(), when
 * org.b.g_2.f() injects its holder.
 */
package org.b.h.a;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface b_2 {
    /** The views' ids. */
    int[] a();

    /** The listener interface; the view's setter for it is "set" + its simple name. */
    Class<?> c() default View.OnClickListener.class;
}
