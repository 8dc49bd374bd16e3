package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;

import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the S3 TransferUtility (AWS Mobile SDK for Android; S3 is an AWS server that
 * can't be had here). An upload copies the file to the local bucket folder, at
 * {bucket folder}/{bucket}/{key}; the bucket folder is the system property pixyalbum.s3.dir,
 * by default pixyalbum-s3 under java.io.tmpdir. The returned observer reports the outcome.
 */
public class TransferUtility {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private TransferUtility() {
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Copies the file now; a missing or unreadable file or an unwritable folder makes it FAILED. */
    public TransferObserver upload(String bucket, String key, File file, CannedAccessControlList cannedAcl) {
        File bucketDir = new File(System.getProperty("pixyalbum.s3.dir",
                new File(System.getProperty("java.io.tmpdir"), "pixyalbum-s3").getPath()), bucket);
        File target = new File(bucketDir, key);
        long bytes = file.length();
        boolean failed = false;
        try {
            Files.createDirectories(target.getParentFile().toPath());
            Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException exception) {
            failed = true;
        }
        return new TransferObserver(NEXT_ID.getAndIncrement(), bytes, failed);
    }

    /** Builds the utility; the client and context are not needed by the local copy. */
    public static class Builder {

        public Builder s3Client(AmazonS3Client s3Client) {
            return this;
        }

        public Builder context(Context context) {
            return this;
        }

        public TransferUtility build() {
            return new TransferUtility();
        }
    }
}
