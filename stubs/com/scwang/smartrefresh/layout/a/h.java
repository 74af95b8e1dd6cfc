package com.scwang.smartrefresh.layout.a;

/** Stand-in for SmartRefreshLayout's RefreshLayout (obfuscated as a.h): l(delay) ends a refresh. */
public interface h {
    h l(int delayMillis);
}
