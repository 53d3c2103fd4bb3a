/*
 * Runs a quiz that shows one question per page. Each press of the next button replaces this
 * fragment with a fresh copy, and that copy receives the quest as JSON plus the next question
 * index in its arguments. The first copy is created without arguments, so it loads the quest from
 * Firestore, asks a gender question and keeps only the matching questions for later pages. Every
 * press reads the ticks back from the answers adapter and appends one history entry to shared
 * preferences, under a transaction id made on the first page. After the last question the quest
 * JSON goes to the final fragment, or to the login fragment when no user is logged in.
 */
package obrodor.mm.csstech.obrodor.fragment;

import android.os.Bundle;
import android.os.Handler;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adform.sdk.network.entities.AdformEnum;
import com.adform.sdk.pub.views.AdInline;
import com.adform.sdk.utils.AdSize;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import obrodor.mm.csstech.obrodor.AppConstants;
import obrodor.mm.csstech.obrodor.R;
import obrodor.mm.csstech.obrodor.activity.MainActivity;
import obrodor.mm.csstech.obrodor.adapter.AdapterFunnyAnswers;
import obrodor.mm.csstech.obrodor.helper.HelperSharedPref;
import obrodor.mm.csstech.obrodor.model.FunnyAnswer;
import obrodor.mm.csstech.obrodor.model.FunnyQuest;
import obrodor.mm.csstech.obrodor.model.FunnyQuestHistory;
import obrodor.mm.csstech.obrodor.model.FunnyQuestion;
import obrodor.mm.csstech.obrodor.utils.FontUtil.EnglishFonts;
import obrodor.mm.csstech.obrodor.utils.FontUtil.Pyidaungsutext;
import obrodor.mm.csstech.obrodor.utils.Utils;

public class FragmentFunnyQuests extends Fragment {

    private static final String TAG = "FragmentFunnyQuests";

    // Adform master tag id placeholder
    private static final int ADFORM_MASTER_TAG_ID = 0;

    private RelativeLayout layoutMain;
    private RecyclerView recyclerAnswers;
    private Button btnNext;
    private TextView txtQuestionName;
    /**
     * Index into mQuestionList of the question this page shows: 0 on the first page, and read from
     * next_position on later pages.
     */
    private int currentPosition;
    private Tracker mTracker;
    /**
     * On later pages this is parsed from the selected_topic JSON; on the first page it is the last
     * Firestore document read. On the first page the click handler then cuts its question list
     * down to one gender.
     */
    private FunnyQuest funnyQuest;
    private HelperSharedPref sharedPref;

    private List<FunnyQuestion> mQuestionList;
    private List<FunnyAnswer> mAnswerList;
    /**
     * isChecked is recomputed by checkAnswerTaped on every press. isInitPage is true only for the
     * first page, which has no arguments and asks for gender.
     */
    private boolean isChecked, isInitPage;
    /**
     * Holds one 0 or 1 per answer, in adapter order, and is stored in the history entry next to
     * the answer names.
     */
    private List<Integer> answersArray;
    private FirebaseFirestore mFirestore;
    /**
     * Assigned only in the first page's click path, from the first or second answer.
     */
    private String selectedGender;
    private AdInline adinlineBanner;
    private ProgressBar progressBanner, progressLoading;
    private RelativeLayout layoutFunnyQuest;
    /**
     * funnyQuestString is the raw JSON from the arguments and is null on the first page. lang is
     * the stored language code, and my selects Myanmar text.
     */
    private String funnyQuestString, lang;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentPosition = 0;
        isInitPage = true;
        sharedPref = new HelperSharedPref(getActivity());
        lang = sharedPref.getLanguageFromSharedPref("key_language");
        // Arguments exist only when a previous page created this fragment, so their presence alone
        // marks a follow-up page. A missing next_position reads as 0.
        if (getArguments() != null) {
            funnyQuestString = getArguments().getString("selected_topic");
            currentPosition = getArguments().getInt("next_position");
            isInitPage = false;
        }

        // On the first page the string is empty, so funnyQuest stays null until the Firestore
        // query fills it.
        if (!TextUtils.isEmpty(funnyQuestString)) {
            funnyQuest = new Gson().fromJson(funnyQuestString, FunnyQuest.class);
        }
        getActivity().setTitle(getResources().getString(R.string.menu_funny_quests));

