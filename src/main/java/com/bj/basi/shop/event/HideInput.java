package com.bj.basi.shop.event;

import com.bj.basi.shop.baen.BaseBean;

/**
 * 指示隐藏输入法。
 */
public class HideInput extends BaseBean {
}
