/*
 * Drives the funny-quest screens of MainActivity under Robolectric against servers that
 * TestSupport empties before each test. Each test seeds quests and results into Firestore, answers
 * the pages, and checks which question or screen shows next and what history and reward records
 * are left behind. addQuest builds and stores a quest, and openFunnyQuests starts a fresh activity
 * and opens the quest screen. answer ticks a row and presses Next, while text and pref read back
 * the screen and the shared preferences. mActivity is set only by openFunnyQuests, so current,
 * text and answer work only after it has run.
 */
package obrodor.mm.csstech.obrodor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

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
import java.util.List;

import obrodor.mm.csstech.obrodor.R;
import obrodor.mm.csstech.obrodor.TestSupport;
import obrodor.mm.csstech.obrodor.activity.MainActivity;
import obrodor.mm.csstech.obrodor.model.FunnyAnswer;
import obrodor.mm.csstech.obrodor.model.FunnyQuest;
import obrodor.mm.csstech.obrodor.model.FunnyQuestHistory;
import obrodor.mm.csstech.obrodor.model.FunnyQuestion;
import obrodor.mm.csstech.obrodor.model.FunnyResult;
import obrodor.mm.csstech.obrodor.model.RewardHistory;

@RunWith(RobolectricTestRunner.class)
public class FragmentFunnyQuestsTest {

    private MainActivity mActivity;

    @Before
    public void setUp() {
        // Servers are emptied so quests, results and history from one test never reach another.
        // English is selected because the asserted toasts are literal English strings.
        TestSupport.resetServers();
        TestSupport.useLanguage("en");
    }

    // the gender page first, then questions of both genders mixed
    private static void addQuest(int reward) {
        // The first page carries an empty gender. The first test expects m2 to follow m1 for a
        // male answerer, so the capitalised "Male" is treated as male.
        addQuest(reward, new String[][]{{"gender", ""}, {"m1", "male"}, {"f1", "female"}, {"m2", "Male"}, {"f2", "female"}});
    }

    /**
     * Each row of pages gives a question's English name and its gender. Every question gets the
     * same two answers "a" and "b" in that order, so row 0 is "a" and row 1 is "b". The quest is
     * stored in funnyQuests with the given reward in kyats.
     */
    private static void addQuest(int reward, String[][] pages) {
        List<FunnyQuestion> questions = new ArrayList<>();
        for (String[] page : pages) {
            questions.add(new FunnyQuestion("mm " + page[0], page[0], "choose_one_type",
                    Arrays.asList(new FunnyAnswer("mm a", "a"), new FunnyAnswer("mm b", "b")), page[1]));
        }
        FirebaseFirestore.getInstance().collection("funnyQuests").add(new FunnyQuest("Fun", "mm Fun", "d", "mm d",
                "", reward, "kyats", questions, 0, false, null));
    }

    /**
     * Each call starts a new MainActivity, which is how the last test reopens the screen after
     * signing in.
     */
    private void openFunnyQuests() {
        mActivity = TestSupport.startMain();
        mActivity.findViewById(R.id.btn_funny_quest).performClick();
    }

    private Fragment current() {
        return TestSupport.shownFragment(mActivity);
    }

    /**
     * Reads from whichever fragment is shown at call time, so it follows the move from question
     * pages to the final screen.
     */
    private String text(int id) {
        return ((TextView) current().getView().findViewById(id)).getText().toString();
    }

    // checks the answer in the row (none for -1), then taps Next
    private void answer(int row) {
        // A RecyclerView has no child rows until it has been laid out, so the view goes through
        // layOut before a row is looked up. getChildAt then counts visible rows from the top.
        View root = TestSupport.layOut(current().getView(), 3000);
        // A row of -1 skips the tick, so Next is pressed with nothing chosen.
        if (row >= 0) {
            ((RecyclerView) root.findViewById(R.id.recycler_answers)).getChildAt(row)
                    .findViewById(R.id.chb_answer).performClick();
        }
        root.findViewById(R.id.btn_next).performClick();
        // Idling after the tap lets the caller's next assertions see the screen that Next leads
        // to.
        TestSupport.idle();
    }

