package obrodor.mm.csstech.obrodor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import obrodor.mm.csstech.obrodor.R;
import obrodor.mm.csstech.obrodor.TestSupport;
import obrodor.mm.csstech.obrodor.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class FragmentLoginTest {

    private MainActivity mActivity;

    @Before
    public void setUp() {
        TestSupport.resetServers();
        // a verified account, signed out
        TestSupport.signInVerified("a@b.c", "secret");
        FirebaseAuth.getInstance().signOut();
    }

    private Fragment current() {
        return TestSupport.shownFragment(mActivity);
    }

    /**
     * The generic return type lets callers use the result as any View subtype without a cast; the
     * lookup uses the fragment shown at call time.
     */
    private <T extends View> T view(int id) {
        return current().getView().findViewById(id);
    }

    // the guest taps the drawer header
    private void openLogin() {
        mActivity = TestSupport.startMain();
        // Checking the fragment here means every test that calls this starts from FragmentLogin.
        mActivity.findViewById(R.id.layout_header).performClick();
        assertTrue(current() instanceof FragmentLogin);
    }

    // fills the email (and the password unless null), presses the button
    private void enter(String email, String password, int button) {
        ((TextView) view(R.id.txt_email)).setText(email);
        // A null password leaves that field untouched, which the reset-password calls rely on.
        if (password != null) {
            ((TextView) view(R.id.txt_password)).setText(password);
        }
        view(button).performClick();
        TestSupport.idle();
    }

    private String error(int id) {
        CharSequence error = ((TextView) view(id)).getError();
        // Null means the field shows no error, so assertNull can confirm that a field passed.
        return error == null ? null : error.toString();
    }

    @Test
    public void verifiedAccountSignsInFromGuestHeaderAndMainRestarts() {
        openLogin();
        enter("a@b.c", "secret", R.id.btn_sign_in);
        Intent next = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Exact equality means the restart carries these two flags and no others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertEquals("a@b.c", FirebaseAuth.getInstance().getCurrentUser().getEmail());
    }

    @Test
    public void signInAndRegisterReportEachProblem() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("new@b.c", "pw");
        openLogin();
        FirebaseAuth.getInstance().signOut();
        String required = mActivity.getString(R.string.error_field_required);
        enter("", "", R.id.btn_sign_in);
        assertEquals(required, error(R.id.txt_email));
        assertEquals(required, error(R.id.txt_password));
        // A malformed email gets the invalid-email error, while the one-letter password gets no
        // error.
        enter("abc", "x", R.id.btn_sign_in);
        assertEquals(mActivity.getString(R.string.error_invalid_email), error(R.id.txt_email));
        assertNull(error(R.id.txt_password));

        enter("a@b.c", "wrong", R.id.btn_sign_in);
        assertEquals("Fail to login, please check your email and password", ShadowToast.getTextOfLatestToast());
        // Signing in to an unverified account shows the resend toast and leaves no one signed in.
        enter("new@b.c", "pw", R.id.btn_sign_in);
        assertEquals("Please verify your email first. We sent the verification mail again.", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        enter("other@b.c", "pw2", R.id.btn_register);
        assertEquals("Please check your email to verify your account", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // Registering the same email a second time fails, and the login form stays visible.
        enter("other@b.c", "pw2", R.id.btn_register);
        assertEquals("Fail to register", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view(R.id.layout_login).getVisibility());
    }

    @Test
    public void forgotPasswordMailsKnownEmailAndReturnsToLogin() {
        openLogin();
        view(R.id.txt_forgot_password).performClick();
        assertTrue(current() instanceof FragmentResetPassword);
        enter("a@b.c", null, R.id.btn_reset_password);
        assertEquals("Please check your email to reset new password", ShadowToast.getTextOfLatestToast());
        assertTrue(current() instanceof FragmentLogin);
    }

    @Test
    public void resetAnsweredAfterTheAppIsHiddenOrTheScreenLeftKeepsTheAppRunning() {
        // A controller is built here instead of using startMain, so the test can pause, stop and
        // restart the activity itself.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        mActivity = controller.get();
        mActivity.findViewById(R.id.layout_header).performClick();

        // hidden while the mail is sent: back in the app, the login screen shows
        view(R.id.txt_forgot_password).performClick();
        ((TextView) view(R.id.txt_email)).setText("a@b.c");
        view(R.id.btn_reset_password).performClick();
        // The activity is hidden and its state saved before idling lets the reset answer arrive.
        // After the restart, the login screen is expected.
        controller.pause().stop().saveInstanceState(new Bundle());
        TestSupport.idle();
        controller.restart().resume();
        assertTrue(current() instanceof FragmentLogin);

        // left before the mail is sent, or before the unknown email is refused: the vote screen stays
        for (String email : new String[]{"a@b.c", "x@y.z"}) {
            mActivity.findViewById(R.id.layout_header).performClick();
            view(R.id.txt_forgot_password).performClick();
            ((TextView) view(R.id.txt_email)).setText(email);
            view(R.id.btn_reset_password).performClick();
            mActivity.onBackPressed();
            mActivity.getSupportFragmentManager().executePendingTransactions();
            assertTrue(current() instanceof FragmentVote);
        }
    }

    @Test
    public void resetPasswordChecksTheFieldAndReportsUnknownEmail() {
        openLogin();
        view(R.id.txt_forgot_password).performClick();
        // The reset screen checks the email the same way sign-in does, and an unknown address
        // leaves the form on screen.
        enter("", null, R.id.btn_reset_password);
        assertEquals(mActivity.getString(R.string.error_field_required), error(R.id.txt_email));
        enter("abc", null, R.id.btn_reset_password);
        assertEquals(mActivity.getString(R.string.error_invalid_email), error(R.id.txt_email));
        enter("x@y.z", null, R.id.btn_reset_password);
        assertEquals("Fail to reset new password", ShadowToast.getTextOfLatestToast());
        assertTrue(current() instanceof FragmentResetPassword);
        assertEquals(View.VISIBLE, view(R.id.layout_reset_password).getVisibility());
    }
}
