/*
 * Callbacks through which the category lists report taps, each passing an id.
 */
package com.bj.basi.shop.category;

public interface CategoryListener {

    void onCategorySelected(int categoryId);

    void onChildCategoryClick(int categoryId);

    void onHotGoodsClick(int goodsId);
}
