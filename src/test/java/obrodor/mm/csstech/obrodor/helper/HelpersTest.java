package obrodor.mm.csstech.obrodor.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import obrodor.mm.csstech.obrodor.TestSupport;
import obrodor.mm.csstech.obrodor.model.FCMNotification;
import obrodor.mm.csstech.obrodor.model.FunnyResult;
import obrodor.mm.csstech.obrodor.model.Vote;
import obrodor.mm.csstech.obrodor.parser.JsonParser;
import obrodor.mm.csstech.obrodor.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.resetServers();
    }

    @Test
    public void bundledVotesParseAndBrokenTextKeepsTheVotesBeforeTheBreak() {
        // The asset json/tbl_vote.json holds two votes, Favourite Food and then Sports.
        String json = new JsonHelper(mContext).get("json/tbl_vote.json");
        List<Vote> votes = JsonParser.getVotes(json);
        assertEquals(2, votes.size());
        Vote food = votes.get(0);
        assertEquals("Favourite Food 100 kyats", food.getVoteCategoryEng() + " " + food.getVoteRewardAmount() + " " + food.getVoteRewardType());
        assertEquals(2, food.getQuestionList().size());
        assertEquals("Fried rice", food.getQuestionList().get(0).getAnswerList().get(1).getAnswerNameEng());
        assertEquals("choose_many_type", food.getQuestionList().get(1).getQuestionType());
        assertEquals("Sports", votes.get(1).getVoteCategoryEng());

        // the second vote lacks a key: the first one is kept
        List<Vote> partial = JsonParser.getVotes(json.replace("\"reward_amount\": 50,", ""));
        assertEquals(1, partial.size());
        assertEquals("Favourite Food", partial.get(0).getVoteCategoryEng());
        // A missing asset gives an empty list.
        assertEquals(0, JsonParser.getVotes(new JsonHelper(mContext).get("json/missing.json")).size());
    }

    private static FCMNotification message(String id, String title) {
        FCMNotification message = new FCMNotification("body " + title, title);
        message.id = id;
        return message;
    }

    private static String ids(List<FCMNotification> messages) {
        StringBuilder ids = new StringBuilder();
        for (FCMNotification message : messages) {
            ids.append(message.id).append(':').append(message.title).append(' ');
        }
        return ids.toString().trim();
    }

    @Test
    public void messageStoreInsertsUpdatesInPlaceHidesDeletedAndListsNewestFirst() {
        DBHelper db = new DBHelper(mContext);
        // Inserted as 2, 10, 3 but listed as 10, 3, 2: ids are ordered as numbers, since as text
        // the order would be 3, 2, 10.
        db.insertMessage(message("2", "b"));
        db.insertMessage(message("10", "j"));
        db.insertMessage(message("3", "c"));
        // isMessageExists gives 1 for a stored id and 0 otherwise.
        assertEquals(1, db.isMessageExists("10"));
        assertEquals(0, db.isMessageExists("4"));
        assertEquals("10:j 3:c 2:b", ids(db.getMessages()));

        // The update rewrites the row for id 3 in place, keeping its position in the list.
        db.updateMessage(message("3", "c2"));
        assertEquals("10:j 3:c2 2:b", ids(db.getMessages()));

        // Deleting id 10 drops it from getMessages and from the count, yet isMessageExists still
        // reports 1 for it.
        db.deleteMessage(10);
        assertEquals("3:c2 2:b", ids(db.getMessages()));
        assertEquals(2, db.getMessagesCount());
        assertEquals(1, db.isMessageExists("10"));
    }

    @Test
    public void prefsRejectUnknownTypesAndUtilsRules() throws Exception {
        HelperSharedPref pref = new HelperSharedPref(mContext);
        // Both an ArrayList and null must make saveToSharedPref throw, leaving the key_odd
        // preferences empty.
        for (Object bad : new Object[]{new ArrayList<String>(), null}) {
            try {
                pref.saveToSharedPref("key_odd", bad);
                fail("stored " + bad);
            } catch (Exception expected) {
                assertTrue(mContext.getSharedPreferences("key_odd", 0).getAll().isEmpty());
            }
        }

        // only a verified password account counts as logged in
        assertFalse(Utils.isLogined(mContext));
        // The new account is signed in but unverified, so it does not count yet.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("a@b.c", "secret");
        TestSupport.idle();
        assertFalse(Utils.isLogined(mContext));
        FirebaseAuth.getInstance().markEmailVerified("a@b.c");
        assertTrue(Utils.isLogined(mContext));

        // afternoon hours are written 13-23
        TimeZone zone = TimeZone.getDefault();
        try {
            // Picks a zone whose local hour is 15 right now. For example, at UTC hour 9 the offset
            // is (15 - 9 + 24) % 24 = 6 hours.
            long utcHour = System.currentTimeMillis() / 3600000 % 24;
            TimeZone.setDefault(new SimpleTimeZone((int) ((15 - utcHour + 24) % 24) * 3600000, "x"));
            // Characters 11 and 12 hold the hour, so an afternoon written in 12-hour form, such as
            // 03, fails the test.
            int hour = Integer.parseInt(Utils.getTodayDate().substring(11, 13));
            assertTrue(Utils.getTodayDate(), Utils.getTodayDate().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d") && hour >= 13);
        } finally {
            // Restores the zone so later tests run in the usual one.
            TimeZone.setDefault(zone);
        }

        List<FunnyResult> results = Arrays.asList(new FunnyResult(), new FunnyResult(), new FunnyResult());
        Set<FunnyResult> picked = new HashSet<>();
        // 100 draws must return each of the three results at least once; with an even pick, the
        // chance of missing one is about 3 × (2/3)^100.
        for (int i = 0; i < 100; i++) {
            picked.add(Utils.getRandomResult(mContext, results));
        }
        assertEquals(new HashSet<>(results), picked);
    }
}
