/*
 * Declares a view type that adds nothing to MessageListener, so implementers only receive
 * messages.
 */
package com.bj.basi.shop.main.login;

import com.bj.basi.shop.common.base.MessageListener;

public interface ResultView extends MessageListener {

}
