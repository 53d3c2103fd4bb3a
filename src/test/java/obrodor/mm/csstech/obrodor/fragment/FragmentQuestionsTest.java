package obrodor.mm.csstech.obrodor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import obrodor.mm.csstech.obrodor.R;
import obrodor.mm.csstech.obrodor.TestSupport;
import obrodor.mm.csstech.obrodor.activity.MainActivity;
import obrodor.mm.csstech.obrodor.helper.HelperSharedPref;
import obrodor.mm.csstech.obrodor.model.Answer;
import obrodor.mm.csstech.obrodor.model.Question;
import obrodor.mm.csstech.obrodor.model.RewardHistory;
import obrodor.mm.csstech.obrodor.model.Vote;
import obrodor.mm.csstech.obrodor.model.VoteHistory;

@RunWith(RobolectricTestRunner.class)
public class FragmentQuestionsTest {

    /**
     * Set by each test from TestSupport.startMain; every helper below reads the fragment this
     * activity shows, so none of them works before that call.
     */
    private MainActivity mActivity;

    @Before
    public void setUp() {
        TestSupport.resetServers();
        // Under English the screens show the second name of each pair, so txt_question_name reads
        // "one" and not "mm one".
        TestSupport.useLanguage("en");
    }

    // a choose-one question with answers a, b, c then a choose-many one with x, y
    private static void addVote(int reward) {
        // The vote pays the given reward in kyats under category "Food", which rewards() reports.
        // The saved answer lists have one slot per answer: three for the first question, two for
        // the second.
        Question one = new Question("mm one", "one", "choose_one_type",
                Arrays.asList(new Answer("mm a", "a"), new Answer("mm b", "b"), new Answer("mm c", "c")));
        Question many = new Question("mm many", "many", "choose_many_type",
                Arrays.asList(new Answer("mm x", "x"), new Answer("mm y", "y")));
        FirebaseFirestore.getInstance().collection("voteQuests").add(new Vote("mm Food", "Food", "mm d", "d", "",
                reward, "kyats", Arrays.asList(one, many), 0, false, null));
    }

    private Fragment current() {
        return TestSupport.shownFragment(mActivity);
    }

    private <T extends View> T view(int id) {
        // Looks the id up in whatever fragment is shown at call time, so after a screen change the
        // same id reaches the new fragment's views.
        return current().getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private RecyclerView laidOut(int id) {
        // Lays the view out 5000 pixels tall first, so the few answer rows of these votes are all
        // bound as children and getChildAt(row) maps straight to an answer.
        return TestSupport.layOut(current().getView(), 5000).findViewById(id);
    }

    // taps the first vote card, then Start on its detail
    private void startVote() {
        TestSupport.tapRow(laidOut(R.id.recycler_topic), 0);
        view(R.id.btn_start).performClick();
    }

    // checks the given answer rows of the shown question, then presses Next
    private void answer(int... rows) {
        for (int row : rows) {
            // The list is laid out again before each click, so a row rebound by the previous click
            // is looked up afresh.
            laidOut(R.id.recycler_answers).getChildAt(row).findViewById(R.id.chb_answer).performClick();
        }
        // With no rows given, this layout is all that runs before Next, which is how a test
        // presses Next with nothing ticked.
        laidOut(R.id.recycler_answers);
        view(R.id.btn_next).performClick();
    }

    private static String rewards() {
        StringBuilder rewards = new StringBuilder();
        for (RewardHistory reward : TestSupport.documents("rewardHistory", RewardHistory.class)) {
            // Each reward becomes "earnedOrFree amount category isCurrentUser;", for example
            // "earned 100 Food true;". getCurrentUser() is dereferenced, so this needs a signed-in
            // user.
            rewards.append(reward.getEarnedOrFree()).append(' ').append(reward.getRewardAmount()).append(' ')
                    .append(reward.getCategoryEng()).append(' ')
                    .append(reward.getUserId().equals(FirebaseAuth.getInstance().getCurrentUser().getUid())).append(';');
        }
        return rewards.toString();
    }

    @Test
    public void questionsNeedAChoiceKeepEachAnswerAndSendGuestToLogin() {
        // The account is created and verified, then signed out, so the vote is taken as a guest
        // who can later sign in with these details.
        TestSupport.signInVerified("a@b.c", "secret");
        FirebaseAuth.getInstance().signOut();
        addVote(100);
        mActivity = TestSupport.startMain();
        startVote();
        // Next with nothing ticked keeps the first question shown and raises the choose-one toast.
        answer();
        assertEquals(mActivity.getString(R.string.vote_choose_one), ShadowToast.getTextOfLatestToast());
        assertEquals("one", text(R.id.txt_question_name));

        // choose-one keeps only the last pick
        answer(0, 1);
        assertEquals("many", text(R.id.txt_question_name));
        answer(0, 1);
        List<VoteHistory> history = new HelperSharedPref(mActivity).loadVoteHistoryList();
        // One saved entry per question, kept through HelperSharedPref while no user is signed in.
        assertEquals(2, history.size());
        // Answers are stored as one 0/1 flag per answer row in row order: ticking rows 0 then 1
        // gives [0, 1, 0].
        assertEquals(Arrays.asList(0, 1, 0), history.get(0).getAnswers());
        // The choose-many question keeps both ticks.
        assertEquals(Arrays.asList(1, 1), history.get(1).getAnswers());

        // the guest signs in and gets the result of the vote
        assertTrue(current() instanceof FragmentLogin);
        ((TextView) view(R.id.txt_email)).setText("a@b.c");
        ((TextView) view(R.id.txt_password)).setText("secret");
        // Signing in from the login screen moves on to the final screen, and the guest's reward is
        // recorded for the now signed-in user, shown by "true".
        view(R.id.btn_sign_in).performClick();
        assertTrue(current() instanceof FragmentQuestionsFinal);
        assertEquals("earned 100 Food true;", rewards());
    }

    @Test
    public void firstCompletionEarnsLaterOnesAreFreeAndWalletShowsTotal() {
        TestSupport.signInVerified("a@b.c", "secret");
        addVote(100);
        mActivity = TestSupport.startMain();
        startVote();
        // One tick per question: row 0 of the choose-one, then row 1 of the choose-many.
        answer(0);
        answer(1);
        assertTrue(current() instanceof FragmentQuestionsFinal);
        // The thank-you line joins "+", the amount, the reward type and the vote_thank_point
        // string, ending in " !".
        assertEquals("+100 kyats " + mActivity.getString(R.string.vote_thank_point) + " !", text(R.id.txt_thank_you_reward));
        // While signed in, answers go to the voteHistory collection: two documents for two
        // questions.
        assertEquals(2, TestSupport.documents("voteHistory", VoteHistory.class).size());

        // Returns to the list for a second run of the same vote.
        view(R.id.btn_vote_others).performClick();
        startVote();
        answer(2);
        answer(0);
        // The repeat run pays nothing, so the reward line is hidden.
        assertEquals(View.GONE, view(R.id.txt_thank_you_reward).getVisibility());
        // The second completion is stored as "free 0" after the earned 100.
        assertEquals("earned 100 Food true;free 0 Food true;", rewards());
        List<VoteHistory> votes = TestSupport.documents("voteHistory", VoteHistory.class);
        // Four documents: two per run.
        assertEquals(4, votes.size());
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), votes.get(3).getUserId());

