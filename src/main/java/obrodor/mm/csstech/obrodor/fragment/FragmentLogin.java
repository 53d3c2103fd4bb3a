/*
 * Two actions share one form. attemptLogin and attemptRegister both pass through isFormValid,
 * which copies the fields into mEmail and mPassword for signIn and register to read;
 * showProgress(true) then hides the form until a callback brings it back. Registration and an
 * unverified sign-in both end in sendVerificationEmail, which signs out and restores the form, so
 * only a verified sign-in reaches showNextScreen. The waiting topic strings are read from the
 * arguments in onCreate and handed unchanged to the result fragment. "Forgot password" swaps
 * FragmentResetPassword into the same container.
 */
package obrodor.mm.csstech.obrodor.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import obrodor.mm.csstech.obrodor.R;
import obrodor.mm.csstech.obrodor.activity.MainActivity;
import obrodor.mm.csstech.obrodor.helper.HelperSharedPref;
import obrodor.mm.csstech.obrodor.utils.FontUtil.EnglishFonts;
import obrodor.mm.csstech.obrodor.utils.FontUtil.Pyidaungsutext;

/**
 * Screen that signs in or registers with email and password. A new account gets a verification
 * mail and is signed out until the email is verified. After a verified sign-in it goes on to the
 * result screen that was waiting ("selected_topic" or "funny_selected_topic"), else restarts
 * MainActivity.
 */
public class FragmentLogin extends Fragment {

    private AutoCompleteTextView mEmailView;
    private EditText mPasswordView;
    private Button btnSignIn, btnRegister;
    private TextView txtForgotPassword;
    private View mProgressView;
    private View mLoginFormView;
    /**
     * Written only by isFormValid, so they always hold the text that was validated just before
     * signIn or register reads them.
     */
    private String mEmail, mPassword;
    /**
     * Set in onCreateView, before any click can reach signIn, register or the sign-out in
     * sendVerificationEmail.
     */
    private FirebaseAuth mAuth;
    /**
     * Both stay null without arguments; showNextScreen checks selectedTopicString first.
     */
    private String selectedTopicString, funnySelectedTopicString;

    private static final String TAG = "FragmentLogin";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The topic waiting for its result screen, if any
        if (getArguments() != null) {
            // getString returns null for an absent key, so either string, or both, may be null.
            selectedTopicString = getArguments().getString("selected_topic");
            funnySelectedTopicString = getArguments().getString("funny_selected_topic");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_login, container, false);

        mEmailView = view.findViewById(R.id.txt_email);
        mPasswordView = view.findViewById(R.id.txt_password);
        btnSignIn = view.findViewById(R.id.btn_sign_in);
        btnRegister = view.findViewById(R.id.btn_register);
        txtForgotPassword = view.findViewById(R.id.txt_forgot_password);
        mLoginFormView = view.findViewById(R.id.layout_login);
        mProgressView = view.findViewById(R.id.progress_loading);

        // Puts back the app name in place of any topic title an earlier screen set, such as
        // FragmentQuestionsFinal.
        getActivity().setTitle(getResources().getString(R.string.app_name));

        setupFirebaseAuth();

        // Fonts follow the stored language
        HelperSharedPref pref = new HelperSharedPref(getActivity());
        // Only "my", in any letter case, selects the Pyidaungsu fonts; every other stored value
        // gets the English Rubik fonts.
        String lang = pref.getLanguageFromSharedPref("key_language");
        if (lang.equalsIgnoreCase("my")) {
            Pyidaungsutext.setFontBold(getActivity(), btnSignIn);
            Pyidaungsutext.setFontBold(getActivity(), btnRegister);
            Pyidaungsutext.setFontRegular(getActivity(), txtForgotPassword);
        } else {
            EnglishFonts.setRubikMedium(getActivity(), btnSignIn);
            EnglishFonts.setRubikMedium(getActivity(), btnRegister);
            EnglishFonts.setRubikRegular(getActivity(), txtForgotPassword);
        }

        onClickListeners();

