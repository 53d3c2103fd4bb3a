/*
 * Checks the notifications screen against entries written under "notifications" in the Realtime
 * Database. It covers newest-first listing, pull to refresh adding and updating rows, the unread
 * count kept by NotificationUtils, and which cards open a browser. putNotification writes
 * server-shaped entries. screen lays out the shown fragment, titles reads the visible row titles,
 * and tap clicks a row and returns the activity it started, or null if none.
 */
package obrodor.mm.csstech.obrodor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import obrodor.mm.csstech.obrodor.R;
import obrodor.mm.csstech.obrodor.TestSupport;
import obrodor.mm.csstech.obrodor.activity.MainActivity;
import obrodor.mm.csstech.obrodor.adapter.CardsAdapter;
import obrodor.mm.csstech.obrodor.utils.NotificationUtils;

@RunWith(RobolectricTestRunner.class)
public class FragmentNotificationsTest {

    private MainActivity mActivity;
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.resetServers();
        TestSupport.useLanguage("en");
    }

    // one child of "notifications" on the Realtime Database, numeric id as the server sends it
    private static void putNotification(int id, String title, String action, String image) {
        Map<String, Object> notification = new HashMap<>();
        notification.put("id", id);
        notification.put("title", title);
        notification.put("body", "body " + title);
        notification.put("card_action", action);
        notification.put("card_url", "https://example.com/" + id);
        notification.put("image_url", image);
        FirebaseDatabase.getInstance().getReference().child("notifications").child(String.valueOf(id)).setValue(notification);
    }

    private View screen() {
        // The view is laid out again on every call, so rows added by a refresh exist before they
        // are read.
        return TestSupport.layOut(TestSupport.shownFragment(mActivity).getView(), 5000);
    }

    private List<String> titles() {
        RecyclerView rv = screen().findViewById(R.id.notifications_recycler_view);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            titles.add(((TextView) rv.getChildAt(i).findViewById(R.id.tvMessageTitle)).getText().toString());
        }
        return titles;
    }

    private Intent tap(int row) {
        ((RecyclerView) screen().findViewById(R.id.notifications_recycler_view)).getChildAt(row).performClick();
        // Null when the click started no activity.
        return shadowOf(mActivity).getNextStartedActivity();
    }

    private void openNotifications() {
        mActivity = TestSupport.startMain();
        mActivity.findViewById(R.id.btn_notification).performClick();
    }

    @Test
    public void firstOpeningListsServerNotificationsRefreshesOpensUrlCardAndResetsCount() throws Exception {
        putNotification(1, "One", "url", "file:///none.png");
        putNotification(2, "Two", null, null);
        // The saved count of 5 stands in for pushes received before opening. Opening replaces it
        // with 2, one for each entry newly stored.
        NotificationUtils.saveNotiCount(mContext, 5);
        openNotifications();
        assertEquals(Arrays.asList("Two", "One"), titles());
        // opening drops the pushes' count; a read counts only what it newly stored
        assertEquals(2, NotificationUtils.getNotificationCount(mContext));

        // pull to refresh adds the new one and updates a changed one in place
        putNotification(3, "Three", null, null);
        // An existing id with a new title updates that row in place. Only id 3 counts as new, so
        // the count becomes 1.
        putNotification(2, "Two again", null, null);
        TestSupport.pullToRefresh(screen());
        assertEquals(Arrays.asList("Three", "Two again", "One"), titles());
        assertEquals(1, NotificationUtils.getNotificationCount(mContext));

        // Row 2 is "One", the only card with action "url" and an image, so it opens ACTION_VIEW on
        // its url.
        Intent browser = tap(2);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/1", browser.getDataString());
    }

    @Test
    public void emptyListShowsNoticeAndOnlyUrlCardsWithImageOpenTheBrowser() throws Exception {
        openNotifications();
        assertEquals(View.VISIBLE, screen().findViewById(R.id.textview_there_is_not_have_a_notification).getVisibility());

        // A url card without an image and a "dn" card with an image both open nothing when tapped.
        putNotification(1, "NoImage", "url", null);
        putNotification(2, "Dn", "dn", "file:///none.png");
        TestSupport.pullToRefresh(screen());
        assertEquals(Arrays.asList("Dn", "NoImage"), titles());
        assertEquals(View.INVISIBLE, screen().findViewById(R.id.textview_there_is_not_have_a_notification).getVisibility());
        assertNull(tap(0));
        assertNull(tap(1));
    }

    @Test
    public void aReusedRowShowsOnlyItsOwnCard() {
        putNotification(1, "Plain", null, null);
        putNotification(2, "Url", "url", "file:///none.png");
        openNotifications();
        RecyclerView rv = screen().findViewById(R.id.notifications_recycler_view);
        CardsAdapter adapter = (CardsAdapter) rv.getAdapter();
        // the row that showed the url card (newest first) is bound again to the plain one
        CardsAdapter.ViewHolder row = adapter.createViewHolder(rv, 0);
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        assertEquals("Plain", row.title.getText().toString());
        assertEquals(View.GONE, row.imgMessage.getVisibility());
        row.itemView.performClick();
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }
}
