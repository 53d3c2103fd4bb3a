package obrodor.mm.csstech.obrodor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;

import org.robolectric.Robolectric;

import obrodor.mm.csstech.obrodor.activity.MainActivity;

/**
 * Shared steps for the Robolectric tests: clean pretend servers, the main looper, a signed-in user.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Empties every stand-in server; call first in each test (their state is static). */
    public static void resetServers() {
        FirebaseFirestore.reset();
        FirebaseDatabase.reset();
        FirebaseAuth.reset();
    }

    /** Runs everything posted to the main thread (server answers, task listeners, delays due). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates an account with a verified email and leaves it signed in. */
    public static void signInVerified(String email, String password) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password);
        idle();
        FirebaseAuth.getInstance().markEmailVerified(email);
    }

    /** Starts MainActivity as Android does and lets its first reads finish. */
    public static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }
}
