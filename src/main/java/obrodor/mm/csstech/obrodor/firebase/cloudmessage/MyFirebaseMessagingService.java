/*
 * Receives Firebase Cloud Messaging messages and turns each into a stored ModelNotification and a
 * system notification. onMessageReceived passes the body of the notification part to
 * sendNotification. sendNotification builds the model through generateModelNotification and
 * appends it to the list kept in shared preferences unless one with the same id is already stored,
 * and only then calls showNotification. generateModelNotification leaves the downloaded picture in
 * the bitmapImage field, so it must run before showNotification reads it. After every message,
 * even a skipped duplicate, the stored count and launcher badge rise by one and an
 * "FCM_NOTIFICATION" broadcast is sent.
 */
package obrodor.mm.csstech.obrodor.firebase.cloudmessage;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import obrodor.mm.csstech.obrodor.R;
import obrodor.mm.csstech.obrodor.activity.LandingActivity;
import obrodor.mm.csstech.obrodor.helper.HelperSharedPref;
import obrodor.mm.csstech.obrodor.model.ModelNotification;
import obrodor.mm.csstech.obrodor.utils.NotificationUtils;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Used both as the channel id created on Android O and later and as the channel id given to
     * each built notification; the two must match.
     */
    private static final String NOTIFICATION_CHANNEL = "obrodor.mm.csstech.obrodor.firebase.cloudmessage";

    /**
     * Keys read from the message data map; a key that is absent reads as null.
     */
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_MESSAGE_ENG = "message_eng";
    private static final String KEY_MESSAGE_MM = "message_mm";
    private static final String KEY_NOTIFICATION_ID = "id";
    private static final String KEY_IMAGE = "image";
    private static final String KEY_URL = "url";
    private static final String KEY_ACTIVITY_NAME = "activity_name";


    /**
     * Assigned in showNotification before setupNotificationChannel uses it, so that call order
     * must be kept.
     */
    private NotificationManager notificationManager;

    /**
     * Written by generateModelNotification and read by showNotification for the same message.
     */
    private Bitmap bitmapImage;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        super.onMessageReceived(remoteMessage);

        if (remoteMessage.getNotification() != null) {
            // A data-only message has no notification part, so the empty string passed below
            // becomes the fallback text.
            sendNotification(remoteMessage.getNotification().getBody(), remoteMessage);
        } else {
            sendNotification("", remoteMessage);
        }

        // update count of noti
        int currentNotiCount = NotificationUtils.getNotificationCount(getBaseContext());
        // Increments the stored count by one, for example 4 stored becomes 5, and the badge shows
        // the same 5.
        NotificationUtils.saveNotiCount(getBaseContext(), currentNotiCount + 1);
        // Android O below & O++ notification badge
        ShortcutBadger.applyCount(getBaseContext(), currentNotiCount + 1);

        // Tell the open app to read the notifications again
        sendBroadcast(new Intent("FCM_NOTIFICATION"));
    }

    /**
     * @param messageBody    FCM message body received.
     * @param remoteMessage, FCM message.
     */
    private void sendNotification(String messageBody, RemoteMessage remoteMessage) {

        ModelNotification modelNotification = generateModelNotification(messageBody, remoteMessage);

        Intent intent = new Intent(getBaseContext(), LandingActivity.class);
        // The tap starts LandingActivity in a fresh task, clearing any activities the app already
        // had open.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent = null;
        try {
            // If this throws, pendingIntent stays null and the notification is still shown, with
            // no tap action.
            pendingIntent = PendingIntent.getActivity(getBaseContext(), 0, intent, 0);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.log(Log.ERROR, TAG, "Send Noti Exception " + e);
            Crashlytics.logException(e);
        }

        HelperSharedPref helperSharedPref = new HelperSharedPref(getBaseContext());
        List<ModelNotification> notificationModelList = helperSharedPref.loadNotificationList();

        // skip notifications already stored with the same id
        boolean isNewNotification = true;
        for (int i = 0; i < notificationModelList.size(); i++) {
            try {
                // A message sent without an id is stored under 0, so after one such message, later
                // id-less messages match it and are neither stored nor shown.
                if(notificationModelList.get(i).getId() == modelNotification.getId()) {
                    isNewNotification = false;
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.log(Log.ERROR, TAG, "Send Noti Exception " + e);
                Crashlytics.logException(e);
            }
        }

        if(isNewNotification) {
            // Only new ids are saved and shown; the whole list is written back each time.
            notificationModelList.add(modelNotification);
            helperSharedPref.saveNotificationList(notificationModelList);
            showNotification(modelNotification, pendingIntent);
        }
    }

    private ModelNotification generateModelNotification(String messageBody, RemoteMessage remoteMessage) {
        Map<String, String> remoteMessageData = remoteMessage.getData();
        // A message with only a notification part carries its text there
        String message = TextUtils.isEmpty(remoteMessageData.get(KEY_MESSAGE)) ? messageBody : remoteMessageData.get(KEY_MESSAGE);
        String message_eng = remoteMessageData.get(KEY_MESSAGE_ENG);
        String message_mm = remoteMessageData.get(KEY_MESSAGE_MM);
        String notificationID = remoteMessageData.get(KEY_NOTIFICATION_ID);

        String imageUrl = remoteMessageData.get(KEY_IMAGE);
        // Always empty here, so every model carries an empty activity name and url.
        String acName = "";
        String url = "";

        long notiId = 0L;
        if(TextUtils.isEmpty(notificationID)) {
            //do nothing
        } else {
            // A non-numeric id throws NumberFormatException, which nothing here catches, so it
            // leaves onMessageReceived.
            notiId = Long.parseLong(notificationID);
        }

        // A message without an image shows none, whatever an earlier message carried
        bitmapImage = null;
        if(!TextUtils.isEmpty(imageUrl)) {
            // Downloads synchronously; Firebase delivers onMessageReceived off the main thread, so
            // the blocking call is allowed there.
            bitmapImage = getBitmapfromUrl(imageUrl);
        }

        // Every notification gets the app name as its title; the message text only appears as the
        // body.
        String title = getResources().getString(R.string.app_name);

        // The timestamp is the time of receipt on the device, not a time sent in the message.
        return new ModelNotification(notiId, title, message, message_eng, message_mm, System.currentTimeMillis(), acName, url, imageUrl);
    }

    /**
     * Downloads the image shown in the expanded notification.
     *
     * @param imageUrl
     * @return the decoded bitmap, or null on failure
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        try {
            // Any failure, such as a malformed URL, a network error or an HTTP error status, ends
            // in the catch and returns null.
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            // decodeStream returns null when the bytes are not a decodable image, so the caller
            // also sees null in that case.
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }
    }

    /**
     * @param mModelNotification, notification to show
     */
    private void showNotification(ModelNotification mModelNotification, PendingIntent pendingIntent) {
        String body = "";

        HelperSharedPref helperSharedPref = new HelperSharedPref(getBaseContext());
        String displayLanguage = helperSharedPref.getLanguageFromSharedPref("key_language");

        // With no stored language, the whole choice is skipped and the fallback below uses the
        // generic message.
        if (mModelNotification != null && !TextUtils.isEmpty(displayLanguage)) {
            //send eng for eng, mm for mm
            if (!displayLanguage.equalsIgnoreCase("my")) {
                if (!TextUtils.isEmpty(mModelNotification.getMessageEng())) {
                    body = mModelNotification.getMessageEng();
                } else if (!TextUtils.isEmpty(mModelNotification.getMessageMM())) {
                    body = mModelNotification.getMessageMM();
                } else {
                    body = mModelNotification.getMessage();
                }
            } else {
                if (!TextUtils.isEmpty(mModelNotification.getMessageMM())) {
                    body = mModelNotification.getMessageMM();
                } else { // if local mm text is empty
                    body = mModelNotification.getMessage();
                }
            }
        }

        // Covers a null or empty language and a chosen text that was empty.
        if(TextUtils.isEmpty(body)) {
            if(mModelNotification != null) {
                body = mModelNotification.getMessage();
            }
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The builder has no channel set until the O check below adds one.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getBaseContext())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentTitle(mModelNotification.getTitle())
                .setContentText(body)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        if (bitmapImage != null) {
            //Display big image on expand view
            notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmapImage));
        }

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Re-creating a channel with the same id does not change its importance, so this is
            // run for every message.
            setupNotificationChannel();
            notificationBuilder.setChannelId(NOTIFICATION_CHANNEL);
        }

        Notification notification = notificationBuilder.build();
        // Adds the default sound, vibration and lights on top of the sound set on the builder.
        notification.defaults |= Notification.DEFAULT_ALL;
        // Every notification uses id 0, so each new one replaces the previous one in the tray.
        notificationManager.notify(0, notification);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void setupNotificationChannel() {
        // The channel name users see in the system notification settings.
        String name = "phyaymal";
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel channel = new NotificationChannel(
                NOTIFICATION_CHANNEL,
                name,
                importance);
        notificationManager.createNotificationChannel(channel);
    }

    private PendingIntent getActivitySplashIntent() {
        Intent intent = new Intent(this, LandingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // FLAG_UPDATE_CURRENT keeps an existing PendingIntent for the same request code 0 and
        // intent, and replaces its extras with the new intent's.
        return PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
