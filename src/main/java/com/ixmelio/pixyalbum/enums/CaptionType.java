/*
 * Two caption kinds, SPINE and PHOTO, with no text mapping.
 */
package com.ixmelio.pixyalbum.enums;

public enum CaptionType {

    SPINE, PHOTO
    ;
}
