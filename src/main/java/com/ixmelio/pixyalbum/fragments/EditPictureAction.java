/*
 * Lists the edit, rotate, clone and delete actions for a picture, plus UNKNOW.
 */
package com.ixmelio.pixyalbum.fragments;

enum EditPictureAction {
    EDIT,
    ROTATE,
    CLONE,
    DELETE,
    UNKNOW
}
