/*
 * Splash screen: it shows a full-screen layout with no title or status bar, applies the stored app
 * language each time it starts, and after two seconds opens MainActivity and finishes itself.
 * onCreate schedules that hand-off on mHandler and onStart sets the locale. onDestroy drops the
 * scheduled hand-off, so a splash closed early never launches MainActivity.
 */
package obrodor.mm.csstech.obrodor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;

import java.util.List;
import java.util.Locale;

import obrodor.mm.csstech.obrodor.AppConstants;
import obrodor.mm.csstech.obrodor.R;
import obrodor.mm.csstech.obrodor.helper.HelperSharedPref;
import obrodor.mm.csstech.obrodor.model.Vote;
import obrodor.mm.csstech.obrodor.utils.Utils;

public class LandingActivity extends AppCompatActivity{
    private String TAG =LandingActivity.class.getSimpleName();
    private FirebaseFirestore mFirestore;

    private HelperSharedPref pref;
    private List<Vote> voteQuestList;

    //Firestore variable
    private Query mQuery;
    private ListenerRegistration mRegistration;
    // Holds the delayed opening of MainActivity, dropped when the splash ends first
    private final Handler mHandler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Disable appTitle
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Disable status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Comes after the window feature and flags because requestWindowFeature must run before
        // any content is set.
        setContentView(R.layout.activity_landing);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(LandingActivity.this, MainActivity.class));
                // Finishing removes the splash from the back stack, so pressing Back from
                // MainActivity does not return here.
                finish();
            }
        }, 2000);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message on mHandler, including the
        // delayed launch.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        changeLangForFirstUsage();
    }

    private void changeLangForFirstUsage() {
        String lang = new HelperSharedPref(getBaseContext()).getLanguageFromSharedPref(AppConstants.KEY_LANGUAGE);
        // If the stored language is null, lang.isEmpty() throws and the catch applies the same
        // Myanmar locale as the empty case.
        try {
            if (!lang.isEmpty()) {
                // Only the exact value "en" selects English; "my", an empty string or any other
                // value gives Locale("my","MY","MY").
                if (lang.equals(AppConstants.VALUE_LANGUAGE_ENG)) {
                    Utils.changeLocale(getBaseContext(),Locale.ENGLISH);
                }else {
                    Utils.changeLocale(getBaseContext(),new Locale("my","MY","MY"));
                }
            } else {
                Utils.changeLocale(getBaseContext(),new Locale("my","MY","MY"));
            }
        } catch (Exception e) {
            Utils.changeLocale(getBaseContext(),new Locale("my","MY","MY"));
            e.printStackTrace();
        }
    }

}
