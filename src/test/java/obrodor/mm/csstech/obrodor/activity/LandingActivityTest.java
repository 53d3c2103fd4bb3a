/*
 * Robolectric tests for the splash screen: which language it applies and saves, and that it opens
 * MainActivity after its delay. Each test starts by emptying the servers. The land helper builds a
 * fresh LandingActivity and joins three observations with slashes: the menu_vote text, the default
 * locale's language and the saved key_language. One assertEquals can then check all three
 * together.
 */
package obrodor.mm.csstech.obrodor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Locale;

import obrodor.mm.csstech.obrodor.R;
import obrodor.mm.csstech.obrodor.TestSupport;
import obrodor.mm.csstech.obrodor.helper.HelperSharedPref;

@RunWith(RobolectricTestRunner.class)
public class LandingActivityTest {

    @Before
    public void setUp() {
        TestSupport.resetServers();
    }

    // Starts the splash with the given saved language (null: none) and returns the menu_vote text
    private String land(String saved) {
        if (saved != null) {
            TestSupport.useLanguage(saved);
        }
        // setup drives the activity through create, start and resume, so the language choice has
        // run before the strings are read.
        LandingActivity activity = Robolectric.buildActivity(LandingActivity.class).setup().get();
        // For example, with "en" saved this returns "Vote/en/en".
        return activity.getString(R.string.menu_vote) + "/" + Locale.getDefault().getLanguage()
                + "/" + new HelperSharedPref(activity).loadStringFromSharedPref("key_language");
    }

    @Test
    public void splashAppliesBurmeseAndOpensMainAfterTwoSeconds() throws Exception {
        // No language is saved in this test, so the activity falls back to Burmese and saves "my".
        LandingActivity activity = Robolectric.buildActivity(LandingActivity.class).setup().get();
        assertEquals("မဲပေးရန်", activity.getString(R.string.menu_vote));
        assertEquals("my", new HelperSharedPref(activity).loadStringFromSharedPref("key_language"));

        // The two idleFor calls bracket a 2000 ms delay: nothing has started at 1900 ms, and
        // MainActivity has started by 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlyEnglishValueGivesEnglish() {
        assertEquals("Vote/en/en", land("en"));
        // Any saved value other than "en" gives Burmese and is replaced by "my".
        assertEquals("မဲပေးရန်/my/my", land("fr"));
        assertEquals("မဲပေးရန်/my/my", land(""));
    }
}
