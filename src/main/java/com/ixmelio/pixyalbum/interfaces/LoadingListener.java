/*
 * Callback for showing a loading state, updating its text, and hiding it.
 */
package com.ixmelio.pixyalbum.interfaces;

public interface LoadingListener {
    void onShowLoading();
    void onUpdateDescription(String description);
    void onHideLoading();
}
