package com.amazonaws.services.s3.model;

/**
 * Stand-in for S3's canned access lists (AWS Mobile SDK for Android; S3 is an AWS server
 * that can't be had here). The local bucket folder keeps no access list.
 */
public enum CannedAccessControlList {
    Private
}
