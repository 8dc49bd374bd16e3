/*
 * Six preview page kinds, from EMPTY to an UNKNOWN fallback, without text codes.
 */
package com.ixmelio.pixyalbum.enums;

public enum PreviewPageType {
  EMPTY, COVER, PAGE, BACK_COVER, WHITE, UNKNOWN
}
