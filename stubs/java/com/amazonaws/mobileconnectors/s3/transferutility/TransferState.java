package com.amazonaws.mobileconnectors.s3.transferutility;

/**
 * Stand-in for the S3 transfer states (AWS Mobile SDK for Android; S3 is an AWS server that
 * can't be had here): those the local upload reports and those the app's listeners test.
 */
public enum TransferState {
    IN_PROGRESS,
    COMPLETED,
    CANCELED,
    FAILED,
    UNKNOWN
}
