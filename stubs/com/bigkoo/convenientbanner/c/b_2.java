package com.bigkoo.convenientbanner.c;

/** Stand-in for ConvenientBanner's item click listener (obfuscated as c.b_2): a page was tapped. */
public interface b_2 {
    void a(int position);
}
