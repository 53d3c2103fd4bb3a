/*
 * Robolectric tests of the vote list and the vote detail screen. Votes are added to "voteQuests"
 * and MainActivity is started. The cards of recycler_topic are then read as "title|reward"
 * strings, with "|soon" added when the coming-soon badge shows. The tests check four things: the
 * order and labels of the cards, the JSON copy of the list kept in shared preferences under
 * "key_vote", pull to refresh, and which cards open a detail. They also cover the toast and
 * stopped spinner when there are no votes, and the earned notice that the detail shows from
 * rewardHistory.
 */
package obrodor.mm.csstech.obrodor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import obrodor.mm.csstech.obrodor.R;
import obrodor.mm.csstech.obrodor.TestSupport;
import obrodor.mm.csstech.obrodor.activity.MainActivity;
import obrodor.mm.csstech.obrodor.model.Answer;
import obrodor.mm.csstech.obrodor.model.Question;
import obrodor.mm.csstech.obrodor.model.RewardHistory;
import obrodor.mm.csstech.obrodor.model.Vote;

@RunWith(RobolectricTestRunner.class)
public class FragmentVoteTest {

    private MainActivity mActivity;

    @Before
    public void setUp() {
        TestSupport.resetServers();
        TestSupport.useLanguage("en");
    }

    /**
     * Each vote gets two choose-one questions, "first" and "second", with one answer each.
     * comingSoon 1 shows the badge, and expiredDate may be null or any string, even one that is
     * not a date.
     */
    private static void addVote(String name, int amount, String type, int comingSoon, String expiredDate) {
        List<Question> questions = new ArrayList<>();
        for (String q : new String[]{"first", "second"}) {
            questions.add(new Question("mm " + q, q, "choose_one_type", Collections.singletonList(new Answer("mm a", "a"))));
        }
        FirebaseFirestore.getInstance().collection("voteQuests").add(new Vote("mm " + name, name, "mm desc " + name,
                "desc " + name, "", amount, type, questions, comingSoon, false, expiredDate));
    }

    private Fragment current() {
        return TestSupport.shownFragment(mActivity);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private RecyclerView votes() {
        // A 5000-pixel layout binds every card of these short lists, so cards() sees the whole
        // list.
        return TestSupport.layOut(current().getView(), 5000).findViewById(R.id.recycler_topic);
    }

    // "title|reward" of each card in list order, "|soon" when the coming-soon badge shows
    private List<String> cards() {
        RecyclerView rv = votes();
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            boolean soon = row.findViewById(R.id.img_coming_soon).getVisibility() == View.VISIBLE;
            cards.add(text(row, R.id.txt_topic) + "|" + text(row, R.id.txt_topic_reward) + (soon ? "|soon" : ""));
        }
        return cards;
    }

    private void tap(int position) {
        TestSupport.tapRow(votes(), position);
    }

    @Test
    public void voteListSortsCachesRefreshesAndOpensOnlyActiveVotes() throws Exception {
        // Added out of order: an expired vote, a coming-soon vote without a date, and an active
        // vote with a far-future date.
        addVote("Old", 100, "kyats", 0, "2000-01-01");
        addVote("Soon", 5, "points", 1, null);
        addVote("Now", 200, "kyats", 0, "2999-12-31");
        mActivity = TestSupport.startMain();
        // Active votes come first, then coming soon, then expired. An expired card shows "Expired"
        // instead of its reward, kyats show as "Ks" and points as "Points".
        assertEquals(Arrays.asList("Now|200 Ks", "Soon|5 Points|soon", "Old|Expired"), cards());
        // The cached JSON holds the votes in the displayed order, with the expired flag set on the
        // vote dated 2000.
        Vote[] cached = new Gson().fromJson(RuntimeEnvironment.getApplication()
                .getSharedPreferences("key_vote", 0).getString("key_vote", ""), Vote[].class);
        assertEquals("Now Soon Old", cached[0].getVoteCategoryEng() + " " + cached[1].getVoteCategoryEng()
                + " " + cached[2].getVoteCategoryEng());
        assertTrue(cached[2].isExpired());

        // pull to refresh fetches again
        addVote("New", 1, "kyats", 0, null);
        // After the new fetch, "New" (null date, 1 kyat) sits between Now and Soon.
        TestSupport.pullToRefresh(TestSupport.layOut(current().getView(), 5000));
        assertEquals(Arrays.asList("Now|200 Ks", "New|1 Ks", "Soon|5 Points|soon", "Old|Expired"), cards());

        // coming soon and expired ignore taps, an active vote opens its detail
        tap(2);
        tap(3);
        assertTrue(current() instanceof FragmentVote);
        // Position 1 is "New", the active vote added by the refresh, so its detail opens.
        tap(1);
        assertTrue(current() instanceof FragmentVoteDetail);
        assertEquals("desc New", text(current().getView(), R.id.txt_topic_desc));
    }

