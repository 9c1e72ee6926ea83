/*
 * Stand-in for ConvenientBanner (see ConvenientBanner): a tap on a page.
 */
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
