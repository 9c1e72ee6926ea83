package com.bj.basi.shop.event;

import com.bj.basi.shop.baen.BaseBean;

/**
 * 该类用于标识网络故障。
 */
public class NetworkError extends BaseBean {
}
