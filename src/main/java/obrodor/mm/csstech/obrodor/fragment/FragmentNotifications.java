/*
 * Shows the locally stored notification messages in a list that the user can pull to refresh. When
 * the fragment is created, it clears the saved notification counts and the launcher badge. When
 * the view is built, it asks the host MainActivity to read notifications from Firebase and then
 * rebuilds the list from the activity's database helper. First display and every swipe refresh
 * both go through refreshMessages, which loads the messages, builds a new CardsAdapter and shows
 * or hides the empty-list text. The fragment needs MainActivity as its host because it uses that
 * activity's dbHelper and swipeContainer fields.
 */
package obrodor.mm.csstech.obrodor.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

import obrodor.mm.csstech.obrodor.R;
import obrodor.mm.csstech.obrodor.activity.MainActivity;
import obrodor.mm.csstech.obrodor.adapter.CardsAdapter;
import obrodor.mm.csstech.obrodor.helper.HelperSharedPref;
import obrodor.mm.csstech.obrodor.model.FCMNotification;
import obrodor.mm.csstech.obrodor.utils.FontUtil.EnglishFonts;
import obrodor.mm.csstech.obrodor.utils.FontUtil.Pyidaungsutext;
import obrodor.mm.csstech.obrodor.utils.NotificationUtils;
import obrodor.mm.csstech.obrodor.utils.Utils;

public class FragmentNotifications extends Fragment implements View.OnTouchListener {
    RecyclerView mRecyclerView ;
    /**
     * Public, and replaced as a whole on each refreshMessages call; it may be null if the database
     * helper returns null, and the empty-text check treats that like an empty list.
     */
    public ArrayList<FCMNotification> messagesList;
    private View returnView;
    private TextView txtNoNotification;
    private RelativeLayout mainLayout;
    private static final int FRAGMENT_ID = 1;
    private static final String TAG = "FragmentNotifications";
    /**
     * The notification count read during the last refresh, passed to the adapter together with the
     * list.
     */
    private int currentNotiCount;
    private MainActivity mActivity;
    private Tracker mTracker;
    private TextView mTextView;

    /**
     * The number argument is not read, so every call returns a fresh fragment with no arguments.
     */
    public static FragmentNotifications newInstance(int number) {
        FragmentNotifications fragment = new FragmentNotifications();

        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Wipes every key in the "notification_count" preferences before any list is built. So the
        // unread state is reset as soon as the screen is created.
        SharedPreferences notificationCount = getActivity().getSharedPreferences("notification_count", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = notificationCount.edit();
        editor.clear();
        editor.commit();

        try {
            // Removes the count from the launcher icon badge; if the launcher rejects the request,
            // the exception is printed and creation continues.
            ShortcutBadger.removeCountOrThrow(getActivity());
        } catch (ShortcutBadgeException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        returnView = inflater.inflate(R.layout.fragment_notification, container, false);
        ((MainActivity)getContext()).setupAnalytics("Notification", "FragmentNotifications", "notification_screen");
        mTracker = Utils.googleAnalyticTracking(getActivity());
        mActivity = (MainActivity) getActivity();
        // With no host activity there is nothing to read from, so the inflated view is returned
        // without the list or the refresh wiring.
        if (mActivity == null) return returnView;

        mRecyclerView = returnView.findViewById(R.id.notifications_recycler_view);
        mainLayout = returnView.findViewById(R.id.layout_notification);

        // The Firebase read is requested first and the list is then rebuilt from the local
        // database, so refreshMessages shows whatever the database holds at that moment.
        mActivity.readAllNotificationsFromFirebase();
        refreshMessages();
        // The pull-to-refresh view is kept in the activity's field, and each pull repeats the same
        // read-then-rebuild pair as the first load.
        mActivity.swipeContainer = returnView.findViewById(R.id.swipeContainer);
        mActivity.swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mActivity.readAllNotificationsFromFirebase();
                refreshMessages();
            }
        });

        // While refreshing, the spinner colours alternate between these two theme colours.
        mActivity.swipeContainer.setColorSchemeResources(R.color.colorPrimaryDark,
                R.color.colorPrimary);

        return returnView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Utils may return no tracker, in which case no hit is sent; otherwise each resume logs
        // one screen view.
        if (mTracker != null) {
            mTracker.setScreenName("Notification Screen");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Rebuilds the list from scratch each time: a new layout manager and a new adapter replace the
     * old ones instead of updating them.
     */
    public void refreshMessages (){
        messagesList = new ArrayList<FCMNotification>();
        // Reads all stored messages through the activity's dbHelper, replacing the empty list
        // created on the line before.
        messagesList = ((MainActivity) getActivity()).dbHelper.getMessages();

        try {
            // A local lookup; the field of the same name set in onCreateView is left as it is.
            RecyclerView mRecyclerView = returnView.findViewById(R.id.notifications_recycler_view);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // The count read now is fixed into this adapter, so a later change appears only after
            // the next refresh.
            currentNotiCount = NotificationUtils.getNotificationCount(getActivity());
            CardsAdapter mAdapter = new CardsAdapter(getActivity(), messagesList, mRecyclerView
                    , currentNotiCount);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();

            txtNoNotification = returnView.findViewById(R.id.textview_there_is_not_have_a_notification);
            // A null or empty list shows the "no notification" text; any message at all hides it.
            if (messagesList == null || messagesList.size() == 0){
                txtNoNotification.setVisibility(TextView.VISIBLE);
            }else {
                if (txtNoNotification != null){
                    txtNoNotification.setVisibility(View.GONE);
                    txtNoNotification.setVisibility(View.INVISIBLE);
                }
            }

            HelperSharedPref helperSharedPref = new HelperSharedPref(getActivity());
            // The language code "my" selects the bold Myanmar font for the empty-list text; any
            // other value selects the English font.
            String mLanguage = helperSharedPref.getLanguageFromSharedPref("key_language");
            if (mLanguage.equalsIgnoreCase("my")) {
                Pyidaungsutext.setFontBold(getActivity(), txtNoNotification);
            } else {
                EnglishFonts.setRubikMedium(getActivity(), txtNoNotification);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            Crashlytics.log(Log.ERROR, TAG, "Notifications Exception " + e);
            Crashlytics.logException(e);
        }
    }

    /**
     * Returns false, so touches are not consumed and pass on to other handlers.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }
}
