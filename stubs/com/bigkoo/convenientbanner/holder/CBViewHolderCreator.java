package com.bigkoo.convenientbanner.holder;

import com.bigkoo.convenientbanner.b.b_2;

/** Stand-in for ConvenientBanner's CBViewHolderCreator: makes a new page holder. */
public interface CBViewHolderCreator {
    b_2 createHolder();
}
