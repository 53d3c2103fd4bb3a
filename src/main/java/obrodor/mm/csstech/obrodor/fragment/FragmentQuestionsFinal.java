/*
 * The screen runs as a chain of callbacks. onCreate parses the Vote, and onCreateView copies its
 * reward fields and starts checkEarned, which queries for an "earned" reward entry of this user
 * and category. The query's completion calls showAlreadyEarned. That method sets earnedOrFree,
 * then calls sendRewardToServer (which reads it) and then sendVotesToServer, which shows the
 * thanks card only when the stored vote history is non-empty. Without a topic, or without a
 * signed-in user, no query runs and nothing is sent. mFirestore is set only in the topic branch,
 * before the query starts.
 */
package obrodor.mm.csstech.obrodor.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import obrodor.mm.csstech.obrodor.AppConstants;
import obrodor.mm.csstech.obrodor.R;
import obrodor.mm.csstech.obrodor.activity.MainActivity;
import obrodor.mm.csstech.obrodor.helper.HelperSharedPref;
import obrodor.mm.csstech.obrodor.model.RewardHistory;
import obrodor.mm.csstech.obrodor.model.Vote;
import obrodor.mm.csstech.obrodor.model.VoteHistory;
import obrodor.mm.csstech.obrodor.utils.FontUtil.EnglishFonts;
import obrodor.mm.csstech.obrodor.utils.FontUtil.Pyidaungsutext;
import obrodor.mm.csstech.obrodor.utils.Utils;

/**
 * Vote result screen. It reads "selected_topic" (a Vote as JSON), gives the reward once per
 * category (else "free"), sends the reward and the stored vote history to Firestore and thanks
 * the user.
 */
public class FragmentQuestionsFinal extends Fragment {

