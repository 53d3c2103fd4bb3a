/*
 * Opens the profile from the drawer header as a verified, signed-in user and checks the shown
 * name, email and reward totals. It then follows the photo flow: tapping the photo asks for
 * storage permission, a grant opens an image chooser, and a picked image becomes the account's
 * photo URL. pick taps the photo, takes the chooser intent, hands back a result carrying the Uri
 * and idles. openProfile returns the view of the FragmentProfile it opened.
 */
package obrodor.mm.csstech.obrodor.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import obrodor.mm.csstech.obrodor.R;
import obrodor.mm.csstech.obrodor.TestSupport;
import obrodor.mm.csstech.obrodor.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class FragmentProfileTest {

    @Before
    public void setUp() {
        TestSupport.resetServers();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void pick(MainActivity activity, View view, int result, Uri picked) {
        view.findViewById(R.id.img_user).performClick();
        // The chooser is read from the activity's started-for-result intents, and receiveResult
        // returns the answer to the activity the way the system would.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(activity).receiveResult(chooser, result, new Intent().setData(picked));
        TestSupport.idle();
    }

    private static View openProfile(MainActivity activity) {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.layout_header).performClick();
        // The cast throws if the header opened any other fragment, so it also checks the
        // destination.
        return ((FragmentProfile) TestSupport.shownFragment(activity)).getView();
    }

    @Test
    public void headerOpensProfileAndGalleryPickChangesPhoto() {
        TestSupport.signInVerified("aye@example.com", "secret1");
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        user.updateProfile(new UserProfileChangeRequest.Builder().setDisplayName("Aye Aye").build());
        // Two rewards in different units are shown separately, with the ks and points suffixes.
        TestSupport.addReward(user.getUid(), 500, "kyats");
        TestSupport.addReward(user.getUid(), 20, "points");
        MainActivity activity = TestSupport.startMain();
        View view = openProfile(activity);
        assertEquals("Aye Aye", text(view, R.id.txt_user_name));
        assertEquals("aye@example.com", text(view, R.id.txt_email));
        assertEquals("500 " + activity.getString(R.string.ks), text(view, R.id.txt_my_balance));
        assertEquals("20 " + activity.getString(R.string.points), text(view, R.id.txt_my_points));

        // Granting storage first makes the photo tap go straight to the chooser.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A cancelled pick changes nothing, a picked image becomes the photo
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // A cancelled pick leaves the photo null; RESULT_OK with the same Uri sets it.
        pick(activity, view, Activity.RESULT_CANCELED, picked);
        assertNull(user.getPhotoUrl());
        pick(activity, view, Activity.RESULT_OK, picked);
        assertEquals(picked, FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl());
    }

    @Test
    public void photoSavedAfterTheProfileIsLeftKeepsTheAppRunning() {
        TestSupport.signInVerified("aye@example.com", "secret1");
        MainActivity activity = TestSupport.startMain();
        View view = openProfile(activity);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        view.findViewById(R.id.img_user).performClick();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The picked result reaches the activity while the profile is still shown.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(picked));

        // the user goes to the vote screen before the profile update answers
        activity.findViewById(R.id.btn_vote).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        // Idling only after leaving makes the profile update answer after its screen is gone, and
        // the photo must still be saved.
        TestSupport.idle();
        assertEquals(picked, FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl());
    }

    @Test
    public void photoTapAsksForStorageAndOpensTheGalleryOnlyWhenGranted() {
        TestSupport.signInVerified("aye@example.com", "secret1");
        MainActivity activity = TestSupport.startMain();
        View view = openProfile(activity);
        ShadowActivity shadow = shadowOf(activity);
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE};

        // the answer goes back through the activity, as Android hands it; only a grant opens the image chooser
        StringBuilder opened = new StringBuilder();
        // The first pass answers the request with a denial and the second with a grant. Each tap
        // must ask for storage again.
        for (int answer : new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            view.findViewById(R.id.img_user).performClick();
            assertArrayEquals(storage, shadow.getLastRequestedPermission().requestedPermissions);
            Intent dialog = shadow.getNextStartedActivityForResult().intent; // the system's permission dialog
            // The permission answer comes back as the dialog's activity result, with the names and
            // results extras that Android uses.
            shadow.receiveResult(dialog, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, storage)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{answer}));
            ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
            opened.append(next == null ? "nothing" : next.intent.getAction()).append(' ');
        }
        // Nothing is started after the denial, and the chooser opens only after the grant.
        assertEquals("nothing " + Intent.ACTION_CHOOSER + " ", opened.toString());
    }
}
