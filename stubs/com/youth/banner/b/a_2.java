package com.youth.banner.b;

import android.content.Context;
import android.widget.ImageView;

/** Stand-in for Banner's ImageLoader (obfuscated as b.a_2): shows one image path in a view. */
public abstract class a_2 {
    public abstract void a(Context context, Object path, ImageView imageView);
}
