package com.ixmelio.pixyalbum.utils;

/**
 * Told by a filtered text field when its text changes and when it reaches its maximum length.
 */
public interface ITextChanged {
    void onChange();

    void onMaxLength();
}
