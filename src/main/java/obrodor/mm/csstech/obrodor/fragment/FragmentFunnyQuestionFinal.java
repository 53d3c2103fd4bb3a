/*
 * Shows the closing screen of a funny-quest run: it records the run's reward and answers in
 * Firestore, then shows a randomly chosen result. onCreate decodes the selected quest from JSON
 * arguments. When a quest was decoded, onCreateView starts a chain of asynchronous steps:
 * checkEarned queries earlier earned rewards, showAlreadyEarned chooses between an earned and a
 * free record, sendRewardToServer and sendFunnyQuestsToServer write records, and showResult
 * fetches result documents matching the stored gender and fills the card. The Firestore handle,
 * reward fields and result list live in fields that onCreateView must set before these callbacks
 * run, and the button swaps back to the quest list.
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
import android.widget.Toast;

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
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import obrodor.mm.csstech.obrodor.GlideApp;
import obrodor.mm.csstech.obrodor.R;
import obrodor.mm.csstech.obrodor.activity.MainActivity;
import obrodor.mm.csstech.obrodor.helper.HelperSharedPref;
import obrodor.mm.csstech.obrodor.model.FunnyQuest;
import obrodor.mm.csstech.obrodor.model.FunnyQuestHistory;
import obrodor.mm.csstech.obrodor.model.FunnyResult;
import obrodor.mm.csstech.obrodor.model.RewardHistory;
import obrodor.mm.csstech.obrodor.utils.FontUtil.EnglishFonts;
import obrodor.mm.csstech.obrodor.utils.FontUtil.Pyidaungsutext;
import obrodor.mm.csstech.obrodor.utils.Utils;

/**
 * Implements a Firestore snapshot listener whose onEvent keeps rewardList in step with document
 * changes; the flow started in onCreateView fills that list through the one-shot query in
 * checkEarned.
 */
public class FragmentFunnyQuestionFinal extends Fragment implements EventListener<QuerySnapshot> {

    private static final String TAG = FragmentFunnyQuestionFinal.class.getSimpleName();
    /**
     * Raw JSON from the "funny_selected_topic" argument; it is also reused as text in the
     * analytics event name.
     */
    private String funnyQuestString;
    private Button btnVoteOthers;
    private RelativeLayout layoutMain;
    private TextView txtThanksReward, txtFunny, txtFunnyDesc;
    private ProgressBar mProgress;
    private CardView cardViewThanks;
    private ImageView imgFunny;
    /**
     * Null when the argument was absent or empty. In that case no Firestore work runs and the card
     * stays as the layout inflated it.
     */
    private FunnyQuest funnyQuest;
    private HelperSharedPref sharedPref;
    private String lang;
    private FirebaseFirestore mFirestore;
    private String rewardType, selectedTopicMM, selectedTopicEng;
    private int reward;
    /**
     * Earned reward records already on the server for this user and category; only its size
     * decides whether a new reward is granted.
     */
    private List<RewardHistory> rewardList;
    private List<FunnyResult> listFunnyResult;
    /**
     * Holds either "free" or "earned", set by showAlreadyEarned just before sendRewardToServer
     * reads it.
     */
    private String earnedOrFree;
    private Tracker mTracker;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments may be missing, which leaves funnyQuestString null. TextUtils.isEmpty treats
        // null and "" alike, so Gson is only called with real text.
        if (getArguments() != null) {
            funnyQuestString = getArguments().getString("funny_selected_topic");
        }

        if (!TextUtils.isEmpty(funnyQuestString))
            funnyQuest = new Gson().fromJson(funnyQuestString, FunnyQuest.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_funny_quest_final, container, false);

        ((MainActivity) getContext()).setupAnalytics(funnyQuestString + " Question Done ", TAG, "questions_done");

        //Get Tracker
        mTracker = Utils.googleAnalyticTracking(getActivity());

