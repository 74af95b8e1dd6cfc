package com.bigkoo.convenientbanner.b;

/**
 * Stand-in for ConvenientBanner's holder creator (obfuscated as b.a_2): a() makes a new page
 * holder (a b_2).
 */
public interface a_2 {
    Object a();
}
