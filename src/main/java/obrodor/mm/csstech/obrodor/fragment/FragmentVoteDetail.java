/*
 * Shows the detail screen for one vote topic that arrives as JSON in the fragment arguments.
 * onCreate decodes the topic and reads the saved language before onCreateView runs, and
 * onCreateView relies on both to pick the Myanmar or English title, description and fonts, and to
 * start loading the topic image from Firebase Storage. When a topic is present, checkEarned asks
 * Firestore whether the logged-in user already earned the reward for the topic's English category,
 * then hides the progress bar, reveals the details and adds a notice if a record was found. The
 * start button hands the same topic, re-encoded as JSON, to FragmentQuestions, which replaces this
 * fragment.
 */
package obrodor.mm.csstech.obrodor.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import obrodor.mm.csstech.obrodor.GlideApp;
import obrodor.mm.csstech.obrodor.R;
import obrodor.mm.csstech.obrodor.activity.MainActivity;
import obrodor.mm.csstech.obrodor.helper.HelperSharedPref;
import obrodor.mm.csstech.obrodor.model.RewardHistory;
import obrodor.mm.csstech.obrodor.model.Vote;
import obrodor.mm.csstech.obrodor.utils.FontUtil.EnglishFonts;
import obrodor.mm.csstech.obrodor.utils.FontUtil.Pyidaungsutext;
import obrodor.mm.csstech.obrodor.utils.Utils;

public class FragmentVoteDetail extends Fragment {
    private static final String TAG = FragmentVoteDetail.class.getSimpleName();

    /**
     * Raw JSON of the topic as passed under "selected_topic"; it stays null when the fragment has
     * no arguments.
     */
    private String selectedTopicString;
    /**
     * Decoded topic, null when the argument was missing or empty; the topic-dependent steps in
     * onCreateView and onResume check for that.
     */
    private Vote selectedTopic;
    /**
     * Read from "selected_position"; Bundle.getInt yields 0 when the key is absent.
     */
    private int selectedPosition;
    /**
     * Language code from preferences; "my" selects the Myanmar texts and Pyidaungsu fonts, other
     * values the English texts and Rubik fonts.
     */
    private String lang;


    /**
     * Bound in onCreateView; checkEarned and its Firestore callback use these views, so they must
     * be bound before checkEarned is called.
     */
    private ImageView imgVote;
    private CardView layoutMain;
    private TextView txtTopicDesc;
    private Button btnStartVote;
    private TextView txtTopicNotice;
    private ProgressBar mProgress;
    private RelativeLayout layoutDetail;

    /**
     * Obtained in onCreateView and used in onResume, which skips reporting while it is null.
     */
    private Tracker mTracker;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both arguments are optional; without a Bundle the topic stays null and the title falls
        // back to the app name.
        if (getArguments() != null) {
            selectedTopicString = getArguments().getString("selected_topic");
            selectedPosition = getArguments().getInt("selected_position");
        }

        // TextUtils.isEmpty covers both null and "", so Gson only parses a non-empty string.
        if (!TextUtils.isEmpty(selectedTopicString)) {
            selectedTopic = new Gson().fromJson(selectedTopicString, Vote.class);
        }

        // Read here, before onCreateView, because every language branch there dereferences lang;
        // with nothing saved the helper returns "my".
        lang = new HelperSharedPref(getActivity()).getLanguageFromSharedPref("key_language");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself. The
        // setupAnalytics call that follows casts the context to MainActivity, so this fragment
        // must be hosted by that activity.
        View view = inflater.inflate(R.layout.fragment_vote_detail, container, false);

        ((MainActivity) getContext()).setupAnalytics("Vote Detail " + (selectedTopic != null ? selectedTopic.getVoteCategoryEng() : ""), FragmentVoteDetail.class.getSimpleName(),
                "vote_detail_screen");
        mTracker = Utils.googleAnalyticTracking(getActivity());

        txtTopicDesc = view.findViewById(R.id.txt_topic_desc);
        btnStartVote = view.findViewById(R.id.btn_start);
        layoutMain = view.findViewById(R.id.card_view_detail);
        imgVote = view.findViewById(R.id.img_vote);
        txtTopicNotice = view.findViewById(R.id.txt_topic_notice);
        mProgress = view.findViewById(R.id.progress_loading);
        layoutDetail = view.findViewById(R.id.layout_detail);

        // Title, description, image and the earned check all need a decoded topic.
        if (selectedTopic != null) {
            if (lang.equals("my"))
                getActivity().setTitle(selectedTopic.getVoteCategoryMM());
            else
                getActivity().setTitle(selectedTopic.getVoteCategoryEng());

            if (lang.equalsIgnoreCase("my"))
                txtTopicDesc.setText(selectedTopic.getVoteDescMM());
            else
                txtTopicDesc.setText(selectedTopic.getVoteDescEng());


            // The image field must be a Firebase Storage URL that getReferenceFromUrl accepts; an
            // empty field leaves imgVote untouched.
            if (!TextUtils.isEmpty(selectedTopic.getVoteImage())) {
                StorageReference gsReference = FirebaseStorage.getInstance().getReferenceFromUrl(selectedTopic.getVoteImage());
                // DiskCacheStrategy.ALL caches both the source and the transformed image, so
                // reopening the topic can skip another Storage download.
                GlideApp.with(getActivity())
                        .load(gsReference)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(imgVote);
            }
            //check whether the reward for this topic was already earned
            checkEarned();
        } else {
            // Without a topic checkEarned does not run, so the progress and detail visibility stay
            // as the layout sets them.
            getActivity().setTitle(getResources().getString(R.string.app_name));
        }