        ((DrawerLayout) mActivity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // Lets pending main-thread work from opening the drawer run before the balance is read.
        TestSupport.idle();
        // The balance counts only the earned 100, formatted as "100 Ks"; the free record adds
        // nothing.
        assertEquals("100 Ks", ((TextView) mActivity.findViewById(R.id.txt_my_balance)).getText().toString());
    }

    @Test
    public void ticksOfALongChooseManyQuestionSurviveScrollingAndAreAllKept() {
        // Twenty answers, far more rows than a 400-pixel list can bind.
        List<Answer> answers = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            answers.add(new Answer("mm " + i, String.valueOf(i)));
        }
        FirebaseFirestore.getInstance().collection("voteQuests").add(new Vote("mm Long", "Long", "mm d", "d", "", 0,
                "kyats", Collections.singletonList(new Question("mm many", "many", "choose_many_type", answers)), 0, false, null));
        mActivity = TestSupport.startMain();
        startVote();

        // only a few rows fit: tick the first, scroll to the last and tick it, scroll back
        View root = current().getView();
        // At 400 pixels only some rows are bound, which the next assertion checks.
        RecyclerView rv = TestSupport.layOut(root, 400).findViewById(R.id.recycler_answers);
        assertTrue(rv.getChildCount() < 20);
        // Each target position is scrolled to and laid out before its holder is fetched, since a
        // position off screen has no holder and the lookup would give null.
        for (int position : new int[]{0, 19}) {
            rv.scrollToPosition(position);
            TestSupport.layOut(root, 400);
            rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.chb_answer).performClick();
        }
        // Row 0's view is bound again after scrolling back, so its checked state must come from
        // what the screen kept, not from the old view.
        rv.scrollToPosition(0);
        TestSupport.layOut(root, 400);
        assertTrue(((CheckBox) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.chb_answer)).isChecked());

        root.findViewById(R.id.btn_next).performClick();
        // Expected flags: twenty zeros with positions 0 and 19 set to 1.
        List<Integer> expected = new ArrayList<>(Collections.nCopies(20, 0));
        expected.set(0, 1);
        expected.set(19, 1);
        // No user is signed in here, so the single question's answers are read from
        // HelperSharedPref.
        assertEquals(expected, new HelperSharedPref(mActivity).loadVoteHistoryList().get(0).getAnswers());
    }

    @Test
    public void zeroRewardIsRecordedFree() {
        TestSupport.signInVerified("a@b.c", "secret");
        addVote(0);
        mActivity = TestSupport.startMain();
        startVote();
        answer(0);
        answer(0);
        // With a zero reward the final screen still shows its card but hides the reward line.
        assertEquals(View.VISIBLE, view(R.id.card_view_question).getVisibility());
        assertEquals(View.GONE, view(R.id.txt_thank_you_reward).getVisibility());
        // A first completion worth zero is recorded as free, not earned.
        assertEquals("free 0 Food true;", rewards());
    }
}
