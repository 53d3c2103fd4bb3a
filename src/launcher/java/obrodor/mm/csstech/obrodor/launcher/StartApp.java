/*
 * Runs the app's launch path under Robolectric from a plain main(). JUnitCore hands the class to
 * its runner, which calls start(). start() first fills Firestore, the Realtime Database and Auth
 * through fillServers(), then builds LandingActivity from a launcher intent. It advances the main
 * looper until that activity records its start request, and builds MainActivity from that same
 * intent. The decor view is then laid out once at a fixed pixel size, and that one layout serves
 * both printScreen() and the PNG. mOut is set at the top of start(), before anything prints
 * through it.
 */
package obrodor.mm.csstech.obrodor.launcher;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import obrodor.mm.csstech.obrodor.AppConstants;
import obrodor.mm.csstech.obrodor.R;
import obrodor.mm.csstech.obrodor.activity.LandingActivity;
import obrodor.mm.csstech.obrodor.activity.MainActivity;
import obrodor.mm.csstech.obrodor.model.FunnyQuest;
import obrodor.mm.csstech.obrodor.model.FunnyResult;
import obrodor.mm.csstech.obrodor.model.Version;
import obrodor.mm.csstech.obrodor.model.Vote;

/**
 * The start command: Robolectric plays Android. Fills the stand-in servers from sample-data.json,
 * starts LandingActivity as the launcher does, follows its hand-off to MainActivity, prints what
 * the screen shows and saves a PNG of the window. Not a test; main() runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {
    private static final String TAG = "StartApp";
    /**
     * 1080x1920 px is the configured w360dp-h640dp at xxhdpi, whose density is 3 (360 × 3 = 1080,
     * 640 × 3 = 1920), so the manual layout matches the screen the resources were picked for.
     */
    private static final int WIDTH = 1080;
    private static final int HEIGHT = 1920;

    /**
     * Autoflushing UTF-8 stream on file descriptor 1, bypassing System.out, so text in any script
     * reaches the console encoded the same way whatever the platform default is.
     */
    private PrintStream mOut;

    /**
     * sample-data.json as read: one list per collection, the notifications, the account.
     */
    private static class SampleData {
        /**
         * Gson fills these by field name, and a key missing from the JSON leaves its field null,
         * which would make the matching loop in fillServers throw.
         */
        List<Vote> voteQuests;
        List<FunnyQuest> funnyQuests;
        List<FunnyResult> funnyResults;
        Version version;
        List<Map<String, String>> notifications;
        Map<String, String> account;
    }

    public static void main(String[] args) {
        // runClasses runs the single @Test through RobolectricTestRunner, so start() gets the
        // Android environment and the @Config qualifiers; failures are collected in the Result
        // instead of being thrown.
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(TAG + " failed: " + failure.getTrace());
        }
        // Exit code 0 only when nothing failed; System.exit also ends the JVM even if SDK threads
        // are still alive.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        mOut = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        fillServers();

        // The launcher starts the MAIN/LAUNCHER activity in a new task
        Intent launch = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), LandingActivity.class.getName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setup() drives create, start, resume and makes the activity visible, as a real launch
        // would before any timed work is due.
        ActivityController<LandingActivity> landing = Robolectric.buildActivity(LandingActivity.class, launch).setup();

        // Its 2 s hand-off asks for MainActivity
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // Returns the oldest intent the activity passed to startActivity, or null if it started
        // none, hence the assertion.
        Intent next = shadowOf(landing.get()).getNextStartedActivity();
        assertNotNull("LandingActivity started no activity", next);
        mOut.println("LandingActivity -> " + next.getComponent().getShortClassName());

        // Android pauses the splash, shows MainActivity, then ends the finished splash
        landing.pause();
        // Built from the recorded intent itself, so MainActivity sees whatever extras and flags
        // LandingActivity put in it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        landing.stop().destroy();
        // idle() runs work already due, such as tasks posted during MainActivity's setup; idleFor
        // then moves the clock 3 s so work delayed up to that long has run before the screen is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        View decor = main.getWindow().getDecorView();
        // EXACTLY specs force the window to 1080x1920 whatever its own layout parameters say;
        // without measure and layout, nothing would be positioned for printScreen or draw.
        decor.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, WIDTH, HEIGHT);
        printScreen(decor);

        // The window as a PNG
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        // Draws the view tree just laid out; it relies on the layout above, since an unlaid-out
        // decor would leave the bitmap blank.
        decor.draw(new Canvas(bitmap));
        // Resolved against the working directory; mkdirs creates "target" when it is missing.
        File png = new File("target", "screenshot-main.png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        mOut.println("Screenshot: " + png);
    }

    /**
     * Puts the sample data on the pretend servers and leaves the app's user signed out.
     */
    private void fillServers() throws Exception {
        SampleData data;
        // The name is resolved relative to this class's package, so the JSON must sit at the same
        // package path on the classpath; a missing file yields a null stream and the reader
        // construction throws.
        try (Reader reader = new InputStreamReader(StartApp.class.getResourceAsStream("sample-data.json"), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, SampleData.class);
        }
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        // Each add() creates one document with a generated id; the returned tasks are not awaited
        // here.
        for (Vote vote : data.voteQuests) {
            firestore.collection(AppConstants.COLLECTION_VOTE_QUESTS).add(vote);
        }
        for (FunnyQuest quest : data.funnyQuests) {
            firestore.collection(AppConstants.COLLECTION_FUNNY_QUESTS).add(quest);
        }
        for (FunnyResult result : data.funnyResults) {
            firestore.collection(AppConstants.COLLECTION_FUNNY_RESULT).add(result);
        }
        // The version goes in as a single document of its own collection.
        firestore.collection(AppConstants.COLLECTION_VERSION_UPDATE).add(data.version);

        DatabaseReference notifications = FirebaseDatabase.getInstance().getReference().child("notifications");
        for (Map<String, String> notification : data.notifications) {
            // Each notification is stored under its own "id" value, so two entries with the same
            // id leave only the last one.
            notifications.child(notification.get("id")).setValue(notification);
        }

        // A verified email account; the app starts as a guest
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.createUserWithEmailAndPassword(data.account.get("email"), data.account.get("password"));
        // Lets the account-creation task complete on the main looper before the account is looked
        // up by email to be marked verified.
        shadowOf(Looper.getMainLooper()).idle();
        auth.markEmailVerified(data.account.get("email"));
        // The verified account still exists after sign-out, so signing in later with these
        // credentials takes FragmentLogin down its verified branch.
        auth.signOut();
    }

    private void printScreen(View screen) {
        // A missing or non-Toolbar view here throws, failing the run.
        mOut.println("Toolbar: " + ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle());

        RecyclerView recycler = screen.findViewById(R.id.recycler_topic);
        assertNotNull("No vote list", recycler.getAdapter());
        // getItemCount is the adapter's full list, while the loop below sees only the cards
        // actually laid out in the 1920 px height, so the numbered lines can be fewer than this
        // count.
        mOut.println("Vote cards: " + recycler.getAdapter().getItemCount());
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View card = recycler.getChildAt(i);
            // Cards whose coming-soon image is visible get the "[coming soon]" suffix.
            boolean comingSoon = card.findViewById(R.id.img_coming_soon).getVisibility() == View.VISIBLE;
            mOut.println("  " + (i + 1) + ". " + text(card, R.id.txt_topic) + " | " + text(card, R.id.txt_topic_desc)
                    + " | " + text(card, R.id.txt_topic_reward) + (comingSoon ? " | [coming soon]" : ""));
        }

        NavigationView navigation = screen.findViewById(R.id.nav_view);
        // Header index 0; this throws if the drawer has no header view.
        View header = navigation.getHeaderView(0);
        // Balance and points are read only while the wallet layout is visible; otherwise the line
        // says "no wallet".
        boolean wallet = header.findViewById(R.id.layout_wallet).getVisibility() == View.VISIBLE;
        mOut.println("Drawer header: " + text(header, R.id.txt_user_name)
                + (wallet ? " | " + text(header, R.id.txt_my_balance) + " | " + text(header, R.id.txt_my_points) : " | no wallet")
                + " | " + text(navigation, R.id.txt_app_version));
        mOut.println("Bottom bar: " + text(screen, R.id.btn_vote) + " | " + text(screen, R.id.btn_funny_quest)
                + " | " + text(screen, R.id.btn_notification));
    }

    private static String text(View parent, int id) {
        // String.valueOf prints a null text as "null" instead of throwing; a wrong id still fails
        // on the cast or on the null view.
        return String.valueOf(((TextView) parent.findViewById(id)).getText());
    }
}
