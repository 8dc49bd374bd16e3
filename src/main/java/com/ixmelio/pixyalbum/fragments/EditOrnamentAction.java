/*
 * Lists the edit, clone and delete actions for an ornament, plus UNKNOW.
 */
package com.ixmelio.pixyalbum.fragments;

enum EditOrnamentAction {
    EDIT,
    CLONE,
    DELETE,
    UNKNOW
}