    private static String pref(String key) {
        // The key names both the preferences file and the entry inside it; a missing entry reads
        // as "".
        return RuntimeEnvironment.getApplication().getSharedPreferences(key, 0).getString(key, "");
    }

    @Test
    public void guestAnswersOnlyTheChosenGenderOnePerPageThenLogsIn() {
        addQuest(10);
        openFunnyQuests();
        assertEquals("gender", text(R.id.txt_question_name));
        // Next without a tick shows the vote_choose_one toast and stays on the gender page.
        answer(-1);
        assertEquals(mActivity.getString(R.string.vote_choose_one), ShadowToast.getTextOfLatestToast());
        assertEquals("gender", text(R.id.txt_question_name));

        // Row 0 on the gender page means male, so f1 and f2 are skipped and only m1 and m2 follow.
        answer(0);
        assertEquals("male", pref("key_funny_gender"));
        assertEquals("m1", text(R.id.txt_question_name));
        answer(1);
        assertEquals("m2", text(R.id.txt_question_name));
        answer(0);
        // A guest who finishes is sent to login with a toast instead of a result.
        assertTrue(current() instanceof FragmentLogin);
        assertEquals("Please login first!", ShadowToast.getTextOfLatestToast());

        // The local history has one entry per answered page. A tick on row 0 is recorded as [1, 0]
        // and a tick on row 1 as [0, 1]. The gender sits on the first entry, and all entries share
        // one transaction id.
        FunnyQuestHistory[] history = new Gson().fromJson(pref("key_funny_history"), FunnyQuestHistory[].class);
        assertEquals(3, history.length);
        // the gender page keeps its own question with the gender ticks
        assertEquals("gender [1, 0]", history[0].getQuestionEng() + " " + history[0].getAnswers());
        assertEquals("m1 [0, 1] m2 [1, 0] male", history[1].getQuestionEng() + " " + history[1].getAnswers()
                + " " + history[2].getQuestionEng() + " " + history[2].getAnswers() + " " + history[0].getGender());
        assertEquals(history[0].getFunnyTransactionId(), history[2].getFunnyTransactionId());
    }

    @Test
    public void resultEarnsOnceSendsHistoryShowsAResultOfTheGenderAndTriesAgain() {
        TestSupport.signInVerified("a@b.c", "secret");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        addQuest(10);
        FirebaseFirestore.getInstance().collection("funnyResults").add(new FunnyResult("he", "mm he", "", "Him", "mm Him", "male"));
        FirebaseFirestore.getInstance().collection("funnyResults").add(new FunnyResult("she", "mm she", "", "Her", "mm Her", "female"));
        openFunnyQuests();
        // Row 1 on the gender page picks female, so f1 and f2 are asked and then the female result
        // "Her" shows.
        answer(1);
        answer(0);
        answer(0);
        assertTrue(current() instanceof FragmentFunnyQuestionFinal);
        assertEquals("+10 kyats " + mActivity.getString(R.string.vote_thank_point) + " !", text(R.id.txt_thank_you_reward));
        assertEquals("Her", text(R.id.txt_funny));
        assertEquals("\" she \"", text(R.id.txt_funny_desc));
        assertEquals(View.VISIBLE, current().getView().findViewById(R.id.btn_vote_others).getVisibility());
        // With a signed-in user the three answers go to the funnyQuestHistory collection, each
        // carrying the user's id, with f2 last.
        List<FunnyQuestHistory> history = TestSupport.documents("funnyQuestHistory", FunnyQuestHistory.class);
        assertEquals(3, history.size());
        assertEquals(uid, history.get(2).getUserId());
        assertEquals("f2", history.get(2).getQuestionEng());

        // a second run of the same quest earns nothing
        current().getView().findViewById(R.id.btn_vote_others).performClick();
        assertTrue(current() instanceof FragmentFunnyQuests);
        assertEquals("gender", text(R.id.txt_question_name));
        // Rows 0, 0, 0 take the male path (gender, m1, m2) and end on "Him". The reward line is
        // hidden on this second run.
        answer(0);
        answer(0);
        answer(0);
        assertEquals(View.GONE, current().getView().findViewById(R.id.txt_thank_you_reward).getVisibility());
        assertEquals("Him", text(R.id.txt_funny));
        // Each reward record is written as earned-or-free, amount and whether it belongs to this
        // user. Example: the first run gives "earned10true" and the repeat gives "free0true".
        StringBuilder rewards = new StringBuilder();
        for (RewardHistory reward : TestSupport.documents("rewardHistory", RewardHistory.class)) {
            rewards.append(reward.getEarnedOrFree()).append(reward.getRewardAmount()).append(uid.equals(reward.getUserId())).append(' ');
        }
        assertEquals("earned10true free0true ", rewards.toString());
        assertEquals(6, TestSupport.documents("funnyQuestHistory", FunnyQuestHistory.class).size());
    }

