/*
 * Stand-in for ConvenientBanner (not served by any registry): makes the holders of the banner's pages.
 */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
