/*
 * Robolectric tests of MainActivity's screen switching, back-press rules, drawer wallet, update
 * dialog, language toggle and logout. setUp empties every server before each test. Most tests
 * store data first and then start the activity, so its first reads find that data. Helpers drive
 * the navigation drawer and the confirmation dialogs, and idle the main looper after each action
 * so that answers and listeners run before the assertions.
 */
package obrodor.mm.csstech.obrodor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import obrodor.mm.csstech.obrodor.R;
import obrodor.mm.csstech.obrodor.TestSupport;
import obrodor.mm.csstech.obrodor.fragment.FragmentFunnyQuests;
import obrodor.mm.csstech.obrodor.fragment.FragmentNotifications;
import obrodor.mm.csstech.obrodor.fragment.FragmentQuestions;
import obrodor.mm.csstech.obrodor.fragment.FragmentVote;
import obrodor.mm.csstech.obrodor.helper.HelperSharedPref;
import obrodor.mm.csstech.obrodor.helper.JsonHelper;
import obrodor.mm.csstech.obrodor.model.Version;
import obrodor.mm.csstech.obrodor.parser.JsonParser;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Assigned by each test, and replaced whenever a test restarts or rebuilds the activity.
     */
    private MainActivity mActivity;

    @Before
    public void setUp() {
        TestSupport.resetServers();
    }

    /**
     * Moves the paused looper's clock forward by ms and runs every task that falls due by then.
     * TestSupport.idle runs only the tasks already due.
     */
    private void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private Fragment shown() {
        return TestSupport.shownFragment(mActivity);
    }

    /**
     * Reads a TextView in the first header of the navigation drawer, where the user name and
     * wallet totals are shown.
     */
    private String header(int id) {
        NavigationView nav = mActivity.findViewById(R.id.nav_view);
        return ((TextView) nav.getHeaderView(0).findViewById(id)).getText().toString();
    }

    /**
     * Opens the drawer without animation, fires the menu item as a tap would, then runs 500 ms of
     * delayed work so that the screen switch has happened.
     */
    private void menu(int id) {
        NavigationView nav = mActivity.findViewById(R.id.nav_view);
        ((DrawerLayout) mActivity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        nav.getMenu().performIdentifierAction(id, 0);
        later(500);
    }

    private void click(int id) {
        mActivity.findViewById(id).performClick();
        TestSupport.idle();
    }

    private void pref(String key, String value) throws Exception {
        new HelperSharedPref(mActivity).saveToSharedPref(key, value);
    }

    private String pref(String key) {
        return new HelperSharedPref(mActivity).loadStringFromSharedPref(key);
    }

    // Opens a question screen as the vote detail's Start does, on the first bundled vote.
    private void openQuestions() {
        // Reads the bundled vote list, serializes the first vote with Gson under "selected_topic",
        // and swaps the question screen straight into fragment_container, skipping the vote
        // screens.
        String json = new JsonHelper(mActivity).get("json/tbl_vote.json");
        Bundle data = new Bundle();
        data.putString("selected_topic", new Gson().toJson(JsonParser.getVotes(json).get(0)));
        Fragment questions = new FragmentQuestions();
        questions.setArguments(data);
        mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, questions).commit();
        TestSupport.idle();
    }

    /**
     * Fails if the latest dialog is not an AlertDialog or is no longer showing, so each call
     * checks that a confirmation was actually asked.
     */
    private AlertDialog confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private void answer(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        TestSupport.idle();
    }

    private String uid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /**
     * Expects the amount, a space and the unit string. For example, 805 kyats must read "805"
     * followed by a space and R.string.ks.
     */
    private void assertWallet(int kyats, int points) {
        assertEquals(kyats + " " + mActivity.getString(R.string.ks), header(R.id.txt_my_balance));
        assertEquals(points + " " + mActivity.getString(R.string.points), header(R.id.txt_my_points));
    }

    /**
     * Stores a Version with the given code and force flag before starting MainActivity, so the
     * activity's version check sees it. The installed version code is 146.
     */
    private void version(int code, boolean force) {
        FirebaseFirestore.getInstance().collection("version").add(new Version("9.9", code, "mm text", "en text",
                "http://example.com/app.apk", "https://play.example.com/app", force));
        TestSupport.idle();
        mActivity = TestSupport.startMain();
    }

    @Test
    public void mainScreenSwitchesScreensAndConfirmsLeavingQuestions() {
        mActivity = TestSupport.startMain();
        assertNotNull(mActivity.getSupportActionBar());
        assertEquals(mActivity.getString(R.string.menu_guest), header(R.id.txt_user_name));
        // With no user signed in, the header shows the guest label and the vote screen is the
        // first one shown.
        assertTrue(shown() instanceof FragmentVote);

        click(R.id.btn_notification);
        assertTrue(shown() instanceof FragmentNotifications);
        menu(R.id.nav_funny_quest);
        assertTrue(shown() instanceof FragmentFunnyQuests);
        menu(R.id.nav_vote);
        // Leaving the funny quests screen needs confirmation
        answer(confirm(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(shown() instanceof FragmentVote);

        // On a question screen, every way of leaving asks first: No keeps the questions, Yes
        // carries out the switch.
        openQuestions();
        click(R.id.btn_notification);
        answer(confirm(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(shown() instanceof FragmentQuestions);
        click(R.id.btn_notification);
        answer(confirm(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(shown() instanceof FragmentNotifications);
    }

    @Test
    public void backPressRules() throws Exception {
        mActivity = TestSupport.startMain();
        DrawerLayout drawer = mActivity.findViewById(R.id.drawer_layout);
        click(R.id.btn_notification);

        // Drawer open: only closes it (the closing slide never settles here)
        drawer.openDrawer(GravityCompat.START, false);
        // Each back press is followed by an idle so that the fragment transaction has run before
        // the shown screen is checked.
        mActivity.onBackPressed();
        TestSupport.idle();
        assertTrue(shown() instanceof FragmentNotifications);
        assertFalse(mActivity.isFinishing());
        drawer.closeDrawer(GravityCompat.START, false);

        // Another screen: back to the vote screen
        mActivity.onBackPressed();
        TestSupport.idle();
        assertTrue(shown() instanceof FragmentVote);

        // A question screen: asks first
        openQuestions();
        mActivity.onBackPressed();
        answer(confirm(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(shown() instanceof FragmentVote);

        // Vote screen: the app ends and forgets the answers
        pref("key_vote_history", "[{}]");
        mActivity.onBackPressed();
        assertTrue(mActivity.isFinishing());
        assertEquals("", pref("key_vote_history"));
    }

    /**
     * Checks how the drawer sums this user's rewards into kyats and points.
     */
    @Test
    public void drawerWalletSumsUsersRewards() {
        TestSupport.signInVerified("aye@example.com", "secret1");
        TestSupport.addReward(uid(), 500, "kyats");
        TestSupport.addReward(uid(), 20, "Points");
        // Another user's reward must be left out of the totals.
        TestSupport.addReward("someone-else", 999, "kyats");
        mActivity = TestSupport.startMain();
        assertWallet(500, 20);

        // Live: a new reward and one counting in both
        TestSupport.addReward(uid(), 300, "kyats");
        TestSupport.addReward(uid(), 5, "kyats_points");
        // The kyats_points reward adds to both totals: 500 + 300 + 5 = 805 kyats and 20 + 5 = 25
        // points. The totals update live, without restarting the activity.
        assertWallet(805, 25);

        // Opening the drawer listens afresh without counting twice
        ((DrawerLayout) mActivity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        TestSupport.idle();
        assertWallet(805, 25);

        // Totals of 0 or less show 0
        TestSupport.resetServers();
        TestSupport.signInVerified("bo@example.com", "secret1");
        // A negative total, here -50 kyats, is shown as 0.
        TestSupport.addReward(uid(), -50, "kyats");
        mActivity = TestSupport.startMain();
        assertWallet(0, 0);

        // A guest sees 0 whatever the server holds
        FirebaseAuth.getInstance().signOut();
        // A guest sees 0, even though this reward and the earlier ones are still on the server.
        TestSupport.addReward("someone-else", 700, "kyats");
        mActivity = TestSupport.startMain();
        assertWallet(0, 0);

        // Signed in within the running app: the drawer sums only this user's rewards
        TestSupport.signInVerified("cy@example.com", "secret1");
        // Only the new user's 40 kyats count; the earlier users' rewards stay on the server but
        // are not summed.
        TestSupport.addReward(uid(), 40, "kyats");
        ((DrawerLayout) mActivity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        TestSupport.idle();
        assertWallet(40, 0);
    }

    @Test
    public void endedActivityShowsNoUpdateAndHearsNoPush() {
        FirebaseFirestore.getInstance().collection("version").add(new Version("9.9", 150, "mm text", "en text",
                "http://example.com/app.apk", "https://play.example.com/app", false));
        TestSupport.idle();
        // Version 150 is newer than the installed one, but the activity only gets as far as start
        // before the pending answers are run.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        mActivity = controller.get();
        assertNull(ShadowDialog.getLatestDialog());
        // finished before the version answer (and the vote list) arrives
        mActivity.finish();
        controller.pause().stop().destroy();
        // The answers are delivered after destroy, so no dialog may appear, and the push receiver
        // must already be unregistered.
        TestSupport.idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(shadowOf(mActivity.getApplication()).getReceiversForIntent(new Intent("FCM_NOTIFICATION"))
                .contains(mActivity.broadcastReceiver));
    }

    @Test
    public void updateDialogOpensDownloadPages() {
        // Version 147 is newer and not forced, so the dialog appears and can be cancelled. With no
        // language saved, it shows the Version's "mm text".
        version(147, false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).isCancelable());
        assertEquals("mm text", ((TextView) dialog.findViewById(R.id.txt_update_version)).getText().toString());

        // Each button starts an ACTION_VIEW intent on its own address: the direct download link
        // first, then the store page.
        dialog.findViewById(R.id.btn_direct_download).performClick();
        Intent direct = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, direct.getAction());
        assertEquals(Uri.parse("http://example.com/app.apk"), direct.getData());
        dialog.findViewById(R.id.btn_play_store).performClick();
        assertEquals(Uri.parse("https://play.example.com/app"), shadowOf(mActivity).getNextStartedActivity().getData());
    }

    @Test
    public void updateDialogOnlyForNewerVersionAndForcedOneStays() {
        // Same version as installed (146): no dialog
        version(146, true);
        assertNull(ShadowDialog.getLatestDialog());

        // Cleared first, so the only Version on the server is 150. Being forced, its dialog cannot
        // be cancelled.
        TestSupport.resetServers();
        version(150, true);
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
    }

    @Test
    public void languageItemTogglesAndRestarts() {
        mActivity = TestSupport.startMain();
        String[] labels = new String[2];
        // The first pick switches from the default Burmese to English and saves "en"; the second
        // switches back and saves "my". After each pick, the activity is rebuilt from the restart
        // intent and its vote button label is read.
        for (int i = 0; i < 2; i++) {
            menu(R.id.nav_language);
            Intent restart = shadowOf(mActivity).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
            assertEquals(i == 0 ? "en" : "my", pref("key_language"));
            mActivity = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
            TestSupport.idle();
            labels[i] = ((TextView) mActivity.findViewById(R.id.btn_vote)).getText().toString();
        }
        assertEquals("Vote", labels[0]);
        assertEquals("မဲပေးရန်", labels[1]);
    }

    @Test
    public void logoutSignsOutClearsAndRestarts() throws Exception {
        TestSupport.signInVerified("aye@example.com", "secret1");
        mActivity = TestSupport.startMain();
        pref("key_user", "aye");
        pref("key_vote_history", "[{}]");
        NavigationView nav = mActivity.findViewById(R.id.nav_view);
        // The logout item is visible only because a user is signed in.
        assertTrue(nav.getMenu().findItem(R.id.nav_logout).isVisible());

        menu(R.id.nav_logout);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("", pref("key_user"));
        assertEquals("", pref("key_vote_history"));
        assertEquals(mActivity.getString(R.string.logout_success), ShadowToast.getTextOfLatestToast());
        Intent restart = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // assertEquals on the whole flag set means the restart intent carries only NEW_TASK and
        // CLEAR_TASK.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
    }
}
