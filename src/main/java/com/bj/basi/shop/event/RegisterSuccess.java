package com.bj.basi.shop.event;

import com.bj.basi.shop.baen.BaseBean;

/**
 * 注册成功后发出的事件。
 */
public class RegisterSuccess extends BaseBean {
}