        return view;
    }

    private void setupFirebaseAuth() {
        mAuth = FirebaseAuth.getInstance();
    }

    private void onClickListeners() {
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                attemptLogin();
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                attemptRegister();
            }
        });

        txtForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from building or committing the transaction, for example when the
                // fragment no longer has an activity, is logged to Crashlytics instead of crashing
                // the app.
                try {
                    FragmentResetPassword fragmentResetPassword = new FragmentResetPassword();
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    // replace removes this fragment from fragment_container, and nothing is added
                    // to the back stack.
                    transaction.replace(R.id.fragment_container, fragmentResetPassword);
                    transaction.commit();
                } catch (Exception e) {
                    Crashlytics.log(Log.ERROR, TAG, "Forgot password click Exception " + e);
                    Crashlytics.logException(e);
                }
            }
        });
    }

    private void attemptLogin() {
        // An invalid form leaves the progress hidden and the field errors visible; nothing is
        // sent.
        if (isFormValid()) {
            // The form is hidden while the request runs
            showProgress(true);
            signIn();
        }
    }

    private void attemptRegister() {
        if (isFormValid()) {
            // The form is hidden while the request runs
            showProgress(true);
            register();
        }
    }

    /**
     * Reads both fields and marks the failing ones; focus goes to the first failing field.
     */
    private boolean isFormValid() {

        // Clear the previous errors first
        mEmailView.setError(null);
        mPasswordView.setError(null);

        mEmail = mEmailView.getText().toString();
        mPassword = mPasswordView.getText().toString();

        // The password is checked before the email and focusView is overwritten each time, so
        // focus lands on the last failing field checked. Example: both empty gives two errors,
        // with focus on the email.
        View focusView = null;
        boolean cancel = false;

        // Password must not be empty
        if (TextUtils.isEmpty(mPassword)) {
            mPasswordView.setError(getString(R.string.error_field_required));
            focusView = mPasswordView;
            cancel = true;
        }

        // Email must not be empty and must contain "@"
        if (TextUtils.isEmpty(mEmail)) {
            mEmailView.setError(getString(R.string.error_field_required));
            focusView = mEmailView;
            cancel = true;
        } else if (!isEmailValid(mEmail)) {
            mEmailView.setError(getString(R.string.error_invalid_email));
            focusView = mEmailView;
            cancel = true;
        }

        if (cancel) {
            // focusView is non-null here, since every branch that sets cancel also sets it.
            focusView.requestFocus();
        }

        return !cancel;
    }

    private boolean isEmailValid(String email) {
        // Any text containing "@" passes, e.g. "a@b" and even "@".
        return email.contains("@");
    }

    private void signIn() {
        // Both listeners are attached: on success only the complete listener acts, and on failure
        // the complete listener ignores the task while the failure listener restores the form.
        mAuth.signInWithEmailAndPassword(mEmail, mPassword)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // A failed sign-in is handled by the failure listener below
                        if (task.isSuccessful()) {
                            // getResult() is read only after isSuccessful(), when it holds the
                            // signed-in user.
                            FirebaseUser user = task.getResult().getUser();
                            if (user.isEmailVerified()) {
                                // The progress stays shown here, because showNextScreen replaces
                                // this fragment or restarts the activity; only its catch block
                                // hides it again.
                                showNextScreen();
                            } else {
                                // Not verified yet: send the mail again and sign out
                                sendVerificationEmail(user, "Please verify your email first. We sent the verification mail again.");
                            }
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                showProgress(false);
                Toast.makeText(getActivity(), "Fail to login, please check your email and password", Toast.LENGTH_LONG).show();
                Crashlytics.log(Log.ERROR, TAG, "Login Exception " + e);
                Crashlytics.logException(e);
            }
        });
    }

    private void register() {
        mAuth.createUserWithEmailAndPassword(mEmail, mPassword)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // A failed registration is handled by the failure listener below
                        if (task.isSuccessful()) {
                            // Creating the account signs the new user in, so the mail is sent as
                            // that user and sendVerificationEmail signs them out again.
                            sendVerificationEmail(task.getResult().getUser(), "Please check your email to verify your account");
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                showProgress(false);
                Toast.makeText(getActivity(), "Fail to register", Toast.LENGTH_LONG).show();
                Crashlytics.log(Log.ERROR, TAG, "Register Exception " + e);
                Crashlytics.logException(e);
            }
        });
    }

    /**
     * Sends the verification mail, then signs out (the account stays unverified) and shows the
     * form again with the given message.
     */
    private void sendVerificationEmail(FirebaseUser user, final String message) {
        user.sendEmailVerification()
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // Sign-out and restoring the form happen before the result is checked, so
                        // the user ends up signed out whether or not the mail was sent.
                        mAuth.signOut();
                        showProgress(false);
                        if (task.isSuccessful()) {
                            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), "Fail to send verification email", Toast.LENGTH_LONG).show();
                            // On an unsuccessful task, getException() holds the cause that gets
                            // logged.
                            Crashlytics.log(Log.ERROR, TAG, "Send Verification Email Exception " + task.getException());
                            Crashlytics.logException(task.getException());
                        }
                    }
                });
    }

    private void showNextScreen() {
        try {
            // When both strings are set, the vote topic wins and the funny one is ignored.
            if (!TextUtils.isEmpty(selectedTopicString)) {
                // Vote result screen with the same topic
                Bundle bundle = new Bundle();
                // Same key that FragmentQuestionsFinal reads in onCreate; the JSON is passed on
                // unparsed.
                bundle.putString("selected_topic", selectedTopicString);
                FragmentQuestionsFinal fragmentFinalQuestions = new FragmentQuestionsFinal();
                fragmentFinalQuestions.setArguments(bundle);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, fragmentFinalQuestions);
                transaction.commit();
            } else if (!TextUtils.isEmpty(funnySelectedTopicString)) {
                // Funny result screen with the same quest
                Bundle bundle = new Bundle();
                bundle.putString("funny_selected_topic", funnySelectedTopicString);
                FragmentFunnyQuestionFinal fragmentFunnyFinal = new FragmentFunnyQuestionFinal();
                fragmentFunnyFinal.setArguments(bundle);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, fragmentFunnyFinal);
                transaction.commit();
            } else {
                // Refresh MainActivity so the drawer shows the user and the wallet
                Intent intent = new Intent(getActivity(), MainActivity.class);
                // NEW_TASK together with CLEAR_TASK finishes every activity in the task and starts
                // MainActivity at its root, so Back does not return to this login screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        } catch (Exception e) {
            // Brings the form back so the user can try again after the failure is logged.
            showProgress(false);
            Crashlytics.log(Log.ERROR, TAG, "Login next screen Exception " + e);
            Crashlytics.logException(e);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // Cross-fade between the form and the spinner; visibility is also set at the end of the fade
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            // The final visibility is set right away and again in onAnimationEnd, so the state is
            // the same whether or not the fade runs to its end.
            mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
            // Alpha is animated back to 1 when the form returns; otherwise it would stay at 0
            // after the first showProgress(true) and remain invisible.
            mLoginFormView.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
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
            mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }
}
