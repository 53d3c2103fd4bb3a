/*
 * Shows the signed-in Firebase user's name, email and photo, together with balance and points
 * strings passed in as arguments, and lets the user pick a new profile image. After the view is
 * inflated, initialSetup fills the fields from the provider data and the stored language setting,
 * and a tap on the photo starts the picker. Picking goes through a storage permission check and
 * then the system chooser. The chosen content URI comes back in onActivityResult and is saved as
 * the user's photo URI; once that update succeeds, the image is reloaded. showImage is the one
 * place that draws the photo, using a default drawable when the URI is missing.
 */
package obrodor.mm.csstech.obrodor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.auth.UserProfileChangeRequest;

import obrodor.mm.csstech.obrodor.GlideApp;
import obrodor.mm.csstech.obrodor.R;
import obrodor.mm.csstech.obrodor.helper.HelperSharedPref;
import obrodor.mm.csstech.obrodor.utils.FontUtil.EnglishFonts;
import obrodor.mm.csstech.obrodor.utils.FontUtil.Pyidaungsutext;
import obrodor.mm.csstech.obrodor.utils.Utils;

public class FragmentProfile extends Fragment{

    private static final String TAG = "FragmentProfile";
    private TextView txtUserName, txtEmail, txtBalance, txtPoints, txtWarning;
    private ImageView imgUser;
    /**
     * Request code for the picker; onActivityResult accepts a result only when it carries this
     * same value of 999.
     */
    private int RESULT_LOAD_IMAGE = 999;
    private RelativeLayout mainLayout;
    /**
     * Display strings read from the arguments; if there are no arguments they stay null and the
     * balance and points views show no text.
     */
    private String totalPoint, totalKyat;
    private Tracker mTracker;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_profile, container, false);
        mTracker = Utils.googleAnalyticTracking(getActivity());
        mainLayout = view.findViewById(R.id.layout_main);
        imgUser = view.findViewById(R.id.img_user);
        txtUserName = view.findViewById(R.id.txt_user_name);
        txtEmail = view.findViewById(R.id.txt_email);
        txtBalance = view.findViewById(R.id.txt_my_balance);
        txtPoints = view.findViewById(R.id.txt_my_points);
        txtWarning = view.findViewById(R.id.txt_warning);

        // The keys "point" and "kyat" are read with getString, so the caller must store them as
        // strings for them to appear.
        if (getArguments() != null){
            totalPoint = getArguments().getString("point");
            totalKyat = getArguments().getString("kyat");
        }

        getActivity().setTitle(getResources().getString(R.string.app_name));
        // initialSetup writes to the views, so every view lookup above must be done first.
        initialSetup();
        clickListeners();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mTracker != null) {
            mTracker.setScreenName("Profile");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    private void clickListeners() {
        imgUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the permission, the check requests it and returns false; if the user
                // grants it, the gallery then opens from onRequestPermissionsResult.
                if (isReadStoragePermissionGranted()){
                    showGallery();
                }
            }
        });


    }

    private void showGallery() {
        try {
            // Any app that returns content of an image type can answer; the options appear in a
            // chooser titled for the profile image.
            Intent i = new Intent();
            i.setType("image/*");
            i.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(i, "Select Profile Image"), RESULT_LOAD_IMAGE);

        } catch (Exception e) {
            Crashlytics.logException(e);
            Toast.makeText(getActivity(), "Can not open gallery!", Toast.LENGTH_SHORT).show();
        }
    }

    private void initialSetup() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Visits each of the user's provider entries; entries other than facebook.com, google.com
        // and password leave the views untouched.
        for (UserInfo profile : user.getProviderData()) {
            // Id of the provider (ex: google.com)
            String providerId = profile.getProviderId();

            Uri photoUrl = null;
            if ((providerId.equals("facebook.com")) ||
                    (providerId.equals("google.com"))){
                if (user.getProviderData().size() > 0) {
                    // For a social provider, every provider entry is written in turn, so the last
                    // entry's name and email stay on screen, and photoUrl ends up as the last
                    // non-null photo with "?height=300" appended; for example, a photo URL U
                    // becomes U?height=300.
                    for (UserInfo userInfo : user.getProviderData()) {
                        txtUserName.setText(userInfo.getDisplayName());
                        txtEmail.setText(userInfo.getEmail());
                        if (userInfo.getPhotoUrl() != null) {
                            photoUrl = Uri.parse(userInfo.getPhotoUrl() + "?height=300");
                        }
                    }
                }
                // The account-level photo takes priority over that provider photo; if both are
                // null, showImage falls back to the default drawable.
                if (user.getPhotoUrl() != null){
                    showImage(user.getPhotoUrl());
                } else {
                    showImage(photoUrl);
                }

            } else if (providerId.equals("password")) {
                // Email and password sign-in uses the account's own name, email and photo.
                txtUserName.setText(user.getDisplayName());
                txtEmail.setText(user.getEmail());
                showImage(user.getPhotoUrl());
            }
        }

        txtBalance.setText(totalKyat);
        txtPoints.setText(totalPoint);

        HelperSharedPref helperSharedPref = new HelperSharedPref(getActivity());
        String mLanguage = helperSharedPref.getLanguageFromSharedPref("key_language");
        // The language code "my" picks the bold Myanmar font for all five text views; any other
        // value picks the English font.
        if (mLanguage.equalsIgnoreCase("my")){
            Pyidaungsutext.setFontBold(getActivity(), txtUserName);
            Pyidaungsutext.setFontBold(getActivity(), txtEmail);
            Pyidaungsutext.setFontBold(getActivity(), txtBalance);
            Pyidaungsutext.setFontBold(getActivity(), txtPoints);
            Pyidaungsutext.setFontBold(getActivity(), txtWarning);
        } else {
            EnglishFonts.setRubikMedium(getActivity(), txtUserName);
            EnglishFonts.setRubikMedium(getActivity(), txtEmail);
            EnglishFonts.setRubikMedium(getActivity(), txtBalance);
            EnglishFonts.setRubikMedium(getActivity(), txtPoints);
            EnglishFonts.setRubikMedium(getActivity(), txtWarning);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick for this request code that actually returns a URI goes on to the
        // profile update; a cancelled pick does nothing.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK
                && data != null && data.getData() != null) {

            Uri returnUri = data.getData();
            uploadImage(returnUri);
        }
    }

    private void uploadImage(Uri returnUri) {
        // The picked content URI itself becomes the photo URI on the Firebase profile; parsing its
        // string form gives an equal URI.
        UserProfileChangeRequest profileUpdates = new UserProfileChangeRequest.Builder()
                .setPhotoUri(Uri.parse(returnUri.toString()))
                .build();

        FirebaseUser user = Utils.getFirebaseUser(getContext());
        // The update runs asynchronously: on success the photo is redrawn, while a failure is only
        // printed and the old image stays.
        user.updateProfile(profileUpdates)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful() && getContext() != null) {
                            // The image is reloaded from the current user, so it shows the URL as
                            // saved on the profile. A screen already left shows nothing.
                            showProfilePhoto();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    private void showProfilePhoto() {
        // Reads the photo again from the current user, so the view reflects what the profile now
        // holds.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        showImage(user.getPhotoUrl());
    }

    private void showImage(Uri uri) {
        if (uri != null) {
            // Loads the image into a 300 by 300 target, caches both the source and the result on
            // disk, crops it to a circle and fades it in.
            GlideApp.with(getContext())
                    .load(uri)
                    .override(300, 300)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .circleCrop()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imgUser);

        } else {
            // A null URI shows the bundled default user drawable.
            imgUser.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.user));
        }
    }

    public boolean isReadStoragePermissionGranted() {
        // On API 23 and later the grant is checked at run time; a missing grant triggers a request
        // with code 3 and returns false at once, before the user answers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                return true;
            } else {
                requestPermissions(new String[] {
                        android.Manifest.permission.READ_EXTERNAL_STORAGE}, 3);

                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 3 matches the request made in isReadStoragePermissionGranted; only a granted first
        // result opens the gallery, so a denial makes the tap do nothing.
        if (requestCode == 3 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showGallery();
        }
    }
}
