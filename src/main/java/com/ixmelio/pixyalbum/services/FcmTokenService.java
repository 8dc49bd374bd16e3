/*
 * Handles Firebase Cloud Messaging callbacks. When a Firebase user is signed in, a refreshed
 * device token is sent to the backend. Each incoming message is built into a notification. A
 * private SharedPreferences boolean tracks the token sync: it is set true when the token could not
 * be delivered (no user yet, or a failed update) and false after a successful update. For a
 * message, the data payload's "url" is downloaded as a big-picture image and its "action" picks
 * which activity a tap opens. The notification shows the message's title and body with the default
 * notification sound on a single fixed channel.
 */
package com.ixmelio.pixyalbum.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.CheckoutActivity;
import com.ixmelio.pixyalbum.activities.MainActivity;
import com.ixmelio.pixyalbum.activities.MyCouponsActivity;
import com.ixmelio.pixyalbum.activities.MyOrdersActivity;
import com.ixmelio.pixyalbum.activities.MyWalletActivity;
import com.ixmelio.pixyalbum.enums.PushActionChoice;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.models.api.products.ProductModel;
import com.ixmelio.pixyalbum.models.api.user.CustomerModel;
import com.ixmelio.pixyalbum.models.api.user.CustomerRequestModel;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class FcmTokenService extends FirebaseMessagingService {
    private static final String TAG = FcmTokenService.class.getSimpleName();
    private ArrayList<ProductModel> productDataSource;

    public FcmTokenService() {

    }

    /**
     * Firebase calls this when the device's messaging token changes. A signed-in user gets the
     * token pushed at once; otherwise the pending-sync flag is set so the token stays marked as
     * unsent. commit() writes synchronously, so the flag is stored before the method returns.
     */
    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);

        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            Log.d(TAG, "updating user device token");
            saveUserToken(s);
        } else {
            Log.d(TAG, "not have a user yet");
            SharedPreferences sharedPreferences = getBaseContext().getSharedPreferences(getString(R.string.sp_apns), MODE_PRIVATE);
            sharedPreferences.edit().putBoolean(getString(R.string.sp_key_syncAPNSToken), true).commit();
        }
    }

    /**
     * Each received message goes to sendNotification, which downloads the image synchronously
     * before any notification is built.
     */
    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        super.onMessageReceived(message);
        if (message != null) {
            sendNotification(message);
        }
    }

    /**
     * Sends the token as a customer update in which only the device token and the platform string
     * "android" are filled and every other field is null. The outcome only changes the sync flag.
     */
    private void saveUserToken(String s) {
        // enviar al backend el token
        CustomerRequestModel customerRequestModel = new CustomerRequestModel(
                null,
                null,
                null,
                null,
                s,
                null,
                "android",
                null
        );

        APIResponseCustomer.updateCustomer(customerRequestModel, new GeneralResponseInterface<CustomerModel>() {
            // Read once when the callback object is created, so both outcomes write to the same
            // preferences file that onNewToken uses.
            SharedPreferences sharedPreferences = getBaseContext().getSharedPreferences(getString(R.string.sp_apns), MODE_PRIVATE);
            @Override
            public void onSuccessResponse(CustomerModel object) {
                Log.d(TAG, "The user device token has been updated correctly");
                // Success clears the pending flag because the backend now holds this token.
                sharedPreferences.edit().putBoolean(getString(R.string.sp_key_syncAPNSToken), false).commit();
            }

            @Override
            public void onFailureResponse(String errorMessage) {
                Log.d(TAG, "onFailure updateUser: " + errorMessage);
                // Failure sets the flag again, so the token stays marked as unsent.
                sharedPreferences.edit().putBoolean(getString(R.string.sp_key_syncAPNSToken), true).commit();
            }
        });
    }

    /**
     * Builds one notification from the message, then registers the default channel and posts the
     * notification inside the API 26 check. Data-only messages have no notification part, so title
     * and body become null. A known "action" value maps to its own screen, an unknown one falls
     * back to MainActivity, and a missing one adds no tap intent.
     */
    private void sendNotification(RemoteMessage message) {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        RemoteMessage.Notification notification = message.getNotification();
        String imageUrl = message.getData().get("url");
        // Blocking download: a missing or unusable "url" makes the helper return null, and that
        // null bitmap is still handed to BigPictureStyle.
        Bitmap bitmap = getBitmapfromUrl(imageUrl);

        Notification.Builder builder = new Notification
                .Builder(this)
                .setSmallIcon(R.drawable.ic_notification_w)
                .setContentTitle(notification != null ? notification.getTitle() : null)
                .setContentText(notification != null ? notification.getBody() : null)
                .setSound(defaultSoundUri)
                .setStyle(new Notification.BigPictureStyle().bigPicture(bitmap));

        Intent intent;
        String actions = message.getData().get("action");
        // Without an "action" entry the builder never receives a content intent.
        if (actions != null) {
            if (actions.equals(PushActionChoice.CREATE_PROJECT.getText())) {
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("index", 1);
            } else if (actions.equals(PushActionChoice.COUPONS.getText())) {
                intent = new Intent(this, MyCouponsActivity.class);
            } else if (actions.equals(PushActionChoice.CART.getText())) {
                intent = new Intent(this, CheckoutActivity.class);

                Bundle b = new Bundle();
                // is_cart=true reaches the checkout screen through a Bundle. putExtras merges it
                // into the same extras that putExtra fills below.
                b.putBoolean("is_cart", true);
                intent.putExtras(b);
            } else if (actions.equals(PushActionChoice.PIXYPESOS.getText())) {
                intent = new Intent(this, MyWalletActivity.class);
            } else if (actions.equals(PushActionChoice.ORDERS.getText())) {
                intent = new Intent(this, MyOrdersActivity.class);
            } else {
                intent = new Intent(this, MainActivity.class);
                // Unrecognized actions reopen MainActivity. CLEAR_TOP finishes the activities
                // above an existing instance instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }

            // Every mapped intent also carries the raw action string, so the opened screen can see
            // which push launched it.
            intent.putExtra("notification_action", actions);
            // FLAG_ONE_SHOT lets the PendingIntent fire once; FLAG_UPDATE_CURRENT gives it this push's
            // extras. API 31 and up require an explicit mutability flag.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            builder.setContentIntent(contentIntent);
        }

        // NotificationChannel exists only from API 26, and posting the notification happens inside
        // this same block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = getString(R.string.notification_channel_default_id);
            String NOTIFICATION_CHANNEL_NAME = getString(R.string.notification_channel_default_name);

            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableVibration(true);
            // The values alternate off and on durations in milliseconds, starting with off: wait
            // 100, vibrate 200, wait 200, vibrate 50.
            notificationChannel.setVibrationPattern(new long[]{100, 200, 200, 50});

            if (nm != null) nm.createNotificationChannel(notificationChannel);

            builder.setChannelId(NOTIFICATION_CHANNEL_ID);
            // The fixed tag "" and id 0 make each new push replace the previous notification
            // instead of adding another.
            if (nm != null) nm.notify("", 0, builder.build());
        }
    }

    /**
     * Opens an HttpURLConnection, decodes the whole body with BitmapFactory and returns the
     * bitmap, or null if the bytes don't decode. Any exception, including a null or malformed URL
     * or an I/O error, is printed and also yields null. The finally block disconnects whenever a
     * connection was opened.
     */
    private Bitmap getBitmapfromUrl(String imageUrl) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(imageUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            return myBitmap;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private void logEvent(String action) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        Bundle params = new Bundle();
        params.putString("user_id", user.getUid());

        FirebaseAnalytics.getInstance(this).logEvent("notification_open_" + action, params);
    }
}
