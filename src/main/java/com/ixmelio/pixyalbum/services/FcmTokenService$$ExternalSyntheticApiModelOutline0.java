/*
 * Static helpers that build a NotificationChannel and call AppCompatSeekBar.setProgress with its
 * animate flag, passing every argument straight through so callers reach these newer platform
 * methods in one place.
 */
package com.ixmelio.pixyalbum.services;

import android.app.NotificationChannel;

import androidx.appcompat.widget.AppCompatSeekBar;

public final /* synthetic */ class FcmTokenService$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ NotificationChannel createNotificationChannel(String str, CharSequence charSequence, int i) {
        return new NotificationChannel(str, charSequence, i);
    }

    public static /* synthetic */ void setSeekBarProgress(AppCompatSeekBar appCompatSeekBar, int i, boolean z) {
        appCompatSeekBar.setProgress(i, z);
    }
}