    private static final String TAG = FragmentQuestionsFinal.class.getSimpleName();
    private String selectedTopicString;
    private Button btnVoteOthers;
    private RelativeLayout layoutMain;
    private TextView txtThanksReward, txtThanks;
    private ProgressBar mProgress;
    private CardView cardViewThanks;
    /**
     * Null when the argument is absent or empty; onCreateView and onResume check for that before
     * using it.
     */
    private Vote selectedTopic;
    private HelperSharedPref sharedPref;
    private String lang;
    private FirebaseFirestore mFirestore;
    private String rewardType, selectedTopicMM, selectedTopicEng;
    private int reward;
    /**
     * Filled only by checkEarned's query results; its size alone decides between "earned" and
     * "free".
     */
    private List<RewardHistory> rewardList;
    /**
     * Holds "earned" or "free", and is null until showAlreadyEarned sets it; sendRewardToServer
     * calls equals on it, so it must run after that assignment.
     */
    private String earnedOrFree;
    private Tracker mTracker;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            selectedTopicString = getArguments().getString("selected_topic");
        }

        // isEmpty covers both null and "", so parsing runs only on real text.
        if (!TextUtils.isEmpty(selectedTopicString))
            selectedTopic = new Gson().fromJson(selectedTopicString, Vote.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_questions_final, container, false);

        ((MainActivity) getContext()).setupAnalytics("Vote Question Done " + (selectedTopic != null ? selectedTopic.getVoteCategoryEng() : ""), TAG, "questions_done");

        //Get Tracker
        mTracker = Utils.googleAnalyticTracking(getActivity());

        btnVoteOthers = rootview.findViewById(R.id.btn_vote_others);
        layoutMain = rootview.findViewById(R.id.layout_main);
        txtThanksReward = rootview.findViewById(R.id.txt_thank_you_reward);
        mProgress = rootview.findViewById(R.id.progress_loading);
        cardViewThanks = rootview.findViewById(R.id.card_view_question);
        txtThanks = rootview.findViewById(R.id.txt_thanks);
        sharedPref = new HelperSharedPref(getActivity());
        lang = sharedPref.getLanguageFromSharedPref("key_language");

        if (selectedTopic != null) {
            // Title by language
            if (lang.equals("my"))
                getActivity().setTitle(selectedTopic.getVoteCategoryMM());
            else
                getActivity().setTitle(selectedTopic.getVoteCategoryEng());

            // Copied to fields because the later Firestore callbacks build the reward record from
            // them.
            reward = selectedTopic.getVoteRewardAmount();
            rewardType = selectedTopic.getVoteRewardType();
            selectedTopicMM = selectedTopic.getVoteCategoryMM();
            selectedTopicEng = selectedTopic.getVoteCategoryEng();
            //Init Firebase
            initFirestore();

            //check earned
            checkEarned();
        } else {
            getActivity().setTitle(getResources().getString(R.string.app_name));
        }

        bindLayoutMain();

        clickListener();

        return rootview;
    }

    private void bindLayoutMain() {

        // The thanks texts always use Pyidaungsu bold; only the app bar and the button switch
        // fonts by language.
        Pyidaungsutext.setFontBold(getActivity(), txtThanksReward);

        //This is for thanks text
        Pyidaungsutext.setFontBold(getActivity(), txtThanks);

        //Fonts for top bar and button depend on language
        if (lang.equalsIgnoreCase("my")) {
            //This is for TopBar
            Pyidaungsutext.setFontBold(getActivity(), MainActivity.appbarLayout);
            Pyidaungsutext.setFontBold(getActivity(), btnVoteOthers);
        } else {
            //This is for TopBar
            EnglishFonts.setRubikMedium(getActivity(), MainActivity.appbarLayout);
            EnglishFonts.setRubikMedium(getActivity(), btnVoteOthers);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // [START screen_view_hit]
        if (mTracker != null) {
            // Without a topic the hit goes out under whatever screen name the tracker already
            // holds.
            if (selectedTopic != null)
                mTracker.setScreenName("Done Question: " + selectedTopic.getVoteCategoryEng());
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
        // [END screen_view_hit]
    }

    private void checkEarned() {
        // A fresh list on each call, so results from an earlier query never count again.
        rewardList = new ArrayList<>();
        //Query rewards already earned by this user for this category
        if (Utils.isLogined(getActivity())) {
            CollectionReference rewardHistoryRef = FirebaseFirestore.getInstance().collection(AppConstants.COLLECTION_REWARD_HISTORY);
            // The three equality filters mean only "earned" entries block a reward, so an earlier
            // "free" entry for the category still allows a payout once the vote carries a positive
            // reward.
            rewardHistoryRef.whereEqualTo("userId", Utils.getUserId(getActivity())).
                    whereEqualTo("categoryEng", selectedTopic.getVoteCategoryEng()).
                    whereEqualTo("earnedOrFree", "earned").
                    get().
                    addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {

                            // An unsuccessful task is left to the failure listener, which also
                            // fires for it.
                            if (task.isSuccessful()) {
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    RewardHistory rewardHistory = document.toObject(RewardHistory.class);
                                    rewardList.add(rewardHistory);
                                }

                                showAlreadyEarned();
                            }
                        }
                    }).
                    addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // Hides the thanks card, the button and the reward text; the progress
                            // bar keeps its current state.
                            cardViewThanks.setVisibility(View.GONE);
                            btnVoteOthers.setVisibility(View.GONE);
                            txtThanksReward.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), "Connection Problem, Pls try again", Toast.LENGTH_LONG).show();
                            Crashlytics.log(Log.ERROR, TAG, "Check earned Exception " + e);
                            Crashlytics.logException(e);
                        }
                    });
        } else {
            Toast.makeText(getActivity(), "Please kindly login first", Toast.LENGTH_LONG).show();
        }
    }

    private void sendRewardToServer() {
        try {
            // A free entry records the vote with amount 0 and an empty reward type, so it never
            // matches checkEarned's "earned" filter.
            if (earnedOrFree.equals("free")) {
                RewardHistory rewardHistory = new RewardHistory(Utils.getUserId(getActivity()),
                        sharedPref.loadStringFromSharedPref("key_vote_transaction_id"),
                        Utils.getTodayDate(), 0, "", selectedTopicMM, selectedTopicEng,
                        "free");
                //Add to Firebase rewardHistory
                mFirestore.collection(AppConstants.COLLECTION_REWARD_HISTORY)
                        .add(rewardHistory);
            } else {
                // This "earned" entry is what checkEarned finds next time, so a reward is paid
                // once per user and category. Example: the first vote with reward 50 writes it,
                // and a second vote in the same category finds it and is recorded as free with 0.
                RewardHistory rewardHistory = new RewardHistory(Utils.getUserId(getActivity()),
                        sharedPref.loadStringFromSharedPref("key_vote_transaction_id"),
                        Utils.getTodayDate(), reward, rewardType, selectedTopicMM, selectedTopicEng, "earned");
                //Add to Firebase rewardHistory
                mFirestore.collection(AppConstants.COLLECTION_REWARD_HISTORY)
                        .add(rewardHistory);
            }
        } catch (Exception e) {
            Crashlytics.log(Log.ERROR, TAG, "vote save reward history to server " + e);
            Crashlytics.logException(e);
        }

    }

    private void sendVotesToServer() {

        // Entries come from shared preferences, loaded before the try block starts.
        List<VoteHistory> voteHistoryList = sharedPref.loadVoteHistoryList();
        try {
            // The catch only sees exceptions thrown while queuing; add() returns tasks whose later
            // failures are not observed here.
            CollectionReference voteHistoryRef = mFirestore.collection(AppConstants.COLLECTION_VOTE_HISTORY);
            if (voteHistoryList.size() > 0) {

                for (int i = 0; i < voteHistoryList.size(); i++) {
                    VoteHistory voteHistory = voteHistoryList.get(i);
                    // Entries stored without a user id get the current user's id before upload.
                    if (TextUtils.isEmpty(voteHistory.getUserId()))
                        voteHistory.setUserId(Utils.getUserId(getActivity()));
                    voteHistoryRef.add(voteHistory);
                }

                // Thanks are shown as soon as the writes are queued, not when they finish.
                showThanks();

            } else {
                // With an empty history the thanks card and button stay hidden and the progress
                // bar stays visible.
                Crashlytics.log(Log.ERROR, TAG, "No Vote History");
                Toast.makeText(getActivity(), "No Vote History", Toast.LENGTH_SHORT).show();

            }

        } catch (Exception e) {
            Crashlytics.log(Log.ERROR, TAG, "Vote history save to server " + e);
            Crashlytics.logException(e);
            Toast.makeText(getActivity(), "Error Occur sending Votes", Toast.LENGTH_SHORT).show();
        }

    }

    private void showThanks() {
        mProgress.setVisibility(View.GONE);
        cardViewThanks.setVisibility(View.VISIBLE);
        btnVoteOthers.setVisibility(View.VISIBLE);

        bindLayoutMain();
    }

    private void initFirestore() {
        mFirestore = FirebaseFirestore.getInstance();
    }

    private void clickListener() {

        btnVoteOthers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    FragmentVote fragment = new FragmentVote();
                    // Replaces this screen with the vote list in the same container, without a
                    // back-stack entry.
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, fragment);
                    fragmentTransaction.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.log(Log.ERROR, TAG, "Vote Others click Exception " + e);
                    Crashlytics.logException(e);
                }

            }
        });
    }

    private void showAlreadyEarned() {

        // Any earned entry for this user and category makes the vote free and hides the reward
        // text.
        if (rewardList.size() > 0) {
            txtThanksReward.setVisibility(View.GONE);
            earnedOrFree = "free";
        } else {
            // A reward amount of 0 or less makes the vote free even if nothing was earned in this
            // category before.
            if (selectedTopic.getVoteRewardAmount() > 0) {
                txtThanksReward.setVisibility(View.VISIBLE);
                // With reward 50 and rewardType "X", this reads "+50 X " followed by the
                // vote_thank_point string and " !".
                txtThanksReward.setText("+" + reward + " " + rewardType + " " + getResources().getString(R.string.vote_thank_point) + " !");

                earnedOrFree = "earned";
            } else {
                txtThanksReward.setVisibility(View.GONE);
                earnedOrFree = "free";
            }
        }

        // earnedOrFree is set above before this call reads it; the reward record is queued before
        // the vote history.
        sendRewardToServer();
        sendVotesToServer();
        bindLayoutMain();
    }
}
