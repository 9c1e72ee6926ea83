package com.bj.basi.shop.baen.page;

import com.bj.basi.shop.baen.BaseBean;

/**
 * 模块详细信息<br>
 * 模块id对应的内容都存放于该类的子类中
 */
public class BasePageContent extends BaseBean {
}
