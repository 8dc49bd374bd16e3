package com.amazonaws.mobileconnectors.s3.transferutility;

/**
 * Stand-in for the S3 transfer listener (AWS Mobile SDK for Android; S3 is an AWS server
 * that can't be had here): told a transfer's state changes and progress on the main thread.
 */
public interface TransferListener {

    void onStateChanged(int id, TransferState state);

    void onProgressChanged(int id, long bytesCurrent, long bytesTotal);

    void onError(int id, Exception ex);
}