        btnVoteOthers = rootview.findViewById(R.id.btn_vote_others);
        layoutMain = rootview.findViewById(R.id.layout_main);
        txtThanksReward = rootview.findViewById(R.id.txt_thank_you_reward);
        mProgress = rootview.findViewById(R.id.progress_loading);
        cardViewThanks = rootview.findViewById(R.id.card_view_question);
        txtFunny = rootview.findViewById(R.id.txt_funny);
        txtFunnyDesc = rootview.findViewById(R.id.txt_funny_desc);
        imgFunny = rootview.findViewById(R.id.img_funny);
        // The language comes from shared preferences; "my" selects the Myanmar font path in
        // bindLayoutMain and the MM text fields in showResult.
        sharedPref = new HelperSharedPref(getActivity());
        lang = sharedPref.getLanguageFromSharedPref("key_language");
        // Created here, before checkEarned can lead to showResult appending into it.
        listFunnyResult = new ArrayList<>();

        getActivity().setTitle(getResources().getString(R.string.menu_funny_quests));

        // The reward fields are copied out first because later callbacks (showAlreadyEarned,
        // sendRewardToServer) read these fields rather than the quest. initFirestore must run
        // before checkEarned, since its success path reaches code that uses mFirestore.
        if (funnyQuest != null) {
            reward = funnyQuest.getRewardAmount();
            rewardType = funnyQuest.getRewardType();
            selectedTopicMM = funnyQuest.getFunnyCategoryMM();
            selectedTopicEng = funnyQuest.getFunnyCategoryEng();
            //Init Firebase
            initFirestore();

            //check earned
            checkEarned();
        }

        // Runs once now and again after the asynchronous steps (showAlreadyEarned, showResult), so
        // fonts are reapplied after the text changes.
        bindLayoutMain();

        clickListener();

