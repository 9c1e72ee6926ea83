package com.bj.basi.shop.common.helper;

import cn.finalteam.galleryfinal.ImageLoader;

/**
 * The photo picker's thumbnail loader.
 */
public class Glide4ImageSelector implements ImageLoader {
}
