package com.ixmelio.pixyalbum.utils.S3;

import android.content.Context;
import android.os.AsyncTask;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;

import java.util.HashMap;
import java.util.Map;

/*
* En este AsyncTask creamos una instancia del servicio S3Client que nos permite acceder a la configuracion
* que hay en el S3.
* */

public class CognitoManager extends AsyncTask<String, Void, AmazonS3Client> {

    /**
     * Set only when doInBackground fails. onPostExecute treats any non-null value as failure, even
     * if a client was also returned.
     */
    private String errorMessage;
    private Context context;
    private String token;
    private CognitoManager.OnTaskCompleted onTaskCompletedListener;

    public CognitoManager(String token, Context context, final CognitoManager.OnTaskCompleted onTaskCompletedListener) {
        this.token = token;
        this.context = context;
        this.onTaskCompletedListener = onTaskCompletedListener;
    }

    @Override
    protected AmazonS3Client doInBackground(String... params) {

        try {

            CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                    context,
                    "us-east-1:00000000-0000-0000-0000-000000000000", // Identity pool ID
                    Regions.US_EAST_1 // Region
            );

            // Drops any cached identity and credentials so the login map set below is what the
            // next request uses.
            credentialsProvider.clear();

            Map<String, String> logins = new HashMap<>();
            logins.put("securetoken.google.com/pixyalbum-dd0d4", this.token);
            credentialsProvider.setLogins(logins);

            /**
             * In this call, CognitoCachingCredentialsProvider will attempt to obtain an identityId and
             * credentials from Federated Identities Service, and returns a set of credentials.
             */
            credentialsProvider.getCredentials();

            // A null return always comes with errorMessage set. onPostExecute relies on that pair.
            return new AmazonS3Client(credentialsProvider);

        } catch (Exception exception) {
            this.errorMessage = exception.getMessage();
            return null;
        }

    }

    @Override
    protected void onPostExecute(AmazonS3Client s3Client) {
        // The listener runs on a new thread, not the main thread. The upload listener blocks on
        // executor termination, so calling it here would freeze the UI thread.
        new Thread(() -> {
            if (s3Client != null && this.errorMessage == null) {
                onTaskCompletedListener.onTaskCompleted(s3Client);
            } else {
                onTaskCompletedListener.onTaskError(errorMessage);
            }
        }).start();
    }

    public interface OnTaskCompleted {
        void onTaskCompleted(AmazonS3Client s3Client);

        void onTaskError(String errorMessage);
    }
}
