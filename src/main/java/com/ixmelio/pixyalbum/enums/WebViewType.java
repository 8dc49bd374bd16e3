/*
 * Three web view kinds, as plain constants with no string mapping or lookup.
 */
package com.ixmelio.pixyalbum.enums;

public enum WebViewType {
  NOTICE_OF_PRIVACY, TERMS_AND_CONDITIONS, GOOGLE_SESSION
}
