/*
 * Gathers static helpers for reading an input stream into a string, switching the app locale,
 * checking the Firebase sign-in state, making ids and timestamps, picking a random result, and
 * building alert dialogs. changeLocale writes "my" or "en" under "key_language", and
 * applyCustomFontsAndShow reads that same key each time a dialog is shown to choose its fonts.
 * Dialogs flow from showCustomDialog through createDialogSimple and createBasicDialog into
 * applyCustomFontsAndShow, which displays them.
 */
package obrodor.mm.csstech.obrodor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import obrodor.mm.csstech.obrodor.ObroDorApplication;
import obrodor.mm.csstech.obrodor.R;
import obrodor.mm.csstech.obrodor.helper.HelperSharedPref;
import obrodor.mm.csstech.obrodor.model.FunnyResult;
import obrodor.mm.csstech.obrodor.utils.FontUtil.EnglishFonts;
import obrodor.mm.csstech.obrodor.utils.FontUtil.Pyidaungsutext;

public class Utils {

    /**
     * Sizes the buffer from available() and fills it with a single read call, then decodes the
     * bytes as UTF-8. It returns null when an IOException occurs.
     */
    public static String loadJSONFromAsset(InputStream inputStream) {
        String json;
        try {
            int size = inputStream.available();

            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();

            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Applies the locale in order: configuration locale, JVM default, layout direction on API 17
     * and above, then pushes the change to the resources. Only after that does it save the
     * language tag.
     */
    public static void changeLocale(Context context, Locale locale) {
        //For Language Change
            Resources resources = context.getResources();

            Configuration configuration = resources.getConfiguration();
            configuration.locale = locale;
            Locale.setDefault(locale);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                configuration.setLayoutDirection(configuration.locale);
            }
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());

            String language = "my";
            // This is an identity comparison, so only the Locale.ENGLISH instance stores "en". Any
            // other Locale object, even another English one, stores "my".
            if (locale == Locale.ENGLISH)
                language = "en";
            // If saving fails, the error is only printed, and the locale change already applied
            // stays in effect.
            try {
                HelperSharedPref sharedPref = new HelperSharedPref(context);
                sharedPref.saveToSharedPref("key_language", language);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * The context is not used; the result is the current Firebase user, or null when no one is
     * signed in.
     */
    public static FirebaseUser getFirebaseUser(Context context) {
        return FirebaseAuth.getInstance().getCurrentUser();
    }

    public static boolean isUserVerifiedEmail(Context context) {
        if (getFirebaseUser(context) != null) {
            return getFirebaseUser(context).isEmailVerified();
        }
        return false;
    }

    public static String getUserId(Context context) {
        if (getFirebaseUser(context) != null) {
            return getFirebaseUser(context).getUid();
        }
        return null;
    }

    /**
     * Scans the user's provider entries and returns true on the first Facebook or Google entry, or
     * on a password entry when the email is verified. For example, an unverified password entry
     * followed by a Google entry still returns true when the loop reaches Google.
     */
    public static boolean isLogined(Context context) {
        if (!TextUtils.isEmpty(getUserId(context))) {
            if (getFirebaseUser(context).getProviderData() != null) {
                for (UserInfo user : getFirebaseUser(context).getProviderData()) {
                    if (user.getProviderId().equals("facebook.com") || user.getProviderId().equals("google.com")) {
                        return true;
                    } else if (user.getProviderId().equals("password")) {
                        if (isUserVerifiedEmail(context)) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Makes a new random UUID on every call, so two calls for the same vote give different ids;
     * the context is not used.
     */
    public static String getVoteUUID(Context context) {
        return UUID.randomUUID().toString();
    }

    /**
     * Formats the current time in the default time zone with a 24-hour clock, giving a
     * 19-character string.
     */
    public static String getTodayDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(new Date());
    }

    /**
     * Builds a new Random on every call; an empty list makes nextInt(0) throw
     * IllegalArgumentException.
     */
    public static FunnyResult getRandomResult(Context context, List<FunnyResult> list) {
        Random random = new Random();
        return list.get(random.nextInt(list.size()));
    }

    public static void showCustomDialog(Activity activity) {
        AlertDialog.Builder alertDialog = createDialogSimple(activity);
        // This positive button replaces the one createDialogSimple set. Both listeners are empty,
        // so either button simply dismisses the dialog.
        alertDialog.setPositiveButton(activity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog dialog = alertDialog.create();

        applyCustomFontsAndShow(activity, dialog, activity.getResources().getString(R.string.vote_history_remove));
    }

    public static AlertDialog.Builder createDialogSimple(Activity context) {

        AlertDialog.Builder builder = createBasicDialog(context);
        // A null listener still lets the button dismiss the dialog when clicked.
        builder.setPositiveButton(R.string.ok, null);

        return builder;
    }

    private static AlertDialog.Builder createBasicDialog(Activity context) {

        return new AlertDialog.Builder(context);

    }

    /**
     * A null title throws on isEmpty. An empty title keeps the dialog's default title, but the
     * unattached TextView still gets its font set on show.
     */
    public static void applyCustomFontsAndShow(Context context, AlertDialog dialog, String title) {

        final TextView finalTextViewTitle = new TextView(context);

        if(!title.isEmpty() && title.length() > 0) {
            // setPadding takes pixels, so the title spacing varies with screen density.
            finalTextViewTitle.setPadding(48, 48, 0, 30);
            finalTextViewTitle.setText(title);
            dialog.setCustomTitle(finalTextViewTitle);
        }


        // Fonts are applied on show because that is when the dialog's buttons can be fetched. The
        // language is read from preferences at that moment, so a change made by changeLocale
        // applies to the next dialog shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                HelperSharedPref sharedPref = new HelperSharedPref(context);
                String language = sharedPref.getLanguageFromSharedPref("key_language");
                if(language.equalsIgnoreCase("my")) {
                    Pyidaungsutext.setFontBold(context, finalTextViewTitle);
                    Pyidaungsutext.setFontBold(context, ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE));
                    Pyidaungsutext.setFontBold(context, ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL));
                    Pyidaungsutext.setFontBold(context, ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
                } else {
                    EnglishFonts.setRubikMedium(context, finalTextViewTitle);
                    EnglishFonts.setRubikMedium(context, ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE));
                    EnglishFonts.setRubikMedium(context, ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL));
                    EnglishFonts.setRubikMedium(context, ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
                }
            }
        });

        // Called after setOnShowListener so that the listener is in place for this first show.
        dialog.show();

    }

    public static Tracker googleAnalyticTracking(Activity activity) {
        // The cast requires the app's Application class to be ObroDorApplication; any other class
        // throws ClassCastException.
        ObroDorApplication application = (ObroDorApplication) activity.getApplication();
        return application.getDefaultTracker();
    }


}
