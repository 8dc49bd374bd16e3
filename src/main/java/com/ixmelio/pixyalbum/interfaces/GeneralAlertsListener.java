/*
 * Callback that asks its implementer to show an error message.
 */
package com.ixmelio.pixyalbum.interfaces;

public interface GeneralAlertsListener {
    void onShowErrorAlert(String message);
}
