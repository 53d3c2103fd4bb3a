package obrodor.mm.csstech.obrodor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import obrodor.mm.csstech.obrodor.activity.MainActivity;
import obrodor.mm.csstech.obrodor.model.RewardHistory;

/**
 * Shared steps for the Robolectric tests: clean pretend servers and data on them, the main looper,
 * a signed-in user, the shown screen and the gestures on it.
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

    /** Stores the chosen language ("en" or "my") as the app keeps it. */
    public static void useLanguage(String language) {
        RuntimeEnvironment.getApplication().getSharedPreferences("key_language", 0).edit()
                .putString("key_language", language).commit();
    }

    /** Lets pending work finish and returns the screen shown in the main activity. */
    public static Fragment shownFragment(MainActivity activity) {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Measures and lays out a screen's root view 1080 wide (lists have no rows before this). */
    public static View layOut(View root, int height) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, height);
        return root;
    }

    /** Pulls a laid-out screen down until its swipeContainer refreshes. */
    public static void pullToRefresh(View root) throws Exception {
        long down = SystemClock.uptimeMillis();
        long time = down;
        float y = 10;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            y += action == MotionEvent.ACTION_MOVE ? 600 : 0;
            root.dispatchTouchEvent(MotionEvent.obtain(down, time += 20, action, 500, y, 0));
        }
        // Robolectric does not draw, so the spinner's end of animation (which calls onRefresh) is played here
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        ViewGroup swipe = root.findViewById(R.id.swipeContainer);
        for (int i = 0; i < swipe.getChildCount(); i++) {
            animationEnd.invoke(swipe.getChildAt(i));
        }
    }

    /** Taps a row of a laid-out list with a finger (the lists listen to touches, not clicks). */
    public static void tapRow(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        long time = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time, action,
                    row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f, 0));
        }
    }

    /** Puts an earned reward of the user on the server and lets it arrive. */
    public static void addReward(String userId, int amount, String type) {
        FirebaseFirestore.getInstance().collection("rewardHistory")
                .add(new RewardHistory(userId, "t", "2020-01-01 10:00:00", amount, type, "c", "c", "earned"));
        idle();
    }

    /** Reads every document of a server collection as the given model. */
    public static <T> List<T> documents(String collection, Class<T> type) {
        Task<QuerySnapshot> task = FirebaseFirestore.getInstance().collection(collection).get();
        idle();
        List<T> documents = new ArrayList<>();
        for (QueryDocumentSnapshot document : task.getResult()) {
            documents.add(document.toObject(type));
        }
        return documents;
    }
}
