/*
 * Shows one question of a vote topic at a time and moves through the topic's questions by
 * replacing itself with a new instance for each question. The topic comes in as Gson JSON under
 * "selected_topic", and the question index comes in as "next_position". At index 0, onCreate
 * clears the stored vote history and transaction id and saves a fresh id. onCreateView wires the
 * views, the banner, the question and the Next listener. Each Next tap reads the checked answers,
 * appends a VoteHistory entry to shared preferences, and then opens the next question. After the
 * last question it opens FragmentQuestionsFinal when logged in, or FragmentLogin otherwise.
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
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import obrodor.mm.csstech.obrodor.AppConstants;
import obrodor.mm.csstech.obrodor.R;
import obrodor.mm.csstech.obrodor.activity.MainActivity;
import obrodor.mm.csstech.obrodor.adapter.AdapterAnswers;
import obrodor.mm.csstech.obrodor.helper.HelperSharedPref;
import obrodor.mm.csstech.obrodor.model.Answer;
import obrodor.mm.csstech.obrodor.model.Question;
import obrodor.mm.csstech.obrodor.model.Vote;
import obrodor.mm.csstech.obrodor.model.VoteHistory;
import obrodor.mm.csstech.obrodor.utils.FontUtil.EnglishFonts;
import obrodor.mm.csstech.obrodor.utils.FontUtil.Pyidaungsutext;
import obrodor.mm.csstech.obrodor.utils.Utils;

public class FragmentQuestions extends Fragment {

    private RelativeLayout layoutMain;
    private TextView txtTopicTitle, txtQuestionName;
    private RecyclerView recyclerAnsers;
    private Button btnNext;
    private String selectedTopicString;
    private Vote selectedTopic;
    private List<Question> mQuestionList;
    private List<Answer> mAnswerList;
    private HelperSharedPref sharedPref;
    private String lang;
    private AdInline adinlineBanner;
    private ProgressBar progressBanner;
    private Tracker mTracker;
    /**
     * Zero-based index into mQuestionList of the question on screen; 0 marks the start of a vote
     * and resets the stored history.
     */
    private int currentPosition;
    /**
     * One 0/1 entry per answer, rebuilt by checkAnswerTaped on each Next tap and then stored by
     * saveVotes, so checkAnswerTaped must run first.
     */
    private List<Integer> answersArray;
    /**
     * True when at least one answer was checked at the last checkAnswerTaped call.
     */
    private boolean isChecked;
    private static final String TAG = FragmentQuestions.class.getSimpleName();

    public FragmentQuestions() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    // Stays 0 when no arguments are given, so the fragment starts at the first question.
    currentPosition = 0;
        sharedPref = new HelperSharedPref(getActivity());
        lang = new HelperSharedPref(getActivity()).getLanguageFromSharedPref("key_language");
        if (getArguments() != null) {
            selectedTopicString = getArguments().getString("selected_topic");
            // getInt returns 0 when "next_position" is absent, which also counts as the first
            // question.
            currentPosition = getArguments().getInt("next_position");
        }
        // With no topic JSON, selectedTopic stays null and the app name becomes the title;
        // otherwise "my" picks the Myanmar category name and any other language picks the English
        // one.
        if (!TextUtils.isEmpty(selectedTopicString)){
            selectedTopic = new Gson().fromJson(selectedTopicString, Vote.class);
            if (lang.equals("my")) {
                getActivity().setTitle(selectedTopic.getVoteCategoryMM());
            } else {
                getActivity().setTitle(selectedTopic.getVoteCategoryEng());
            }
        }else {
            getActivity().setTitle(getResources().getString(R.string.app_name));
        }


        // First question of a vote: start a fresh history and transaction id
        if (currentPosition == 0) {
            // Both keys are removed before saveVoteTransactionId, so the new vote starts with an
            // empty history and its own id; later positions skip this and keep appending under the
            // same id.
            sharedPref.removeSharedPref("key_vote_history");
            sharedPref.removeSharedPref("key_vote_transaction_id");
            saveVoteTransactionId();
        }

        if (lang.equalsIgnoreCase("my")) {
            Pyidaungsutext.setFontBold(getActivity(), MainActivity.appbarLayout);
        } else {
            EnglishFonts.setRubikMedium(getActivity(), MainActivity.appbarLayout);
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_questions, container, false);

        mTracker = Utils.googleAnalyticTracking(getActivity());

        layoutMain = view.findViewById(R.id.layout_main);

        txtTopicTitle = view.findViewById(R.id.txt_vote_topic_title);
        txtQuestionName = view.findViewById(R.id.txt_question_name);
        recyclerAnsers = view.findViewById(R.id.recycler_answers);
        btnNext = view.findViewById(R.id.btn_next);
        btnNext.setText(getActivity().getResources().getString(R.string.vote_next));
        adinlineBanner = view.findViewById(R.id.adinline_banner);
        progressBanner = view.findViewById(R.id.progress_banner);

        // setupQuestions must run before clickListener, because the Next handler reads
        // mQuestionList and the adapter that setupQuestions sets.
        setupBanners();
        setupQuestions();
        clickListener();

        return view;
    }

    private void setupBanners() {
        adinlineBanner.setMasterTagId(30219604);
        AdSize adSize = new AdSize(AppConstants.BANNER_WIDTH, AppConstants.BANNER_HEIGHT);
        adinlineBanner.setAdSize(adSize);
        adinlineBanner.setDebugMode(true);
        adinlineBanner.setBannerAnimationType(AdformEnum.AnimationType.FADE);
        adinlineBanner.setModalPresentationStyle(AdformEnum.AnimationType.SLIDE);
        adinlineBanner.loadAd();
        // The progress bar is hidden after 3000 ms whether or not the ad has loaded.
        new Handler().postDelayed(() -> progressBanner.setVisibility(View.GONE), 3000);
    }


    @Override
    public void onResume() {
        super.onResume();

        if (mTracker != null) {
            // The screen name is only updated when a topic was parsed; otherwise the hit goes out
            // with whatever name the tracker already holds.
            if (selectedTopic!= null) mTracker.setScreenName("1st Question: " + selectedTopic.getVoteCategoryEng());
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
        // Null checks are needed because the banner field is only assigned in onCreateView.
        if (adinlineBanner != null) adinlineBanner.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adinlineBanner != null) adinlineBanner.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adinlineBanner != null) adinlineBanner.destroy();
    }


    private void checkAnswerTaped() {
        isChecked = false;
        answersArray = new ArrayList<>();
        // Every answer is read from the adapter, on screen or not, in answer order, so
        // answersArray has one 0/1 entry per answer. For example, three answers with the second
        // checked gives [0, 1, 0], and isChecked becomes true.
        AdapterAnswers adapterAnswers = (AdapterAnswers) recyclerAnsers.getAdapter();
        // With no adapter the loop never runs, so answersArray stays empty, isChecked stays false,
        // and the Next tap only shows the "choose one" toast.
        for (int i = 0; adapterAnswers != null && i < adapterAnswers.getItemCount(); i++) {
            if (adapterAnswers.isAnswerChecked(i)) {
                isChecked = true;
                answersArray.add(1);
            } else {
                answersArray.add(0);
            }

        }
    }

    private void clickListener() {
        btnNext.setOnClickListener(view -> {

            checkAnswerTaped();

            // With nothing checked, nothing is saved and the fragment stays on the same question.
            if (!isChecked) {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.vote_choose_one), Toast.LENGTH_SHORT).show();
            } else {
                // For example, with 3 questions the last position is 2, so positions 0 and 1 open
                // the next question and position 2 goes to the final step.
                int lastQuestionPosition = mQuestionList.size() - 1;
                if (currentPosition < lastQuestionPosition) {
                    // The answers must be stored before the fragment is replaced, since saveVotes
                    // reads this instance's currentPosition and answersArray.
                    saveVotes();
                    try {
                        if (currentPosition < lastQuestionPosition) {
                            // The topic is re-serialized from the parsed object and handed to the
                            // next instance in the same form it came in.
                            String topicString = new Gson().toJson(selectedTopic);

                            Bundle bundle = new Bundle();
                            bundle.putString("selected_topic", topicString);
                            // The next index is non-zero, so the new instance keeps the existing
                            // history and transaction id instead of resetting them.
                            bundle.putInt("next_position", currentPosition + 1);
                            FragmentQuestions fragmentQuestions = new FragmentQuestions();
                            fragmentQuestions.setArguments(bundle);
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.fragment_container, fragmentQuestions);
                            transaction.commit();

                        }
                    } catch (Exception e) {
                        // Failures while building or committing the transaction are logged, and
                        // the user stays on the current question; its answer has already been
                        // saved.
                        e.printStackTrace();
                        Crashlytics.log(Log.ERROR, TAG, "Fragment questions next Exception " + e);
                        Crashlytics.logException(e);
                    }
                } else {
                    // The last answer is saved before the login check, so it is already in the
                    // history when the user is sent to the login screen.
                    saveVotes();
                    Bundle bundle = new Bundle();
                    // The original argument string is passed on unchanged to either the final or
                    // the login fragment.
                    bundle.putString("selected_topic", selectedTopicString);
                    if (Utils.isLogined(getActivity())) {
                        try {
                            FragmentQuestionsFinal fragmentFinalQuestions = new FragmentQuestionsFinal();
                            fragmentFinalQuestions.setArguments(bundle);
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.fragment_container, fragmentFinalQuestions);
                            transaction.commit();
                        } catch (Exception e) {
                            Crashlytics.log(Log.ERROR, TAG, "Fragment Vote Other click Exception " + e);
                            Crashlytics.logException(e);
                        }
                    } else {
                        Toast.makeText(getActivity(), "Please login first!", Toast.LENGTH_SHORT).show();
                        FragmentLogin fragmentLogin = new FragmentLogin();
                        fragmentLogin.setArguments(bundle);
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.fragment_container, fragmentLogin);
                        transaction.commit();
                    }
                }
            }
        });
    }

    private void saveVoteTransactionId() {
        try {
            // If getting or saving the id throws, the error is logged and the key stays removed,
            // so history entries then read whatever loadStringFromSharedPref returns for a missing
            // key.
            String transactionID = Utils.getVoteUUID(getActivity());
            sharedPref.saveToSharedPref("key_vote_transaction_id", transactionID);
        } catch (Exception e) {
            Crashlytics.log(Log.ERROR, TAG, "vote transaction id save Exception " + e);
            Crashlytics.logException(e);
        }
    }

    private void saveVotes() {
        // The answer names are collected in adapter order and stored alongside answersArray, which
        // is indexed the same way.
        List<String> answerMMList = new ArrayList<>();
        List<String> answerEngList = new ArrayList<>();
        // With no answers both name lists stay empty, but an entry is still appended.
        if (mAnswerList.size() > 0) {
            for (int i = 0; i < mAnswerList.size(); i++) {
                answerMMList.add(mAnswerList.get(i).getAnswerNameMM());
            }
            for (int i = 0; i < mAnswerList.size(); i++) {
                answerEngList.add(mAnswerList.get(i).getAnswerNameEng());
            }
        }
        // The whole stored list is loaded, extended by one entry and written back; for example, at
        // the third question it holds two entries before this add.
        List<VoteHistory> voteHistoryList = sharedPref.loadVoteHistoryList();
        // Each entry records the current user, the transaction id, today's date, both topic names,
        // the question names and type, both answer name lists and the 0/1 answersArray.
        voteHistoryList.add(new VoteHistory(FirebaseAuth.getInstance().getCurrentUser(),
                sharedPref.loadStringFromSharedPref("key_vote_transaction_id"),
                Utils.getTodayDate(),
                selectedTopic.getVoteCategoryMM(),
                selectedTopic.getVoteCategoryEng(),
                mQuestionList.get(currentPosition).getQuestionNameMM(),
                mQuestionList.get(currentPosition).getQuestionNameEng(),
                mQuestionList.get(currentPosition).getQuestionType(),
                answerMMList,
                answerEngList,
                answersArray));
        try {
            // If the save fails, the error is logged and navigation still goes ahead, so this
            // question's entry may be missing from storage.
            sharedPref.saveVoteHistoryList(voteHistoryList);
        } catch (Exception e) {
            Crashlytics.log(Log.ERROR, TAG, "vote history save Exception " + e);
            Crashlytics.logException(e);
        }
    }

    private void setupQuestions() {
        if (selectedTopic != null) {
            mQuestionList = new ArrayList<>();
            mAnswerList = new ArrayList<>();
            // Replaces the list created just above with the topic's own question list.
            mQuestionList = selectedTopic.getQuestionList();
            try {
                // If reading the answers throws, the error is logged and mAnswerList stays the
                // empty list created above.
                mAnswerList = mQuestionList.get(currentPosition).getAnswerList();
            } catch (Exception e) {
                Crashlytics.log(Log.ERROR, TAG, "Get Questions Exception " + e);
                Crashlytics.logException(e);
            }

            if (lang.equals("my")) {
                txtTopicTitle.setText(selectedTopic.getVoteCategoryMM());
                txtQuestionName.setText(mQuestionList.get(currentPosition).getQuestionNameMM());
            } else {
                txtTopicTitle.setText(selectedTopic.getVoteCategoryEng());
                txtQuestionName.setText(mQuestionList.get(currentPosition).getQuestionNameEng());
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerAnsers.setLayoutManager(layoutManager);
            recyclerAnsers.setItemAnimator(new DefaultItemAnimator());
            // The adapter gets the question type and the same answer list that saveVotes reads, so
            // the checked flags from isAnswerChecked line up by index with the stored answer
            // names.
            AdapterAnswers adapterAnswers = new AdapterAnswers(getActivity(), mQuestionList.get(currentPosition).getQuestionType(), mAnswerList);
            recyclerAnsers.setAdapter(adapterAnswers);
        }

        // Fonts are applied even when no topic was parsed, so the views are styled in both cases.
        if (lang.equalsIgnoreCase("my")) {
            Pyidaungsutext.setFontBold(getActivity(), txtQuestionName);
            Pyidaungsutext.setFontBold(getActivity(), txtTopicTitle);
            Pyidaungsutext.setFontBold(getActivity(), btnNext);
        } else {
            EnglishFonts.setRubikMedium(getActivity(), txtQuestionName);
            EnglishFonts.setRubikMedium(getActivity(), txtTopicTitle);
            EnglishFonts.setRubikMedium(getActivity(), btnNext);
        }
    }
}
