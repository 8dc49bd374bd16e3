package com.amazonaws.services.s3;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;

/**
 * Stand-in for the AWS S3 client (AWS Mobile SDK for Android; S3 is an AWS server that can't
 * be had here). It only carries the credentials to TransferUtility, which copies into a local
 * bucket folder.
 */
public class AmazonS3Client {

    public AmazonS3Client(CognitoCachingCredentialsProvider credentialsProvider) {
    }
}
