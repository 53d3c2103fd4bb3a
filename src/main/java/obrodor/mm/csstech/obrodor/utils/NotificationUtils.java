/*
 * Reads and writes the unread notification count, a single int kept in a private preferences file.
 * Both methods open the same file name and key, both taken from AppConstants.
 */
package obrodor.mm.csstech.obrodor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import obrodor.mm.csstech.obrodor.AppConstants;

/**
 * The unread notification count, kept in the "notification_count" preferences file that
 * MainActivity and FragmentNotifications clear.
 */
public class NotificationUtils {

    public static int getNotificationCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(AppConstants.NOTIFICATION_COUNT_KEY, Context.MODE_PRIVATE);
        // Returns 0 when no count has been saved yet.
        return prefs.getInt(AppConstants.NOTIFICATION_COUNT, 0);
    }

    public static void saveNotiCount(Context context, int count) {
        SharedPreferences prefs = context.getSharedPreferences(AppConstants.NOTIFICATION_COUNT_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(AppConstants.NOTIFICATION_COUNT, count);
        // commit writes to disk before it returns, so the new count is stored by the time this
        // method returns. Its boolean result is ignored.
        editor.commit();
    }
}