    @Test
    public void leavingTheResultScreenBeforeTheResultArrivesKeepsTheAppRunning() {
        TestSupport.signInVerified("a@b.c", "secret");
        addQuest(10);
        FirebaseFirestore.getInstance().collection("funnyResults").add(new FunnyResult("he", "mm he", "", "Him", "mm Him", "male"));
        openFunnyQuests();
        // The last page is answered by hand rather than through answer(), so no idle follows. This
        // lets the loop below step the main looper one task at a time.
        answer(0);
        answer(0);
        View root = TestSupport.layOut(current().getView(), 3000);
        ((RecyclerView) root.findViewById(R.id.recycler_answers)).getChildAt(0).findViewById(R.id.chb_answer).performClick();
        root.findViewById(R.id.btn_next).performClick();

        // step until the reward check has answered and the result is asked for, then leave
        FragmentManager manager = mActivity.getSupportFragmentManager();
        Fragment shown = null;
        // Stepping stops at the first task after which the final screen shows a filled reward
        // line. At that point, as the comment above says, the result has been asked for but has
        // not arrived.
        while (!(shown instanceof FragmentFunnyQuestionFinal)
                || ((TextView) shown.getView().findViewById(R.id.txt_thank_you_reward)).getText().length() == 0) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            shown = manager.findFragmentById(R.id.fragment_container);
        }
        // Leaving for the vote screen while the result is still pending must leave FragmentVote
        // shown.
        mActivity.findViewById(R.id.btn_vote).performClick();
        manager.executePendingTransactions();
        assertTrue(current() instanceof FragmentVote);
    }

    @Test
    public void aGenderWithOneQuestionShowsItThenTheResult() {
        TestSupport.signInVerified("a@b.c", "secret");
        // m1 is the only male question here, so a male answerer gets one question before the
        // result.
        addQuest(10, new String[][]{{"gender", ""}, {"m1", "male"}, {"f1", "female"}, {"f2", "female"}, {"f3", "female"}});
        FirebaseFirestore.getInstance().collection("funnyResults").add(new FunnyResult("he", "mm he", "", "Him", "mm Him", "male"));
        openFunnyQuests();
        answer(0);
        assertEquals("m1", text(R.id.txt_question_name));
        answer(1);
        assertTrue(current() instanceof FragmentFunnyQuestionFinal);
        assertEquals("Him", text(R.id.txt_funny));
    }

    @Test
    public void missingQuestsOrResultsToastAndNoRewardMeansFree() {
        // With no quest stored, opening the screen shows the missing-quests toast.
        openFunnyQuests();
        current();
        assertTrue(ShadowToast.showedToast("Can not receive funny quests! Please contact to Acme Team!"));

        TestSupport.signInVerified("a@b.c", "secret");
        // A quest with reward 0 and no funnyResults documents shows the missing-results toast,
        // hides the reward line and records the reward as "free".
        addQuest(0);
        openFunnyQuests();
        answer(1);
        answer(0);
        answer(0);
        assertTrue(ShadowToast.showedToast("Can not receive Funny Results! Please contact to FunVote Team!"));
        assertEquals(View.GONE, current().getView().findViewById(R.id.txt_thank_you_reward).getVisibility());
        assertEquals("free", TestSupport.documents("rewardHistory", RewardHistory.class).get(0).getEarnedOrFree());
    }
}
