/*
 * Three frame kinds, BLACK, WHITE and FRAME, with no text mapping.
 */
package com.ixmelio.pixyalbum.enums;

public enum FrameType {

   BLACK, WHITE, FRAME
   ;
}
