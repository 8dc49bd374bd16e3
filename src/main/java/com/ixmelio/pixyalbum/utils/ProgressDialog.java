package com.ixmelio.pixyalbum.utils;

/**
 * Progress dialog type of BaseActivity's alertDialog field, which is never assigned or shown.
 */
public class ProgressDialog {
}
