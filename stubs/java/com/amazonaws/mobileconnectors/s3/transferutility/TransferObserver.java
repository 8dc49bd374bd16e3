package com.amazonaws.mobileconnectors.s3.transferutility;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the S3 transfer observer (AWS Mobile SDK for Android; S3 is an AWS server
 * that can't be had here). It reports a finished local upload to the listener set on it, on the
 * main thread: IN_PROGRESS, the progress, then COMPLETED; or IN_PROGRESS then FAILED (the one
 * failure report, so the app's listener answers its caller once).
 */
public class TransferObserver {

    private final int id;
    private final long bytes;
    private final boolean failed;

    TransferObserver(int id, long bytes, boolean failed) {
        this.id = id;
        this.bytes = bytes;
        this.failed = failed;
    }

    public void setTransferListener(TransferListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStateChanged(id, TransferState.IN_PROGRESS);
            if (failed) {
                listener.onStateChanged(id, TransferState.FAILED);
                return;
            }
            listener.onProgressChanged(id, bytes, bytes);
            listener.onStateChanged(id, TransferState.COMPLETED);
        });
    }
}
