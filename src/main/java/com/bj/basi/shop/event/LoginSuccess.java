package com.bj.basi.shop.event;

import com.bj.basi.shop.baen.BaseBean;

/**
 * 登录成功后发出的事件。
 */
public class LoginSuccess extends BaseBean {
}