        return rootview;
    }

    /**
     * Quest texts always get the bold Pyidaungsu face. The shared top bar
     * (MainActivity.appbarLayout) and the button use it only when the language is "my", case
     * ignored; every other language gets Rubik Medium.
     */
    private void bindLayoutMain() {

        Pyidaungsutext.setFontBold(getActivity(), txtThanksReward);

        //This is for Quest Name
        Pyidaungsutext.setFontBold(getActivity(), txtFunny);

        //This is for Quest Desc
        Pyidaungsutext.setFontBold(getActivity(), txtFunnyDesc);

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
            // The screen name is only set when a quest was decoded, but the screen-view hit is
            // sent whenever the tracker exists.
            if (funnyQuest != null)
                mTracker.setScreenName("Done Question: " + getResources().getString(R.string.menu_funny_quests));
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
        // [END screen_view_hit]
    }

    /**
     * Asks Firestore for rewardHistory documents matching the user id, this quest's English
     * category and "earned"; all three equality filters must match. Only a successful task moves
     * on to showAlreadyEarned. A failure hides the card, button and reward text and shows a toast.
     * A logged-out user just gets a toast and nothing further runs, so no records are written and
     * no result appears.
     */
    private void checkEarned() {
        // Reset on each call so that documents from a previous query are not counted twice.
        rewardList = new ArrayList<>();
        //Query rewards already earned by this user for this category
        if (Utils.isLogined(getActivity())) {
            CollectionReference rewardHistoryRef = FirebaseFirestore.getInstance().collection("rewardHistory");
            rewardHistoryRef.whereEqualTo("userId", Utils.getUserId(getActivity())).
                    whereEqualTo("categoryEng", funnyQuest.getFunnyCategoryEng()).
                    whereEqualTo("earnedOrFree", "earned").
                    get().
                    addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {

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
                            cardViewThanks.setVisibility(View.GONE);
                            btnVoteOthers.setVisibility(View.GONE);
                            txtThanksReward.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), "Connection Problem, Pls try again", Toast.LENGTH_LONG).show();
                        }
                    });
        } else {
            Toast.makeText(getActivity(), "Please kindly login first", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Writes one rewardHistory document tagged with the transaction id stored under
     * "key_funny_transaction_id" and today's date. A "free" record carries amount 0 and an empty
     * type; an "earned" record carries the quest's reward and type. The add is not awaited, so the
     * catch covers only exceptions thrown while building the request, not a later write failure.
     */
    private void sendRewardToServer() {
        try {
            if (earnedOrFree.equals("free")) {
                RewardHistory rewardHistory = new RewardHistory(Utils.getUserId(getActivity()),
                        sharedPref.loadStringFromSharedPref("key_funny_transaction_id"),
                        Utils.getTodayDate(), 0, "", selectedTopicMM, selectedTopicEng,
                        "free");
                //Add to Firebase rewardHistory
                mFirestore.collection("rewardHistory")
                        .add(rewardHistory);
            } else {
                RewardHistory rewardHistory = new RewardHistory(Utils.getUserId(getActivity()),
                        sharedPref.loadStringFromSharedPref("key_funny_transaction_id"),
                        Utils.getTodayDate(), reward, rewardType, selectedTopicMM, selectedTopicEng, "earned");
                //Add to Firebase rewardHistory
                mFirestore.collection("rewardHistory")
                        .add(rewardHistory);
            }
        } catch (Exception e) {
            Crashlytics.log(Log.ERROR, TAG, "funny save reward history to server " + e);
            Crashlytics.logException(e);
        }

    }

    /**
     * Uploads every locally stored FunnyQuestHistory entry as a separate document, filling in the
     * current user id where an entry has none, and then moves on to showResult. With an empty
     * list, only a log line and a short toast follow, so the result card is never filled.
     */
    private void sendFunnyQuestsToServer() {

        List<FunnyQuestHistory> funnyHistoryList = sharedPref.loadFunnyHistoryList();
        try {
            CollectionReference funnyQuestHistoryRef = mFirestore.collection("funnyQuestHistory");
            if (funnyHistoryList.size() > 0) {

                for (int i = 0; i < funnyHistoryList.size(); i++) {
                    FunnyQuestHistory funnyQuestHistory = funnyHistoryList.get(i);
                    if (TextUtils.isEmpty(funnyQuestHistory.getUserId()))
                        funnyQuestHistory.setUserId(Utils.getUserId(getActivity()));
                    funnyQuestHistoryRef.add(funnyQuestHistory);
                }

                // showResult is started right after the adds are queued, not after they complete.
                showResult();

            } else {
                Crashlytics.log(Log.ERROR, TAG, "No Funny Quest History");
                Toast.makeText(getActivity(), "No Funny Quest History", Toast.LENGTH_SHORT).show();

            }

        } catch (Exception e) {
            Crashlytics.log(Log.ERROR, TAG, "Funny Quest history save to server " + e);
            Crashlytics.logException(e);
            Toast.makeText(getActivity(), "Error Occur sending Funny Quest", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Loads all funnyResults whose gender field equals the value stored under "key_funny_gender"
     * and lets Utils.getRandomResult pick one to show.
     */
    private void showResult() {

        String funnyGender = sharedPref.loadStringFromSharedPref("key_funny_gender");
        mFirestore.collection("funnyResults")
                .whereEqualTo("gender", funnyGender)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {

                        // Nothing is shown once the screen has been left
                        if (getContext() == null) {
                            return;
                        }

                        if (task.isSuccessful()) {

                            // Results are appended to the list kept since onCreateView, so a
                            // repeated call adds to the entries already there.
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                FunnyResult result = document.toObject(FunnyResult.class);

                                listFunnyResult.add(result);
                            }

                            if (listFunnyResult != null && listFunnyResult.size() > 0) {
                                FunnyResult funnyResult = Utils.getRandomResult(getContext(), listFunnyResult);
                                if (funnyResult != null) {
                                    if (lang.equals("my")) {
                                        txtFunny.setText(funnyResult.getFunnyNameMM());
                                        // The description is wrapped in quotes with a space inside
                                        // each; for example, Lucky becomes " Lucky ".
                                        txtFunnyDesc.setText("\" " + funnyResult.getFunnyDescMM() + " \"");
                                    } else {
                                        txtFunny.setText(funnyResult.getFunnyNameEng());
                                        txtFunnyDesc.setText("\" " + funnyResult.getFunnyDescEng() + " \"");
                                    }
                                    // Glide loads the image URL at 300×300, crops it to a circle
                                    // and caches it on disk, with ic_laughing as both the
                                    // placeholder and the error image.
                                    GlideApp.with(getContext())
                                            .load(funnyResult.getFunnyImage())
                                            .override(300, 300)
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .circleCrop()
                                            .transition(DrawableTransitionOptions.withCrossFade())
                                            .placeholder(R.drawable.ic_laughing)
                                            .error(R.drawable.ic_laughing)
                                            .into(imgFunny);

                                    // Only a result that was actually picked hides the progress
                                    // bar and reveals the card and button.
                                    mProgress.setVisibility(View.GONE);
                                    cardViewThanks.setVisibility(View.VISIBLE);
                                    btnVoteOthers.setVisibility(View.VISIBLE);

                                    bindLayoutMain();
                                }
                            } else {
                                Crashlytics.log(Log.ERROR, TAG, "Funny Results is null " + task.getException());
                                Crashlytics.logException(task.getException());
                                Toast.makeText(getActivity(), "Can not receive Funny Results! Please contact to FunVote Team!", Toast.LENGTH_LONG).show();
                            }


                        } else {
                            // Both failure branches log to Crashlytics and show the same long
                            // toast.
                            Crashlytics.log(Log.ERROR, TAG, "Funny Quest exception " + task.getException());
                            Crashlytics.logException(task.getException());
                            Toast.makeText(getActivity(), "Can not receive Funny Results! Please contact to FunVote Team!", Toast.LENGTH_LONG).show();
                        }

                    }

                });

    }

    private void initFirestore() {
        mFirestore = FirebaseFirestore.getInstance();
    }

    /**
     * The button replaces whatever is in fragment_container with a new FragmentFunnyQuests.
     * Exceptions from getActivity() or the transaction are logged rather than thrown.
     */
    private void clickListener() {

        btnVoteOthers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    FragmentFunnyQuests fragment = new FragmentFunnyQuests();
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, fragment);
                    fragmentTransaction.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.log(Log.ERROR, TAG, "Funny Try Again click Exception " + e);
                    Crashlytics.logException(e);
                }

            }
        });
    }

    /**
     * Decides the reward outcome from rewardList. Any earlier earned record makes this run "free"
     * with no reward text. Otherwise, a quest with a positive reward amount shows the reward line
     * and is "earned", while a zero or negative amount is "free". For example, reward 5 of type
     * Points with no earlier record shows "+5 Points ", then the vote_thank_point string and " !".
     * The writes must follow this choice because sendRewardToServer reads earnedOrFree.
     */
    private void showAlreadyEarned() {

        if (rewardList.size() > 0) {
            txtThanksReward.setVisibility(View.GONE);
            earnedOrFree = "free";
        } else {
            if (funnyQuest.getRewardAmount() > 0) {
                txtThanksReward.setVisibility(View.VISIBLE);
                txtThanksReward.setText("+" + reward + " " + rewardType + " " + getResources().getString(R.string.vote_thank_point) + " !");

                earnedOrFree = "earned";
            } else {
                txtThanksReward.setVisibility(View.GONE);
                earnedOrFree = "free";
            }
        }

        sendRewardToServer();
        sendFunnyQuestsToServer();
        bindLayoutMain();
    }

    /**
     * Applies Firestore change events to rewardList. An error is logged and the event dropped, an
     * added document is converted and appended, and a removed document is dropped by its old
     * index.
     */
    @Override
    public void onEvent(@javax.annotation.Nullable QuerySnapshot snapshot, @javax.annotation.Nullable FirebaseFirestoreException e) {
        if (e != null) {
            Crashlytics.log(Log.ERROR, TAG, "Error getting rewards : " + e);
            Crashlytics.logException(e);
            return;
        }

        // Dispatch the event
        for (DocumentChange change : snapshot.getDocumentChanges()) {
            switch (change.getType()) {
                case ADDED:
                    RewardHistory rewardHistory = change.getDocument().toObject(RewardHistory.class);
                    rewardList.add(rewardHistory);
                    break;
                case MODIFIED:
                    if (change.getOldIndex() != change.getNewIndex()) {
                        // Item changed and moved to a different position
                        rewardList.remove(change.getOldIndex());
                    }
                    break;
                case REMOVED:
                    rewardList.remove(change.getOldIndex());

                    break;
            }
        }


    }
}
