/*
 * Three alignment values with no text code or lookup helper.
 */
package com.ixmelio.pixyalbum.enums;

public enum AlignmentPositions {
    TOP,
    BOTTOM,
    CENTER
}
