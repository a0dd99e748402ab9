// Stand-in for the ConvenientBanner 2.0 library (not served here): makes one Holder per banner page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {

    H createHolder();
}
