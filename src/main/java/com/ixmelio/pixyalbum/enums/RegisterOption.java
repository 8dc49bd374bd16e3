/*
 * Three plain options, CART, ADD_PHOTOS and CREATE_PRODUCT, with no text codes.
 */
package com.ixmelio.pixyalbum.enums;

public enum RegisterOption {
  CART, ADD_PHOTOS, CREATE_PRODUCT
}
