/*
 * Runs the app's main screen: a toolbar, a navigation drawer and a three-button bottom bar that
 * swap one of three reused fragments (vote, funny quests, notifications) into one container, plus
 * login and profile screens reached from the drawer header. onCreate wires the drawer, the bottom
 * bar and a push broadcast receiver, then shows screen 0. onStart checks a Firestore version
 * collection for an update and attaches a snapshot listener to the reward history query, which
 * onStop detaches. Each snapshot updates rewardList and sums it into the wallet texts in the
 * drawer header. Leaving a question screen asks for confirmation first, and a push broadcast
 * re-reads notifications from the Realtime Database into the local DBHelper store.
 */
package obrodor.mm.csstech.obrodor.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.crashlytics.android.Crashlytics;
import com.facebook.login.LoginManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.messaging.FirebaseMessaging;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import obrodor.mm.csstech.obrodor.GlideApp;
import obrodor.mm.csstech.obrodor.R;
import obrodor.mm.csstech.obrodor.fragment.FragmentFunnyQuests;
import obrodor.mm.csstech.obrodor.fragment.FragmentLogin;
import obrodor.mm.csstech.obrodor.fragment.FragmentNotifications;
import obrodor.mm.csstech.obrodor.fragment.FragmentProfile;
import obrodor.mm.csstech.obrodor.fragment.FragmentQuestions;
import obrodor.mm.csstech.obrodor.fragment.FragmentVote;
import obrodor.mm.csstech.obrodor.helper.CustomTypefaceSpan;
import obrodor.mm.csstech.obrodor.helper.DBHelper;
import obrodor.mm.csstech.obrodor.helper.HelperSharedPref;
import obrodor.mm.csstech.obrodor.model.FCMNotification;
import obrodor.mm.csstech.obrodor.model.RewardHistory;
import obrodor.mm.csstech.obrodor.model.Version;
import obrodor.mm.csstech.obrodor.utils.FontUtil.EnglishFonts;
import obrodor.mm.csstech.obrodor.utils.FontUtil.Pyidaungsutext;
import obrodor.mm.csstech.obrodor.utils.NotificationUtils;
import obrodor.mm.csstech.obrodor.utils.Utils;

