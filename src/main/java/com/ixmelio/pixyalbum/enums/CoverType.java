/*
 * Eight cover kinds; four pair BORDER or FULL with TOP or BOTTOM in their names.
 */
package com.ixmelio.pixyalbum.enums;

public enum CoverType {

  BORDER, FULL, HORIZONTAL, FIT,
  BORDER_TEXT_TOP, BORDER_TEXT_BOTTOM,
  FULL_TEXT_TOP, FULL_TEXT_BOTTOM
  ;
}
