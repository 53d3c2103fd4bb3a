/*
 * Lets the user ask Firebase Authentication to email a password-reset link, then returns to the
 * login screen. A button click validates the typed address, hides the form behind a progress view
 * and sends the request. The async listeners then restore the form and show a toast, and on
 * success swap in FragmentLogin. The fields hold the views and FirebaseAuth found in onCreateView,
 * and the address most recently submitted.
 */
package obrodor.mm.csstech.obrodor.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

import obrodor.mm.csstech.obrodor.R;
import obrodor.mm.csstech.obrodor.helper.HelperSharedPref;
import obrodor.mm.csstech.obrodor.utils.FontUtil.EnglishFonts;
import obrodor.mm.csstech.obrodor.utils.FontUtil.Pyidaungsutext;

public class FragmentResetPassword extends Fragment {

    private AutoCompleteTextView mEmailView;
    private Button btnResetPassword;
    private View mProgressView;
    private View mResetPasswordFormView;
    /**
     * Set by attemptResetPassword just before passwordReset runs, which sends whatever address
     * this holds.
     */
    private String mEmail;
    private FirebaseAuth mAuth;
    private LinearLayout layoutMain;

    private static final String TAG = "FragmentResetPassword";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reset_password,container,false);

        mEmailView = view.findViewById(R.id.txt_email);
        btnResetPassword = view.findViewById(R.id.btn_reset_password);
        layoutMain = view.findViewById(R.id.layout_reset_password);

        // Same layout id as layoutMain, so both fields refer to one view; this one is what
        // showProgress hides and restores.
        mResetPasswordFormView = view.findViewById(R.id.layout_reset_password);
        mProgressView = view.findViewById(R.id.progress_loading);

        getActivity().setTitle(getResources().getString(R.string.app_name));

        setupFirebaseAuth();

        // A stored language of "my" (matched ignoring case) gives the button the bold Pyidaungsu
        // font; any other value gets Rubik Medium.
        HelperSharedPref pref = new HelperSharedPref(getActivity());
        String lang = pref.getLanguageFromSharedPref("key_language");
        if (lang.equalsIgnoreCase("my")){
            Pyidaungsutext.setFontBold(getActivity(), btnResetPassword);
        }else {
            EnglishFonts.setRubikMedium(getActivity(), btnResetPassword);
        }

        onClickListeners();

        return view;
    }

    private void setupFirebaseAuth(){
        mAuth = FirebaseAuth.getInstance();
    }

    private void onClickListeners(){
        btnResetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                attemptResetPassword();
            }
        });
    }

    /**
     * Clears any earlier error, checks the address, and starts the request only when no check
     * failed; otherwise focus moves to the email field.
     */
    private void attemptResetPassword(){

        mEmailView.setError(null);

        mEmail = mEmailView.getText().toString();

        View focusView = null;
        boolean cancel = false;

        // The empty check comes first, so a blank field shows only the "required" error, never the
        // "invalid" one.
        if (TextUtils.isEmpty(mEmail)){
            mEmailView.setError(getString(R.string.error_field_required));
            focusView = mEmailView;
            cancel = true;
        }else if(!isEmailValid(mEmail)){
            mEmailView.setError(getString(R.string.error_invalid_email));
            focusView = mEmailView;
            cancel = true;
        }

        if (cancel){
            focusView.requestFocus();
        }else {
            // The form is hidden before the request starts, so it cannot be submitted again until
            // a listener calls showProgress(false).
            showProgress(true);
            passwordReset();
        }
    }

    /**
     * Only tests for an "@" anywhere, so "a@" passes and "abc" fails.
     */
    private boolean isEmailValid(String email) {
        return email.contains("@");
    }

    /**
     * Reads mEmail, so it must follow attemptResetPassword, which sets that field.
     */
    private void passwordReset(){
        mAuth.sendPasswordResetEmail(mEmail)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // An unsuccessful task does nothing in this listener; the failure listener
                        // below restores the form and reports the error. A screen already left
                        // shows nothing.
                        if (task.isSuccessful() && getActivity() != null){
                            showProgress(false);
                            Toast.makeText(getActivity(), "Please check your email to reset new password",Toast.LENGTH_LONG).show();
                            FragmentLogin fragmentLogin = new FragmentLogin();
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            // Login replaces this screen without a back-stack entry, so Back does
                            // not return to the reset form. The app may be in the background by now.
                            transaction.replace(R.id.fragment_container, fragmentLogin);
                            transaction.commitAllowingStateLoss();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Restores the form only while still attached, since a detached fragment has no
                // activity for the toast.
                if (getActivity() != null) {
                    showProgress(false);
                    Toast.makeText(getActivity(), "Fail to reset new password", Toast.LENGTH_SHORT).show();
                }
                // The error is logged whether or not the screen is still shown.
                Crashlytics.log(Log.ERROR, TAG, "Reset Password Exception " + e);
                Crashlytics.logException(e);
            }
        });
    }

    /**
     * Swaps the form and the progress view: true shows progress and hides the form, false does the
     * reverse.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // Both fades use the platform's short animation duration.
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            mResetPasswordFormView.setVisibility(show ? View.GONE : View.VISIBLE);
            mResetPasswordFormView.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Visibility is set again when the fade ends, so the final state holds after
                    // the animation.
                    mResetPasswordFormView.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });

            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mProgressView.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mResetPasswordFormView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }
}
