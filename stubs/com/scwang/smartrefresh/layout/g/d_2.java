package com.scwang.smartrefresh.layout.g;

import com.scwang.smartrefresh.layout.a.h;

/** Stand-in for SmartRefreshLayout's OnRefreshListener (obfuscated as g.d_2): a pull asked to refresh. */
public interface d_2 {
    void a_(h refreshLayout);
}
