package com.bj.basi.shop.baen;

/**
 * A banner of the app's base info; the app reads none of its fields.
 */
public class BannerInfo extends BaseBean {
}
