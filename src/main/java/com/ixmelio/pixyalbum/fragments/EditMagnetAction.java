/*
 * Lists the edit, rotate, clone and delete actions for a magnet, plus UNKNOW.
 */
package com.ixmelio.pixyalbum.fragments;

enum EditMagnetAction {
    EDIT,
    ROTATE,
    CLONE,
    DELETE,
    UNKNOW
}