/**
 * The activity is its own drawer item listener and its own Firestore listener, so onEvent receives
 * reward history changes once startListening registers this instance against mQuery.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
EventListener<QuerySnapshot> {

    /**
     * Local message store, created in setupNotification near the end of onCreate;
     * readAllNotificationsFromFirebase uses it to tell notification ids already stored from new
     * ones, so it must not run before that point.
     */
    public DBHelper dbHelper;
    /**
     * Set by the notifications screen; readAllNotificationsFromFirebase stops its spinner when a
     * read completes.
     */
    public SwipeRefreshLayout swipeContainer;

    /**
     * Starts as the whole rewardHistory collection in initFireStore; getWallet adds a userId
     * filter to it, and startListening attaches to whatever query it holds at that moment.
     */
    private Query mQuery;
    private FragmentManager mFragmentManager;
    /**
     * Language code read once in onCreate; "my" selects the Pyidaungsu fonts everywhere in this
     * class and any other value selects the Rubik fonts.
     */
    private String lang;
    private ImageView imgProfile;
    /**
     * Non-null only while the snapshot listener is attached; startListening checks it so the
     * listener is not added twice, and stopListening removes it and sets it back to null.
     */
    private ListenerRegistration mRegistration;
    /**
     * Installed and server version codes, compared in checkUpdate; the server one comes from the
     * last document read from the version collection.
     */
    private int appVersionCode, mServerVersionCode;
    /**
     * Server version texts and links, copied from mVersion in checkUpdate and read later by
     * showVersionUpdateDialog and its button listeners.
     */
    private String mServerVersionName, mServerVersionDescEn, mServerVersionDescMm, mServerVersionDirectUrl, mServerVersionPlayUrl;
    private DrawerLayout drawer;
    private Toolbar toolbar;

    /**
     * Public and static, so it can be reached without a reference to this activity; each onCreate
     * overwrites it with the newest instance's app bar view.
     */
    public static AppBarLayout appbarLayout;
    private LinearLayout layoutBottomBar;
    private FirebaseDatabase database;
    private FirebaseFirestore mFirestore;
    private Version mVersion;
    private HelperSharedPref sharedPref;
    private NavigationView mNavigationView;
    private RelativeLayout layoutHeader, layoutWallet, layoutUser;
    /**
     * Bottom bar buttons in the same order as MAIN_FRAGMENTS and the first three drawer menu
     * items, so one index picks a button, a fragment and a menu item together.
     */
    private View[] btnBottomItems;
    private TextView txtUserName, txtEmail, txtAppVersionName, txtBalance, txtTotalPoint;

    /**
     * Created once per activity and reused on every switch, so a screen gets the same fragment
     * object each time it is shown. changeFragment tags each one with its simple class name, which
     * refreshNotifications relies on to find the notifications screen by the tag
     * "FragmentNotifications".
     */
    private final Fragment[] MAIN_FRAGMENTS = {
            new FragmentVote(),
            new FragmentFunnyQuests(),
            new FragmentNotifications()};

    /**
     * -1 means no main screen is picked from the drawer (none yet, or language or logout). Else it
     * is the last main index (0 to 2).
     */
    private int fragmentID = -1;
    /**
     * Tag written with every Crashlytics log entry from this class.
     */
    private String TAG = MainActivity.class.getSimpleName();

    /**
     * Copy of the current reward history results, kept in step with document changes by onEvent.
     * stopListening empties it because a new registration delivers every matching document again
     * as ADDED, which would otherwise count each reward twice.
     */
    private List<RewardHistory> rewardList;

    /**
     * Registered in setupNotification for the "FCM_NOTIFICATION" action. Each such broadcast
     * starts an asynchronous re-read of the remote list and at once redraws the notifications
     * screen from what is stored locally; the read redraws it again when it completes.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action != null && action.equals("FCM_NOTIFICATION")) {

                readAllNotificationsFromFirebase();
                refreshNotifications();
            }
        }
    };

    /**
     * The order of steps below matters: lang must be read before setupDrawer and initNavbarBottom
     * pick fonts by it, initFireStore must run before setupDrawer because showUserInfo there calls
     * getWallet on mQuery, and changeFragment(0) needs the bottom buttons and drawer menu already
     * found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Initialize Crashlytics.
        Fabric.with(this, new Crashlytics());

        // Subscribes this device to the "All" messaging topic on each creation of the activity;
        // the returned task is not observed here.
        subscribeFCMTopics();

        toolbar = findViewById(R.id.toolbar);
        appbarLayout = findViewById(R.id.layout_appbar);
        // The toolbar becomes the action bar before setupDrawer hands it to the drawer toggle,
        // which draws its menu icon there.
        setSupportActionBar(toolbar);

        sharedPref = new HelperSharedPref(this);
        lang = sharedPref.getLanguageFromSharedPref("key_language");

        // Get Fragment Manager.
        mFragmentManager = getSupportFragmentManager();

        // Initialize FireStore
        initFireStore();

        // Setup Navigation Drawer.
        setupDrawer();

        // Navigation bottom.
        initNavbarBottom();

        // Set default fragment.
        changeFragment(0);

        // Set up push notification.
        setupNotification();
    }

    /**
     * Must run before setupDrawer: showUserInfo there calls getWallet, which needs mQuery, and
     * stopListening in the drawer handler clears rewardList, which is created here.
     */
    private void initFireStore(){

        // Initialize Firestore
        mFirestore = FirebaseFirestore.getInstance();
        // Unfiltered until a signed-in user is found; getWallet then restricts it to that user's
        // documents by the userId field.
        mQuery = mFirestore.collection("rewardHistory");
        rewardList = new ArrayList<>();

    }

    private void subscribeFCMTopics(){

        FirebaseMessaging.getInstance().subscribeToTopic("All");
    }

    /**
     * Runs last in onCreate, so dbHelper and database stay null until then. The receiver
     * registered here is unregistered in onDestroy, which keeps one registration per activity
     * instance.
     */
    private void setupNotification(){

        dbHelper = new DBHelper(this);
        database = FirebaseDatabase.getInstance();

        IntentFilter intentFilter = new IntentFilter("FCM_NOTIFICATION");
        intentFilter.addAction("FCM_NOTIFICATION");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Set up analytics
     * @param screenName - Screen Name
     * @param screenClass - TAG
     * @param contentKey - Content Key
     */
    public void setupAnalytics(String screenName, String screenClass, String contentKey){

        // Sets the current screen for Firebase Analytics, then logs a "screen_view" event whose
        // custom parameter uses contentKey as both key and value, with content type "text".
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
        analytics.setCurrentScreen(this, screenName, screenClass);

        Bundle params = new Bundle();
        params.putString(contentKey, contentKey);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "text");

        analytics.logEvent("screen_view", params);
    }

    /**
     * Builds the drawer toggle, finds the header views, and wires the header click and the item
     * listener. Opening the drawer runs showUserInfo again and reattaches the reward listener, so
     * a sign-in made since the last open shows in the header and wallet without restarting the
     * activity.
     */
    private void setupDrawer(){

        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerClosed(View view) {

                super.onDrawerClosed(view);
            }

            @Override
            public void onDrawerOpened(View drawerView) {

                super.onDrawerOpened(drawerView);

                // Show user info (this narrows mQuery to a user who signed in meanwhile)
                showUserInfo();

                // Firestore: Stop listening then start listening for real time data
                stopListening();
                // stopListening must come first: startListening does nothing while a registration
                // exists, so without it the listener would stay bound to the query as it was
                // before showUserInfo added the user filter.
                startListening();
            }
        };

        drawer.addDrawerListener(toggle);

        // Matches the toggle's menu icon to the drawer's current open or closed state; it is done
        // after the listener is added.
        toggle.syncState();

        mNavigationView = findViewById(R.id.nav_view);
        txtAppVersionName = mNavigationView.findViewById(R.id.txt_app_version);
        // All header views are looked up in the first header view of the navigation view.
        txtUserName = mNavigationView.getHeaderView(0).findViewById(R.id.txt_user_name);
        txtEmail = mNavigationView.getHeaderView(0).findViewById(R.id.txt_email);
        txtBalance = mNavigationView.getHeaderView(0).findViewById(R.id.txt_my_balance);
        txtTotalPoint = mNavigationView.getHeaderView(0).findViewById(R.id.txt_my_points);

        layoutHeader = mNavigationView.getHeaderView(0).findViewById(R.id.layout_header);
        layoutWallet = mNavigationView.getHeaderView(0).findViewById(R.id.layout_wallet);
        imgProfile = mNavigationView.getHeaderView(0).findViewById(R.id.img_user);
        layoutUser = mNavigationView.getHeaderView(0).findViewById(R.id.layout_user);

        // A tap on the header opens login or profile. From a question screen it asks first, with
        // the same confirmation dialog used when leaving those screens; Cancel only dismisses it.
        layoutHeader.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                if (fragment instanceof FragmentQuestions || fragment instanceof FragmentFunnyQuests) {

                    // Dialog Listener for Removing Interest Vote Button Clicks
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            switch (which){

                                case DialogInterface.BUTTON_POSITIVE:
                                    // Change fragment here
                                    showProfileClick();
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    };

                    showVoteHistoryRemove(dialogClickListener);

                }
                else {

                    showProfileClick();
                }

            }
        });

        txtAppVersionName.setText("v1.4.6");

        // Show user info.
        showUserInfo();

        // On first creation fragmentID is still -1 here, so nothing is checked; changeFragment(0)
        // later in onCreate checks item 0.
        if(fragmentID >= 0){
            mNavigationView.getMenu().getItem(fragmentID).setChecked(true);
        }

        mNavigationView.setNavigationItemSelectedListener(this);

        // Apply custom font for lang code between en and my
        bindLayoutHeader();

        // Fonts are applied once to every drawer item and to each item of any submenu.
        bindMyanmarfontNavMenu();
    }

    /**
     * Clears the bottom bar and drawer highlight because login and profile are not among the three
     * main screens, closes the drawer, then puts login in the container for a guest or profile for
     * a signed-in user. The profile gets the wallet texts exactly as displayed, the strings built
     * by onEvent (a number, a space and the label), not raw numbers.
     */
    private void showProfileClick(){

        hideSelectedAllButtons();

        if(!Utils.isLogined(this)) {

            // Clear key_user, key_vote_history from shared preference.
            clearKeySharedPref();

            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            }

            // View login
            Fragment fragmentLogin = new FragmentLogin();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, fragmentLogin);
            // No back stack entry is added; onBackPressed sends any screen other than vote and the
            // question screens back to screen 0.
            transaction.commit();
        }
        else {

            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            }

            Bundle bundle = new Bundle();
            bundle.putString("point", txtTotalPoint.getText().toString());
            bundle.putString("kyat",txtBalance.getText().toString());

            // View user profile
            FragmentProfile fragmentProfile = new FragmentProfile();
            fragmentProfile.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, fragmentProfile);
            transaction.commit();
        }



    }

    /**
     * Relies on the first three drawer menu items being the main screens; unchecks them and greys
     * every bottom button.
     */
    private void hideSelectedAllButtons(){

        mNavigationView.getMenu().getItem(0).setChecked(false);
        mNavigationView.getMenu().getItem(1).setChecked(false);
        mNavigationView.getMenu().getItem(2).setChecked(false);

        setAllNavButtonSourcesToLight();
    }

    /**
     * Walks each top-level drawer item, styling its submenu items first and then the item itself,
     * so titles in nested groups get the font too.
     */
    private void bindMyanmarfontNavMenu(){

        final Menu menu = mNavigationView.getMenu();

        for(int i = 0; i < menu.size(); i++){

            MenuItem mi = menu.getItem(i);

            //for applying a font to subMenu ...
            SubMenu subMenu = mi.getSubMenu();
            if (subMenu != null && subMenu.size() > 0 ) {
                for (int j=0; j <subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    applyFontToMenuItem(subMenuItem);
                }
            }
            applyFontToMenuItem(mi);
        }
    }

    /**
     * The typeface actually passed to the span is the one loaded from assets for the current
     * language in both branches; only the family name string differs, and the language item gets
     * the other language's name. Each span covers the whole title, from 0 to its length.
     */
    private void applyFontToMenuItem(MenuItem menuItem) {

        //menu typeface
        if(lang.equalsIgnoreCase("my")) {

            Typeface font = Typeface.createFromAsset(getAssets(), "Pyidaungsu-2.5_Regular.ttf");
            // SpannableString to retain the old title if needed....
            String menuString = menuItem.getTitle().toString();

            // Spans only change how the text is drawn, so the title's plain text stays the same
            // for the resource string comparison below.
            SpannableString mNewTitle = new SpannableString(menuString);

            if(menuString.equals(getResources().getString(R.string.menu_language))) {

                mNewTitle.setSpan(new CustomTypefaceSpan("Rubik-Regular.ttf", font),0, mNewTitle.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            else {
                mNewTitle.setSpan(new CustomTypefaceSpan("Pyidaungsu-2.5_Regular.ttf", font),0, mNewTitle.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }

            // Set the new title into the MenuItem
            menuItem.setTitle(mNewTitle);
        }

        else {

            Typeface font = Typeface.createFromAsset(getAssets(), "Rubik-Regular.ttf");
            // SpannableString to retain the old title if needed....
            String menuString = menuItem.getTitle().toString();

            SpannableString mNewTitle = new SpannableString(menuString);

            if(menuString.equals(getResources().getString(R.string.menu_language))) {

                mNewTitle.setSpan(new CustomTypefaceSpan("Pyidaungsu-2.5_Regular.ttf", font),0, mNewTitle.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            else {
                mNewTitle.setSpan(new CustomTypefaceSpan("Rubik-Regular.ttf", font),0, mNewTitle.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }

            // Set the new title into the MenuItem
            menuItem.setTitle(mNewTitle);
        }
    }

    /**
     * For a Facebook or Google account, the name comes from the last provider entry and the photo
     * from the account, or else from the last provider entry with a photo URL, with "?height=300"
     * appended. For email sign-in the account's own name and photo are used. It then shows the
     * wallet and narrows the reward query, or shows the guest label, and shows the logout item
     * only when signed in.
     */
    private void showUserInfo(){

        if(Utils.isLogined(this)){

            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

            // A user linked to several providers can run both branches below; the entry handled
            // last sets the name and photo.
            for (UserInfo profile : user.getProviderData()) {

                // Facebook or Google account
                if (profile.getProviderId().equals("facebook.com") || profile.getProviderId().equals("google.com")) {

                    Uri mPhotoUrl = null;

                    if (user.getProviderData().size() > 0) {

                        for (UserInfo userInfo : user.getProviderData()) {

                            txtUserName.setText(userInfo.getDisplayName());

                            if (userInfo.getPhotoUrl() != null) {

                                mPhotoUrl = Uri.parse(userInfo.getPhotoUrl().toString()+"?height=300");
                            }

                        }
                    }

                    if (user.getPhotoUrl() != null) {

                        showProfileImage(user.getPhotoUrl());
                    }
                    else {

                        showProfileImage(mPhotoUrl);
                    }

                }

                if(profile.getProviderId().equals(EmailAuthProvider.PROVIDER_ID)) {

                    txtUserName.setText(user.getDisplayName());

                    showProfileImage(user.getPhotoUrl());
                }
            }

            // getWallet only changes mQuery; an attached listener keeps its old query until
            // stopListening and startListening run, as the drawer-open handler does.
            layoutWallet.setVisibility(View.VISIBLE);
            getWallet();
        }
        else {

            layoutWallet.setVisibility(View.GONE);
            showGuestUser();
        }

        if(Utils.isLogined(this)){
            mNavigationView.getMenu().findItem(R.id.nav_logout).setVisible(true);
        }
        else {
            mNavigationView.getMenu().findItem(R.id.nav_logout).setVisible(false);
        }

        // Apply custom font for lang code between en and my
        bindLayoutHeader();

    }

    /**
     * Apply custom font for the drawer header texts.
     */
    private void bindLayoutHeader(){

        // Drawer header fonts by language; called again after each wallet update and user info
        // refresh so new texts keep the chosen font.
        if(lang.equalsIgnoreCase("my")){

            Pyidaungsutext.setFontBold(this, txtUserName);
            Pyidaungsutext.setFontRegular(this, txtAppVersionName);
            Pyidaungsutext.setFontRegular(this, txtTotalPoint);
            Pyidaungsutext.setFontRegular(this, txtBalance);

        }
        else {

            EnglishFonts.setRubikMedium(this, txtUserName);
            EnglishFonts.setRubikLight(this, txtAppVersionName);
            EnglishFonts.setRubikLight(this, txtTotalPoint);
            EnglishFonts.setRubikLight(this, txtBalance);
        }
    }

    /**
     * Loads the image into the drawer avatar at 200 by 200, circle-cropped, caching both the
     * source and the resized result on disk, with a cross-fade. A null URI shows the bundled user
     * drawable instead.
     */
    private void showProfileImage(Uri downloadUrl) {

        if(downloadUrl != null){

            GlideApp.with(this)
                    .load(downloadUrl)
                    .override(200, 200)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .circleCrop()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imgProfile);
        }
        else {

            imgProfile.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.user));
        }
    }

    private void getWallet(){

        // Each call adds one userId equality filter on top of the current mQuery rather than
        // replacing it.
        mQuery = mQuery.whereEqualTo("userId", Utils.getUserId(this));
    }

    /**
     * Shows the guest label in place of a user name; the wallet is hidden by the caller.
     */
    private void showGuestUser(){

        txtUserName.setVisibility(View.VISIBLE);
        txtUserName.setText(getResources().getString(R.string.menu_guest));

        // Apply custom font for lang code between en and my
        bindLayoutHeader();
    }

    /**
     * Sets an index for the three main items, then switches screens after 300 ms while the drawer
     * slides shut, or asks first if a question screen is showing. Language and logout set
     * fragmentID to -1 so no switch happens. The drawer is closed in every case, and returning
     * true shows the tapped item as selected.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.

        switch (item.getItemId()){

            case R.id.nav_vote:
                // View Vote Fragment
                fragmentID = 0;
                break;

            case R.id.nav_funny_quest:
                // View Funny Quests Fragment
                fragmentID = 1;
                break;

            // No screen is switched here; the activity restarts.
            case R.id.nav_language:
                fragmentID = -1;

                // The language change runs 500 ms later, after the drawer close started below.
                Handler handlerLang = new Handler();
                handlerLang.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Change language.
                        changeLang();
                    }
                }, 500);

                break;

            case R.id.nav_notification:
                // View Notification Fragment
                fragmentID = 2;
                break;

            // Signs out of Firebase and Facebook, removes the stored user and vote history, and
            // relaunches MainActivity in a fresh task; FLAG_ACTIVITY_CLEAR_TASK finishes this
            // instance, so its onDestroy unregisters the receiver.
            case R.id.nav_logout:
                fragmentID = -1;

                // Sign out Firebase and Facebook
                FirebaseAuth.getInstance().signOut();
                LoginManager.getInstance().logOut();

                // Clear key_user, key_vote_history from shared preference.
                clearKeySharedPref();

                // Show message
                Toast.makeText(this, getResources().getString(R.string.logout_success), Toast.LENGTH_SHORT).show();

                // Refresh MainActivity
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

                break;
        }

        // Item ids not handled above leave fragmentID at its last value, so such a tap switches to
        // the last chosen screen again.
        if(fragmentID >= 0){
            // Change Fragment Here

            // Ask for confirmation before leaving the question fragments.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (fragment instanceof FragmentQuestions || fragment instanceof FragmentFunnyQuests) {

                showDialogBackPress(fragmentID);
            }
            else {

                // Change fragment with Delay Time after remove menu sliding effect.
                final int finalFragmentID = fragmentID;

                Handler handlerChange = new Handler();
                handlerChange.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Change fragment here
                        changeFragment(finalFragmentID);
                    }
                }, 300);
            }
        }

        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    /**
     * Removes only the two keys below; other saved preferences such as key_language stay.
     */
    private void clearKeySharedPref(){

        // Clear key_user, key_vote_history from shared preference.
        HelperSharedPref helperSharedPref = new HelperSharedPref(MainActivity.this);
        helperSharedPref.removeSharedPref("key_user");
        helperSharedPref.removeSharedPref("key_vote_history");
    }

    /**
     * Toggle Burmese and English
     */
    private void changeLang() {

        // Reads the stored language instead of lang: any value other than "my" switches to the
        // Burmese locale, and "my" switches to English. It then starts MainActivity with
        // FLAG_ACTIVITY_CLEAR_TOP so the screen is rebuilt. Any exception is only printed.
        try{

            if(!new HelperSharedPref(getBaseContext()).getLanguageFromSharedPref("key_language").equalsIgnoreCase("my")){
                Utils.changeLocale(getBaseContext(), new Locale("my", "MY","MY"));
            }
            else {
                Utils.changeLocale(getBaseContext(), Locale.ENGLISH);
            }

            Intent it = new Intent(this, MainActivity.class);
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(it);

        }
        catch (Exception ex){

            ex.printStackTrace();
        }
    }

    /**
     * Tints every compound drawable and the text of each bottom button with colorGrey500; SRC_IN
     * keeps each icon's shape and replaces its colours. The font is set again for the current
     * language. An exception, such as a bottom item that is not a Button, is logged to Crashlytics
     * and stops the loop, leaving the remaining buttons unchanged.
     */
    private void setAllNavButtonSourcesToLight(){

        try{

            for (View btnBottomItem : btnBottomItems) {

                for (Drawable drawable : ((Button) btnBottomItem).getCompoundDrawables()) {

                    if (drawable != null) {
                        drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getBaseContext(), R.color.colorGrey500), PorterDuff.Mode.SRC_IN));
                    }
                }

                ((Button) btnBottomItem).setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorGrey500));

                if(lang.equalsIgnoreCase("my")){

                    Pyidaungsutext.setFontBold(this, btnBottomItem);
                }
                else {

                    EnglishFonts.setRubikMedium(this, btnBottomItem);
                }

            }
        }
        catch (Exception ex){

            ex.printStackTrace();
            Crashlytics.log(Log.ERROR, TAG, "Navigation Bottom Exception "+ex);
            Crashlytics.logException(ex);
        }

    }

    /**
     * Same tinting as above with colorPrimaryDark for the button at fragmentID. An index outside 0
     * to 2 throws inside the try and is only logged, so every button stays grey.
     */
    private void setSelectedNavButtonSourceToDark(int fragmentID){

        try{

            Button btn = (Button) btnBottomItems[fragmentID];

            if(btn != null){

                for (Drawable drawable : btn.getCompoundDrawables()) {

                    if (drawable != null) {

                        drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark), PorterDuff.Mode.SRC_IN));
                    }
                }

                btn.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
            }

            // The font is set even when btn is null; any exception from that lands in the catch
            // below.
            if(lang.equalsIgnoreCase("my")){

                Pyidaungsutext.setFontBold(this, btn);
            }
            else {

                EnglishFonts.setRubikMedium(this, btn);
            }

        }
        catch (Exception ex){

            ex.printStackTrace();
            Crashlytics.log(Log.ERROR, TAG, "Navigation Bottom Color Exception "+ex);
            Crashlytics.logException(ex);
        }

    }

    /**
     * Each click maps the pressed view back to its index by comparing view ids with
     * btnBottomItems, then switches at once or asks first from a question screen. The local
     * fragmentID hides the field, so bottom bar switches do not change the drawer's stored index.
     */
    private void initNavbarBottom(){

        layoutBottomBar = findViewById(R.id.layout_bottom_bar);

        // Bottom bar
        this.btnBottomItems = new View[3];
        btnBottomItems[0] = findViewById(R.id.btn_vote);
        btnBottomItems[1] = findViewById(R.id.btn_funny_quest);
        btnBottomItems[2] = findViewById(R.id.btn_notification);

        for (View btnBottomItem : btnBottomItems) {

            btnBottomItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    int fragmentID = -1;

                    // With distinct ids exactly one index matches; the loop has no break, so if
                    // ids were equal the last match would win.
                    for (int i = 0; i < btnBottomItems.length; i++) {
                        if (v.getId() == btnBottomItems[i].getId()) {
                            fragmentID = i;
                        }
                    }

                    if (fragmentID >= 0) {

                        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                        if (fragment instanceof FragmentQuestions || fragment instanceof FragmentFunnyQuests) {

                            showDialogBackPress(fragmentID);
                        }
                        else {

                            changeFragment(fragmentID);
                        }
                    }
                }
            });
        }
    }

    /**
     * Updates the bottom bar highlight, puts the shared fragment at index into the container under
     * its simple class name, and checks the matching drawer item. Any failure, such as an index
     * outside 0 to 2 or a commit after the activity state was saved, is logged to Crashlytics
     * instead of thrown.
     */
    private void changeFragment(int index){

        try{

            //set all navigation sources to light
            setAllNavButtonSourcesToLight();

            //set selected navigation source to dark
            setSelectedNavButtonSourceToDark(index);

            Fragment mFragment = MAIN_FRAGMENTS[index];

            FragmentTransaction ft = mFragmentManager.beginTransaction();

            if(index == 0){

                ft.replace(R.id.fragment_container, mFragment, mFragment.getClass().getSimpleName());
                ft.commit();

            }
            else {
                // Replace the contents of the container with the new fragment
                ft.replace(R.id.fragment_container, mFragment, mFragment.getClass().getSimpleName());
                // Complete the changes added above
                ft.commit();
            }

            mNavigationView.getMenu().getItem(index).setChecked(true);

        }
        catch (Exception ex){

            ex.printStackTrace();
            Crashlytics.log(Log.ERROR, TAG, "Change Fragment Exception "+ex);
            Crashlytics.logException(ex);
        }

    }

    /**
     * Below Lollipop, vector icons are loaded through VectorDrawableCompat, which supports them on
     * older platforms; from Lollipop on, the framework loader is used. The poll icon goes to
     * button 0 and the notifications icon to button 1, as top drawables.
     */
    @SuppressWarnings("deprecation")
    private void setVectorIconsPreLollipop() {

        Drawable vote;
        Drawable notification;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            vote = VectorDrawableCompat.create(getResources(), R.drawable.ic_poll, getTheme());
            notification = VectorDrawableCompat.create(getResources(), R.drawable.ic_notifications, getTheme());
        }
        else {

            vote = getResources().getDrawable(R.drawable.ic_poll, getTheme());
            notification = getResources().getDrawable(R.drawable.ic_notifications, getTheme());
        }

        try{

            for (int i = 0; i < btnBottomItems.length; i++){

                View button = btnBottomItems[i];

                if(i == 0){
                    ((Button) button).setCompoundDrawables(null, vote, null, null);
                }
                else if(i == 1){
                    ((Button) button).setCompoundDrawables(null, notification, null, null);
                }
            }

        }
        catch (Exception ex){

            Crashlytics.log(Log.ERROR, TAG, "Navigation Bottom Icon Set "+ex);
            Crashlytics.logException(ex);
        }

    }

    /**
     * Closes an open drawer first. On the vote screen it finishes the activity and removes the
     * stored vote history; on a question or funny quests screen it asks before going to the vote
     * screen; anywhere else it goes straight to the vote screen.
     */
    @Override
    public void onBackPressed() {

        // This local hides the field but finds the same drawer view.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        if (drawer.isDrawerOpen(GravityCompat.START)) {

            drawer.closeDrawer(GravityCompat.START);

        }
        else {

            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (fragment instanceof FragmentVote) {

                finish();
                new HelperSharedPref(this).removeSharedPref("key_vote_history");
            }
            else if(fragment instanceof FragmentQuestions || fragment instanceof FragmentFunnyQuests){

                // Dialog Listener for Removing Interest Vote Button Clicks
                showDialogBackPress(0);

            }
            else {

                changeFragment(0);
            }
        }
    }

    /**
     * Reads the "notifications" node once. For each child, a new id is inserted into dbHelper and
     * counted, and a known id is updated in place. With three children of which two are new,
     * saveNotiCount is called with 1 and then 2. The notifications screen is then redrawn and any
     * refresh spinner is stopped; on cancel or failure the error is only logged.
     */
    public void readAllNotificationsFromFirebase(){

        try{

            // Read all notifications from firebase
            DatabaseReference myRef = database.getReference().child("notifications");
            myRef.addListenerForSingleValueEvent(new ValueEventListener() {

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    // The count preferences are cleared with commit, a synchronous write, before
                    // any new count is saved during this read.
                    SharedPreferences sharedPref_count = MainActivity.this.getSharedPreferences("notification_count", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref_count.edit();
                    editor.clear();
                    editor.commit();

                    int notiCount = 0;

                    for (DataSnapshot snapshot: dataSnapshot.getChildren()) {

                        FCMNotification message = new FCMNotification();

                        message.title = (String) snapshot.child("title").getValue();
                        message.body = (String) snapshot.child("body").getValue();
                        // String.valueOf accepts a numeric id from the database; a missing id
                        // becomes the text "null".
                        message.id = String.valueOf(snapshot.child("id").getValue());
                        message.image_url = (String) snapshot.child("image_url").getValue();

                        message.ins_date = (String) snapshot.child("ins_date").getValue();

                        message.card_action = (String) snapshot.child("card_action").getValue();
                        message.card_url = (String) snapshot.child("card_url").getValue();
                        message.card_alt_url = (String) snapshot.child("card_alt_url").getValue();
                        message.card_dn_title = (String) snapshot.child("card_dn_title").getValue();
                        message.card_dn_desc = (String) snapshot.child("card_dn_desc").getValue();

                        // A return of 0 means no stored message has this id yet.
                        if(dbHelper.isMessageExists(message.id) == 0){
                            dbHelper.insertMessage(message);

                            // Show notification number
                            notiCount = notiCount + 1;

                            if(notiCount > 0){
                                // Persist the message
                                NotificationUtils.saveNotiCount(MainActivity.this, notiCount);
                            }
                        }
                        else {
                            // Update existing notification message
                            dbHelper.updateMessage(message);
                        }
                    }

                    // Redraw the notifications screen with what is stored now
                    refreshNotifications();

                    // Stop refreshing (a push can arrive before the notifications screen set it)
                    if (swipeContainer != null) {
                        swipeContainer.setRefreshing(false);
                    }

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                    Crashlytics.log(Log.ERROR, TAG, "Get All Notifications Exception " + databaseError);
                    if (swipeContainer != null) {
                        swipeContainer.setRefreshing(false);
                    }
                }
            });

        }
        catch (Exception ex){

            ex.printStackTrace();
            Crashlytics.log(Log.ERROR, TAG, "Get All Notifications Exception "+ex);
            Crashlytics.logException(ex);
        }

    }

    /**
     * Finds the screen by the tag set in changeFragment. Since no back stack is kept, it is found
     * only while the notifications screen is in the container; otherwise nothing happens.
     */
    public void refreshNotifications(){

        try{

            FragmentNotifications fragment = (FragmentNotifications) this.getSupportFragmentManager().findFragmentByTag("FragmentNotifications");

            if(fragment != null){
                fragment.refreshMessages();
            }

        }
        catch (Exception ex){

            ex.printStackTrace();
            Crashlytics.log(Log.ERROR, TAG, "Refresh Notification Exception "+ex);
            Crashlytics.logException(ex);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        // mVersion is reset before each check, so an empty version collection leaves it as a fresh
        // Version.
        mVersion = new Version();
        // Check app version from Server.
        checkUpdate();

        // Paired with stopListening in onStop, so the reward listener is attached only while the
        // activity is started.
        startListening();
    }

    /**
     * Reads every document in the "version" collection and keeps the last one in the result. If
     * its version code is above the installed one, for example 15 against 14, the update dialog is
     * shown unless the activity is finishing or destroyed by then. A failed read is logged to
     * Crashlytics.
     */
    private void checkUpdate() {

        mFirestore.collection("version").get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {

                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {

                        if (task.isSuccessful()) {

                            for (QueryDocumentSnapshot document : task.getResult()) {

                                mVersion = document.toObject(Version.class);
                            }

                            // Get Version name and version code of server version
                            mServerVersionName = mVersion.getCurrentVersion();
                            mServerVersionCode = mVersion.getCurrentVersionCode();
                            mServerVersionDescEn = mVersion.getDescriptionEn();
                            mServerVersionDescMm = mVersion.getDescriptionMm();
                            mServerVersionDirectUrl = mVersion.getDirectlUrl();
                            mServerVersionPlayUrl = mVersion.getPlayUrl();

                            Context context = getApplicationContext();

                            try {

                                PackageManager manager = context.getPackageManager();
                                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                                appVersionCode = info.versionCode;

                                // Compare version; an ended activity can no longer show a dialog
                                if (mServerVersionCode > appVersionCode && !isFinishing() && !isDestroyed()) {

                                    showVersionUpdateDialog();
                                }
                            }
                            catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }

                        }
                        else {

                            // Crash
                            Crashlytics.log(Log.ERROR, TAG, "Can not access version table "+task.getException());
                            Crashlytics.logException(task.getException());
                        }

                    }
                });
    }

    /**
     * Shows the Burmese or English description by the stored language, with one button opening the
     * direct download link and one the store link through ACTION_VIEW. When mVersion asks for a
     * forced update, the dialog cannot be closed with back or a tap outside it.
     */
    private void showVersionUpdateDialog(){

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_version_update);

        RelativeLayout layoutUpdate = dialog.findViewById(R.id.layout_main);
        TextView btnDirectDownload = dialog.findViewById(R.id.btn_direct_download);
        ImageView btnPlayStore = dialog.findViewById(R.id.btn_play_store);
        TextView txtUpdateVersion = dialog.findViewById(R.id.txt_update_version);

        // The language is read again here rather than taken from the lang field.
        String lang = sharedPref.getLanguageFromSharedPref("key_language");

        if(lang.equalsIgnoreCase("my")){
            txtUpdateVersion.setText(mServerVersionDescMm);
        }
        else {
            txtUpdateVersion.setText(mServerVersionDescEn);
        }

        btnDirectDownload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mServerVersionDirectUrl)));
            }
        });

        btnPlayStore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mServerVersionPlayUrl)));
            }
        });

        // Fonts
        if(lang.equalsIgnoreCase("my")){

            Pyidaungsutext.setFontBold(this, txtUpdateVersion);
            Pyidaungsutext.setFontRegular(this, btnDirectDownload);
        }
        else {

            EnglishFonts.setRubikMedium(this, txtUpdateVersion);
            EnglishFonts.setRubikLight(this, btnDirectDownload);
        }

        if (mVersion.isForceUpdate()) {

            // Force update
            dialog.setCancelable(false);
        }
        else {

            dialog.setCancelable(true);
        }

        dialog.show();
    }

    /**
     * Does nothing while a listener is attached or before initFireStore has set mQuery.
     */
    private void startListening() {

        if (mQuery != null && mRegistration == null) {
            mRegistration = mQuery.addSnapshotListener(this);
        }
    }

    /**
     * Detaches the reward listener and empties rewardList, so the next onStart rebuilds the totals
     * from a fresh snapshot.
     */
    @Override
    protected void onStop() {
        super.onStop();

        stopListening();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Registered in setupNotification for the life of this instance
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Stop Listening Firebase.
     */
    private void stopListening() {
        // Removing the registration stops further onEvent calls for the old query; resetting the
        // field lets startListening attach again.
        if (mRegistration != null) {
            mRegistration.remove();
            mRegistration = null;
        }

        //Clear data
        rewardList.clear();
    }

    /**
     * Listen for reward history changes via Firestore SnapshotListener and update the wallet.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void onEvent(@Nullable QuerySnapshot documentSnapshots, @Nullable FirebaseFirestoreException e) {

        // Handle error
        if (e != null) {

            // Crash
            Crashlytics.log(Log.ERROR, TAG, "Error getting wallet : "+e);
            // On an error the wallet texts keep their previous values.
            Crashlytics.logException(e);

            return;
        }

        // Applies each document change to rewardList by index, then, for a signed-in user, sums
        // amounts into a kyat balance and points by looking for "kyats" or "points" in the
        // lowercased reward type; a type holding both words counts toward both. Rewards of 500
        // kyats, 20 points and 30 points show 500 and 50 with their labels. Guests, an empty list
        // or totals of zero or less show zeros.
        try{

            // Dispatch the event
            for (DocumentChange change : documentSnapshots.getDocumentChanges()) {

                switch (change.getType()) {

                    // The first snapshot after registration reports every matching document as
                    // ADDED, which fills the list from empty.
                    case ADDED:
                        rewardList.add(change.getDocument().toObject(RewardHistory.class));
                        break;

                    case MODIFIED:
                        if(change.getOldIndex() != change.getNewIndex()){

                            // Item changed or moved
                            rewardList.remove(change.getOldIndex());
                        }
                        else{

                            // Item changed but remained in same position
                            rewardList.set(change.getOldIndex(), change.getDocument().toObject(RewardHistory.class));
                        }
                        break;

                    case REMOVED:
                        // Removes by old index, which matches list positions as long as the list
                        // follows the snapshot order.
                        rewardList.remove(change.getOldIndex());
                        break;
                }
            }
        }
        catch (Exception ex){

            // An index that does not fit the list ends the loop here; the totals below are then
            // computed from whatever the list holds.
            ex.printStackTrace();
            Crashlytics.log(Log.ERROR, TAG, "Reward Document Change Listen "+ex);
            Crashlytics.logException(ex);
        }

        if(Utils.isLogined(this)){

            if (rewardList.size() > 0) {

                int mMyPoint = 0;
                int mMyBalance = 0;

                for (RewardHistory reward : rewardList) {

                    String rewardType = reward.getRewardType();

                    if(rewardType.toLowerCase().contains("kyats")){

                        mMyBalance = mMyBalance + reward.getRewardAmount();
                    }

                    if(rewardType.toLowerCase().contains("points")){

                        mMyPoint = mMyPoint + reward.getRewardAmount();
                    }
                }

                if(mMyBalance > 0){

                    txtBalance.setText(mMyBalance+" "+getResources().getString(R.string.ks));
                }
                else {

                    txtBalance.setText("0 "+getResources().getString(R.string.ks));
                }

                if(mMyPoint > 0){

                    txtTotalPoint.setText(mMyPoint+" "+getResources().getString(R.string.points));
                }
                else {

                    txtTotalPoint.setText("0 "+getResources().getString(R.string.points));
                }
            }
            else{

                txtBalance.setText("0 "+getResources().getString(R.string.ks));
                txtTotalPoint.setText("0 "+getResources().getString(R.string.points));
            }
        }
        else {

            txtBalance.setText("0 "+getResources().getString(R.string.ks));
            txtTotalPoint.setText("0 "+getResources().getString(R.string.points));
        }

        // Apply custom font for lang code between en and my
        bindLayoutHeader();
    }

    /**
     * Show dialog when press back on Question fragment.
     */
    private void showDialogBackPress(final int nbClicked){

        // Dialog Listener for Removing Interest Vote Button Clicks
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

            // OK switches to nbClicked through changeFragment at once, with no delay; Cancel only
            // dismisses the dialog.
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which){

                    case DialogInterface.BUTTON_POSITIVE:
                        // Change fragment here
                        changeFragment(nbClicked);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };

        showVoteHistoryRemove(dialogClickListener);
    }

    /**
     * Builds the OK and Cancel dialog with the shared listener, then lets Utils apply the fonts,
     * set the vote_history_remove message and show it.
     */
    private void showVoteHistoryRemove(DialogInterface.OnClickListener dialogClickListener){

        AlertDialog.Builder builder = Utils.createDialogSimple(this);

        builder.setPositiveButton(getResources().getString(R.string.ok), dialogClickListener);
        builder.setNegativeButton(R.string.cancel, dialogClickListener);

        AlertDialog alert = builder.create();

        Utils.applyCustomFontsAndShow(this, alert, getResources().getString(R.string.vote_history_remove));

    }
}
