/*
 * Edit actions; the fallback constant is spelled UNKNOW, so refer to it that way.
 */
package com.ixmelio.pixyalbum.enums;

public enum EditAlbumAction {
  EDIT,
  ROTATE,
  DELETE,
  FONT,
  COLOR,
  UNKNOW
}
