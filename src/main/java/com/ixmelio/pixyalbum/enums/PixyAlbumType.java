/*
 * Product family kinds: ALBUM plus an UNKNOWN fallback, with no text codes.
 */
package com.ixmelio.pixyalbum.enums;

public enum PixyAlbumType {

ALBUM, UNKNOWN
}