        // A new run first clears the previous run's history and transaction id, then makes a new
        // id, so the saved entries all belong to one run.
        if (isInitPage) {
            sharedPref.removeSharedPref("key_funny_history");
            sharedPref.removeSharedPref("key_funny_transaction_id");
            saveTransactionId();
        }

        // Sets the app bar font to match the stored language.
        if (lang.equalsIgnoreCase("my")) {
            Pyidaungsutext.setFontBold(getActivity(), MainActivity.appbarLayout);
        } else {
            EnglishFonts.setRubikMedium(getActivity(), MainActivity.appbarLayout);
        }
    }

    private void initFirestore() {
        mFirestore = FirebaseFirestore.getInstance();
    }

    /**
     * Reads the whole funnyQuests collection, and each document overwrites funnyQuest, so with
     * three documents only the third is kept. An empty result leaves funnyQuest null and takes the
     * error branch, the same as a failed query. setupQuestions runs from this listener once the
     * query completes.
     */
    private void getFunnyQuestions() {
        mFirestore.collection("funnyQuests")
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                funnyQuest = document.toObject(FunnyQuest.class);
                            }

                            if (funnyQuest != null) {
                                setupQuestions();
                            } else {
                                Crashlytics.log(Log.ERROR, TAG, "Funny Quest is null " + task.getException());
                                Crashlytics.logException(task.getException());
                                Toast.makeText(getActivity(), "Can not receive funny quests! Please contact to Acme Team!", Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Crashlytics.log(Log.ERROR, TAG, "Funny Quest exception " + task.getException());
                            Crashlytics.logException(task.getException());
                            Toast.makeText(getActivity(), "Can not receive funny quests! Please contact to Acme Team!", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_funny_quest, container, false);
        mTracker = Utils.googleAnalyticTracking(getActivity());

        layoutMain = view.findViewById(R.id.layout_main);
        txtQuestionName = view.findViewById(R.id.txt_question_name);
        recyclerAnswers = view.findViewById(R.id.recycler_answers);
        btnNext = view.findViewById(R.id.btn_next);
        btnNext.setText(getActivity().getResources().getString(R.string.vote_next));
        adinlineBanner = view.findViewById(R.id.adinline_banner);
        progressBanner = view.findViewById(R.id.progress_banner);
        progressLoading = view.findViewById(R.id.progress_loading);
        layoutFunnyQuest = view.findViewById(R.id.layout_funny_quest);

        // Only the first page needs the network, because later pages already hold the quest from
        // their arguments and fill the views at once. The views must be bound before either path
        // runs, since setupQuestions writes to them.
        if (isInitPage) {
            initFirestore();
            getFunnyQuestions();
        } else {
            setupQuestions();
        }

        setupBanners();
        clickListener();

        return view;
    }

    /**
     * Configures and loads the inline ad, then hides its spinner after 3000 ms whether or not the
     * ad has arrived.
     */
    private void setupBanners() {
        adinlineBanner.setMasterTagId(ADFORM_MASTER_TAG_ID);
        adinlineBanner.setAdSize(new AdSize(AppConstants.BANNER_WIDTH, AppConstants.BANNER_HEIGHT));
        adinlineBanner.setDebugMode(true);
        adinlineBanner.setBannerAnimationType(AdformEnum.AnimationType.FADE);
        adinlineBanner.setModalPresentationStyle(AdformEnum.AnimationType.SLIDE);
        adinlineBanner.loadAd();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBanner.setVisibility(View.GONE);
            }
        }, 3000);
    }

    /**
     * Passes the lifecycle on to the ad view. That view is bound in onCreateView, so the null
     * check covers the case where that method never ran.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adinlineBanner != null)
            adinlineBanner.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adinlineBanner != null)
            adinlineBanner.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adinlineBanner != null)
            adinlineBanner.destroy();
    }

    /**
     * Reads every answer's tick from the adapter, on screen or not, in answer order. Each answer
     * adds 1 if checked and 0 if not. With three answers and the second checked, the result is
     * [0, 1, 0], and isChecked becomes true if any answer is checked.
     */
    private void checkAnswerTaped() {
        isChecked = false;
        answersArray = new ArrayList<>();
        AdapterFunnyAnswers adapterAnswers = (AdapterFunnyAnswers) recyclerAnswers.getAdapter();
        for (int i = 0; adapterAnswers != null && i < adapterAnswers.getItemCount(); i++) {
            if (adapterAnswers.isAnswerChecked(i)) {
                isChecked = true;
                answersArray.add(1);
            } else {
                answersArray.add(0);
            }
        }
    }

    /**
     * When no answer is ticked, a press only shows a warning. Otherwise the first page filters by
     * gender, and then every page saves its history entry before it navigates, so the entry uses
     * this page's question and ticks.
     */
    private void clickListener() {
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAnswerTaped();
                if (!isChecked) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.vote_choose_one), Toast.LENGTH_SHORT).show();
                } else {
                    List<FunnyQuestion> newQuestions = new ArrayList<>();
                    if (isInitPage) {
                        // The first answer means male and the second means female. Questions whose
                        // gender is empty or differs are dropped, with the comparison made in
                        // lower case. With questions tagged Male, female and empty, a male choice
                        // keeps only the first.
                        if (answersArray.get(0) == 1) {
                            selectedGender = "male";
                            for (FunnyQuestion question : funnyQuest.getQuestionList()) {
                                if (!TextUtils.isEmpty(question.getGender())) {
                                    if (question.getGender().toLowerCase().equals("male")) {
                                        newQuestions.add(question);
                                    }
                                }
                            }
                        } else if (answersArray.get(1) == 1) {
                            selectedGender = "female";
                            for (FunnyQuestion question : funnyQuest.getQuestionList()) {
                                if (!TextUtils.isEmpty(question.getGender())) {
                                    if (question.getGender().toLowerCase().equals("female")) {
                                        newQuestions.add(question);
                                    }
                                }
                            }
                        }

                        try {
                            // A failed save is only printed, so the filtering and navigation still
                            // go ahead.
                            sharedPref.saveToSharedPref("key_funny_gender", selectedGender);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // From here on, funnyQuest holds only the filtered questions. This
                        // filtered list is what gets serialised into the next page's bundle.
                        // mQuestionList and mAnswerList still hold the gender page, so the history
                        // entry saved below records the gender question and its answers.
                        funnyQuest.setQuestionList(newQuestions);
                    }

                    // Advance while another question follows. The gender page always goes on to
                    // the first filtered question. With 5 questions, positions 0 to 3 go to a new
                    // page and position 4 goes to the final step.
                    if (isInitPage || currentPosition < mQuestionList.size() - 1) {
                        saveFunnyQuests();
                        try {
                            if (isInitPage || currentPosition < mQuestionList.size() - 1) {
                                Gson gson = new Gson();
                                String json = gson.toJson(funnyQuest);

                                Bundle bundle = new Bundle();
                                bundle.putString("selected_topic", json);
                                // On the first page currentPosition is 0 and the filtered list
                                // starts its own numbering, so the next page opens at 0. Later
                                // pages step by one, so 2 becomes 3.
                                if (isInitPage)
                                    bundle.putInt("next_position", currentPosition);
                                else
                                    bundle.putInt("next_position", currentPosition + 1);

                                // replace swaps this page out of fragment_container, and the new
                                // instance rebuilds all of its state from the bundle.
                                Fragment fragment = new FragmentFunnyQuests();
                                fragment.setArguments(bundle);
                                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                transaction.replace(R.id.fragment_container, fragment);
                                transaction.commit();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.log(Log.ERROR, TAG, "funny questions next Exception " + e);
                            Crashlytics.logException(e);
                        }
                    } else {
                        // Last question: the entry is saved before leaving. The bundle carries the
                        // JSON this page received, which holds the gender-filtered list.
                        saveFunnyQuests();
                        Bundle bundle = new Bundle();
                        bundle.putString("funny_selected_topic", funnyQuestString);
                        // A user who is not logged in is sent to the login fragment with the same
                        // bundle, after the history has already been saved.
                        if (Utils.isLogined(getActivity())) {
                            try {
                                Fragment fragment = new FragmentFunnyQuestionFinal();
                                fragment.setArguments(bundle);
                                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                transaction.replace(R.id.fragment_container, fragment);
                                transaction.commit();
                            } catch (Exception e) {
                                Crashlytics.log(Log.ERROR, TAG, "Funny final page click Exception " + e);
                                Crashlytics.logException(e);
                            }
                        } else {
                            Toast.makeText(getActivity(), "Please login first!", Toast.LENGTH_SHORT).show();

                            Fragment fragment = new FragmentLogin();
                            fragment.setArguments(bundle);
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.fragment_container, fragment);
                            transaction.commit();
                        }
                    }
                }
            }
        });
    }

    /**
     * Stores the id from Utils.getVoteUUID, which saveFunnyQuests reads back for every history
     * entry of this run. A failure is only logged.
     */
    private void saveTransactionId() {
        try {
            sharedPref.saveToSharedPref("key_funny_transaction_id", Utils.getVoteUUID(getActivity()));
        } catch (Exception e) {
            Crashlytics.log(Log.ERROR, TAG, "funny quest transaction id save Exception " + e);
            Crashlytics.logException(e);
        }
    }

    /**
     * Builds one history entry for the question at currentPosition and appends it to the list
     * already in shared preferences. A full run of five questions plus the gender page therefore
     * leaves six entries, in page order. Answer names come from mAnswerList in list order, as
     * Myanmar and English lists of equal length.
     */
    private void saveFunnyQuests() {
        List<String> myanmarAnswerNames = new ArrayList<>();
        List<String> englishAnswerNames = new ArrayList<>();

        if (mAnswerList.size() > 0) {
            for (int i = 0; i < mAnswerList.size(); i++) {
                myanmarAnswerNames.add(mAnswerList.get(i).getAnswerNameMM());
            }
            for (int i = 0; i < mAnswerList.size(); i++) {
                englishAnswerNames.add(mAnswerList.get(i).getAnswerNameEng());
            }
        }

        // Loading the whole list and saving it again keeps the entries from earlier pages. If the
        // save fails, it is logged and this page's entry is lost.
        List<FunnyQuestHistory> questHistories = sharedPref.loadFunnyHistoryList();
        FunnyQuestHistory questHistory = new FunnyQuestHistory(FirebaseAuth.getInstance().getCurrentUser()
                , sharedPref.loadStringFromSharedPref("key_funny_transaction_id")
                , Utils.getTodayDate(), funnyQuest.getFunnyCategoryMM(), funnyQuest.getFunnyCategoryEng(),
                mQuestionList.get(currentPosition).getQuestionNameMM(), mQuestionList.get(currentPosition).getQuestionNameEng(),
                mQuestionList.get(currentPosition).getQuestionType(), myanmarAnswerNames, englishAnswerNames, answersArray, selectedGender);

        questHistories.add(questHistory);
        try {
            sharedPref.saveFunnyHistoryList(questHistories);
        } catch (Exception e) {
            Crashlytics.log(Log.ERROR, TAG, "funny history save Exception " + e);
            Crashlytics.logException(e);
        }
    }

    /**
     * Fills in the question text and the answer list for currentPosition. When funnyQuest is null,
     * only the fonts are set and the loading spinner stays on screen.
     */
    private void setupQuestions() {
        if (funnyQuest != null) {
            progressLoading.setVisibility(View.GONE);
            layoutFunnyQuest.setVisibility(View.VISIBLE);

            mQuestionList = new ArrayList<>();
            mAnswerList = new ArrayList<>();
            mQuestionList = funnyQuest.getQuestionList();
            // If this fails, the error is logged and mAnswerList stays the empty list created just
            // above, so the adapter gets no answers.
            try {
                mAnswerList = mQuestionList.get(currentPosition).getAnswerList();
            } catch (Exception e) {
                Crashlytics.log(Log.ERROR, TAG, "Get Questions Exception " + e);
                Crashlytics.logException(e);
            }

            // Only the exact code my picks the Myanmar name; any other value shows English.
            if (lang.equals("my")) {
                txtQuestionName.setText(mQuestionList.get(currentPosition).getQuestionNameMM());
            } else {
                txtQuestionName.setText(mQuestionList.get(currentPosition).getQuestionNameEng());
            }

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerAnswers.setLayoutManager(layoutManager);
            recyclerAnswers.setItemAnimator(new DefaultItemAnimator());
            // The adapter gets the question type along with the answers. checkAnswerTaped later
            // reads the ticks back from this adapter.
            recyclerAnswers.setAdapter(new AdapterFunnyAnswers(getActivity(), mQuestionList.get(currentPosition).getQuestionType(), mAnswerList));
        }
        // Applies the Myanmar bold font to the question and the button on every path, whatever the
        // language.
        Pyidaungsutext.setFontBold(getActivity(), txtQuestionName);
        Pyidaungsutext.setFontBold(getActivity(), btnNext);
    }
}