        clickListeners();

        // Restyles the activity's app bar, reached through MainActivity's static field, to match
        // the language.
        if (lang.equalsIgnoreCase("my")) {
            Pyidaungsutext.setFontBold(getActivity(), MainActivity.appbarLayout);
        } else {
            EnglishFonts.setRubikMedium(getActivity(), MainActivity.appbarLayout);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The screen name changes only when a topic exists; otherwise the hit goes out under
        // whatever name the tracker last held.
        if (mTracker != null) {
            if (selectedTopic != null)
                mTracker.setScreenName("Screen Start: " + selectedTopic.getVoteCategoryEng());
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Requires a non-null selectedTopic and bound views. It shows the reward notice when Firestore
     * holds at least one "earned" rewardHistory record for this user and the topic's English
     * category.
     */
    private void checkEarned() {
        // Final so the anonymous listener can fill it; it is created fresh per call, so results
        // never pile up across calls.
        final List<RewardHistory> earnedList = new ArrayList<>();
        // Guests skip the query and see the details at once, without a notice.
        if (Utils.isLogined(getActivity())) {
            // The three equality filters combine as AND; the query runs asynchronously and the
            // listener fires later.
            FirebaseFirestore.getInstance()
                    .collection("rewardHistory")
                    .whereEqualTo("userId", Utils.getUserId(getActivity()))
                    .whereEqualTo("categoryEng", selectedTopic.getVoteCategoryEng())
                    .whereEqualTo("earnedOrFree", "earned")
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                            // Every outcome except a detached fragment with results hides the
                            // progress bar and shows the details, so the screen does not stay in
                            // its loading state.
                            if (task.isSuccessful()) {

                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    RewardHistory history = document.toObject(RewardHistory.class);
                                    earnedList.add(history);
                                }
                                // Any match counts; two earned records for the category still
                                // produce one notice.
                                if (earnedList.size() > 0) {
                                    // The callback can arrive after the fragment has left its
                                    // activity, when getActivity() is null and the string lookup
                                    // would fail, so the update is skipped.
                                    if (getActivity() != null) {
                                        txtTopicNotice.setVisibility(View.VISIBLE);
                                        txtTopicNotice.setText(getActivity().getResources().getString(R.string.reward_already_earned));
                                        if (lang.equalsIgnoreCase("my")) {
                                            Pyidaungsutext.setFontBold(getActivity(), txtTopicNotice);
                                        } else {
                                            EnglishFonts.setRubikMedium(getActivity(), txtTopicNotice);
                                        }
                                        mProgress.setVisibility(View.GONE);
                                        layoutDetail.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    txtTopicNotice.setVisibility(View.GONE);
                                    mProgress.setVisibility(View.GONE);
                                    layoutDetail.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // A failed query is treated like having no record, so the user can
                                // still start; the error only goes to Crashlytics.
                                txtTopicNotice.setVisibility(View.GONE);
                                mProgress.setVisibility(View.GONE);
                                layoutDetail.setVisibility(View.VISIBLE);

                                Crashlytics.log(Log.ERROR, TAG, "Check already earned exception " + task.getException());
                                Crashlytics.logException(task.getException());
                            }
                        }
                    });
        } else {
            //is not logined
            txtTopicNotice.setVisibility(View.GONE);
            mProgress.setVisibility(View.GONE);
            layoutDetail.setVisibility(View.VISIBLE);
        }

        // Runs before the query result arrives, so the fonts are already in place when the
        // callback makes the notice visible.
        if (lang.equalsIgnoreCase("my")) {
            Pyidaungsutext.setFontBold(getActivity(), txtTopicNotice);
            Pyidaungsutext.setFontBold(getActivity(), txtTopicDesc);
            Pyidaungsutext.setFontBold(getActivity(), btnStartVote);
        } else {
            EnglishFonts.setRubikMedium(getActivity(), txtTopicNotice);
            EnglishFonts.setRubikMedium(getActivity(), txtTopicDesc);
            EnglishFonts.setRubikMedium(getActivity(), btnStartVote);
        }
    }

    private void clickListeners() {
        btnStartVote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Re-encoded under the same "selected_topic" key this fragment reads, so
                    // FragmentQuestions receives the topic in the same form.
                    String str_selectedTopic = new Gson().toJson(selectedTopic);

                    Bundle data = new Bundle();
                    data.putString("selected_topic", str_selectedTopic);
                    Fragment fQuestions = new FragmentQuestions();
                    fQuestions.setArguments(data);
                    // replace without addToBackStack removes this fragment from the container, and
                    // popping the back stack will not bring it back.
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.fragment_container, fQuestions);
                    ft.commit();

                } catch (Exception e) {
                    // Failures, such as getActivity() being null after detachment, are logged
                    // instead of crashing, and the screen stays as it is.
                    Crashlytics.log(Log.ERROR, TAG, "Fragment vote detail - start click Exception " + e);
                    Crashlytics.logException(e);
                }
            }
        });
    }
}
