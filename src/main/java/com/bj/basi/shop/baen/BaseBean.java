/*
 * Empty Serializable root class; the shop beans shown here extend it so they can be serialized.
 */
package com.bj.basi.shop.baen;

import java.io.Serializable;

public class BaseBean implements Serializable {
}