    @Test
    public void sortingRulesAndCardLabels() {
        // SoonPast shows as coming soon, not expired, despite its past date. Bad's date cannot be
        // read, yet it is not expired. NoDate's empty reward type leaves the bare amount "7".
        addVote("SoonPast", 3, "kyats", 1, "2000-01-01");
        addVote("Past", 4, "points", 0, "2000-01-01");
        addVote("Bad", 5, "points", 0, "someday");
        addVote("NoDate", 7, "", 0, null);
        addVote("Future", 8, "kyats", 0, "2999-01-01");
        mActivity = TestSupport.startMain();
        // Expected order: the three active votes, then the coming-soon one, then the expired one.
        assertEquals(Arrays.asList("Bad|5 Points", "NoDate|7", "Future|8 Ks", "SoonPast|3 Ks|soon", "Past|Expired"), cards());
    }

    @Test
    public void noVotesStopTheSpinnerAndADetailWithoutAVoteShowsTheAppName() {
        mActivity = TestSupport.startMain();
        // With no votes, the list toasts this message and the refresh spinner is stopped.
        assertTrue(ShadowToast.showedToast("Can not receive Votes! Please contact to PhyayMal Team!"));
        assertFalse(((SwipeRefreshLayout) current().getView().findViewById(R.id.swipeContainer)).isRefreshing());

        // A detail fragment made without a vote still opens and titles the activity with the app
        // name.
        mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new FragmentVoteDetail()).commit();
        assertTrue(current() instanceof FragmentVoteDetail);
        assertEquals(mActivity.getString(R.string.app_name), mActivity.getTitle().toString());
    }

    @Test
    public void voteDetailShowsEarnedNoticeOnlyWhenEarnedAndStartsFirstQuestion() {
        TestSupport.signInVerified("a@b.c", "secret");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The signed-in user already holds an earned Food reward and a free Drink reward.
        FirebaseFirestore.getInstance().collection("rewardHistory")
                .add(new RewardHistory(uid, "t1", "d", 100, "kyats", "mm Food", "Food", "earned"));
        FirebaseFirestore.getInstance().collection("rewardHistory")
                .add(new RewardHistory(uid, "t2", "d", 0, "", "mm Drink", "Drink", "free"));
        addVote("Food", 100, "kyats", 0, null);
        addVote("Drink", 100, "kyats", 0, null);
        mActivity = TestSupport.startMain();

        // Position 1 is Drink; a free record shows no earned notice.
        tap(1);
        assertEquals(View.GONE, current().getView().findViewById(R.id.txt_topic_notice).getVisibility());
        // Back returns to the list so the other card can be tapped.
        mActivity.onBackPressed();
        tap(0);
        View detail = current().getView();
        assertEquals("desc Food", text(detail, R.id.txt_topic_desc));
        // Food was earned before, so the notice shows reward_already_earned.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.txt_topic_notice).getVisibility());
        assertEquals(mActivity.getString(R.string.reward_already_earned), text(detail, R.id.txt_topic_notice));

        // Start opens the questions at the vote's first question.
        detail.findViewById(R.id.btn_start).performClick();
        assertTrue(current() instanceof FragmentQuestions);
        assertEquals("first", text(current().getView(), R.id.txt_question_name));
    }
}
