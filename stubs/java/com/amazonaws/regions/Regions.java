package com.amazonaws.regions;

/**
 * Stand-in for the AWS SDK's region names (AWS Mobile SDK for Android; the real services
 * are AWS servers that can't be had here). The local S3 and Cognito stand-ins have no regions.
 */
public enum Regions {
    US_EAST_1
}
