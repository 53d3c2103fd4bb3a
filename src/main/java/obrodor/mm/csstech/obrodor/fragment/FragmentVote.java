/*
 * Loads the vote topics from the Firestore "voteQuests" collection and shows them in a
 * pull-to-refresh list, with active votes first, then coming-soon votes, then expired ones.
 * onCreateView clears the cached vote JSON, starts the first fetch and wires up refresh and item
 * clicks. Each fetch rebuilds the shared listVote field, caches it as JSON under "key_vote" and
 * sets a fresh adapter. The click handler reads that same list by position and opens
 * FragmentVoteDetail only for active votes.
 */
package obrodor.mm.csstech.obrodor.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import obrodor.mm.csstech.obrodor.R;
import obrodor.mm.csstech.obrodor.adapter.AdapterVoteTopic;
import obrodor.mm.csstech.obrodor.helper.HelperSharedPref;
import obrodor.mm.csstech.obrodor.listener.RecyclerItemClickListener;
import obrodor.mm.csstech.obrodor.model.Vote;

public class FragmentVote extends Fragment{

    private RecyclerView recyclerVote;
    private SwipeRefreshLayout mSwipeRefresh;
    /**
     * Shared by the fetch callback and the click handler; each fetch swaps in a new list, so a
     * tap's position refers to whatever the last fetch left.
     */
    private List<Vote> listVote;
    private FirebaseFirestore mFirestore;
    private HelperSharedPref pref;
    private String voteListString;
    private String TAG = FragmentVote.class.getSimpleName();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Removing "key_vote" here means the cached list exists only after a later fetch returns at
     * least one vote and saves it.
     */
    private void initFirestore(){
        mFirestore = FirebaseFirestore.getInstance();
        pref = new HelperSharedPref(getActivity());
        pref.removeSharedPref("key_vote");
    }

    /*
    * fetch vote questions and sort them into active, coming soon and expired
    * */
    private void getVoteQuestions(){
        // A new list per call keeps a refresh from appending to the old results; until the
        // callback fills it, this list is empty.
        listVote = new ArrayList<>();
        mFirestore.collection("voteQuests")
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        // A screen already left shows nothing
                        if (getActivity() == null) {
                            return;
                        }
                        // Every outcome below stops the refresh spinner, except an exception while
                        // saving, which leaves it running.
                        if (task.isSuccessful()) {
                            for (QueryDocumentSnapshot documentSnapshot : task.getResult()){
                                listVote.add(documentSnapshot.toObject(Vote.class));
                            }

                            List<Vote> comingSoonList = new ArrayList<>();
                            List<Vote> expiredVoteList = new ArrayList<>();
                            List<Vote> activeVoteList = new ArrayList<>();

                            // A coming-soon flag of 1 wins over any expiry date; only votes
                            // without it have their date checked, and a missing or empty date
                            // counts as active.
                            for (int i = 0; i < listVote.size(); i++) {
                                if(listVote.get(i).getVoteComingSoon() == 1){
                                    comingSoonList.add(listVote.get(i));
                                }else if(!TextUtils.isEmpty(listVote.get(i).getExpiredDate())){
                                    // The parsed date is midnight at the start of that day in
                                    // local time. An expiry equal to today's date is therefore
                                    // already before now and counts as expired.
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    try {
                                        Date expiredDate = sdf.parse(listVote.get(i).getExpiredDate());
                                        Date currentDate = new Date();

                                        // expired date is before now
                                        if(expiredDate.compareTo(currentDate) < 0){
                                            // The expired flag set here is what the click handler
                                            // checks to ignore taps on expired votes.
                                            listVote.get(i).setExpired(true);
                                            expiredVoteList.add(listVote.get(i));
                                        }else {
                                            activeVoteList.add(listVote.get(i));
                                        }

                                    } catch (ParseException e) {
                                        // A date that cannot be parsed leaves the vote active
                                        // rather than hiding it, and the error is reported.
                                        activeVoteList.add(listVote.get(i));
                                        Crashlytics.log(Log.ERROR, TAG, "Expire Date parsing error " + e.getMessage());
                                        Crashlytics.logException(e);
                                    }
                                }else {
                                    activeVoteList.add(listVote.get(i));
                                }
                            }

                            // Rebuilding the same list object in group order keeps the list shown
                            // and the click positions in step.
                            listVote.clear();
                            listVote.addAll(activeVoteList);
                            listVote.addAll(comingSoonList);
                            listVote.addAll(expiredVoteList);

                            if (listVote.size() > 0){

                                // Save voting list to shared preferences
                                Gson gson = new Gson();
                                String voteListString = gson.toJson(listVote);

                                try {
                                    // Saves the ordered list, including each vote's expired flag,
                                    // as one JSON string for other screens to read.
                                    pref.saveToSharedPref("key_vote", voteListString);

                                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                                    recyclerVote.setLayoutManager(mLayoutManager);
                                    recyclerVote.setItemAnimator(new DefaultItemAnimator());
                                    recyclerVote.setHasFixedSize(true);

                                    if (listVote.size() > 0) {
                                        mSwipeRefresh.setRefreshing(false);
                                        // A new adapter is set on every fetch, so a refresh
                                        // replaces all shown rows.
                                        AdapterVoteTopic adapterVoteTopic = new AdapterVoteTopic(getActivity(), listVote);
                                        recyclerVote.setAdapter(adapterVoteTopic);
                                    }else {
                                        Toast.makeText(getActivity(), "Can not receive Votes! Please contact to PhyayMal Team!", Toast.LENGTH_LONG).show();
                                    }

                                }catch (Exception e){
                                    Crashlytics.log(Log.ERROR, TAG, "Save votes Exception " + e);
                                    Crashlytics.logException(e);
                                    Toast.makeText(getActivity(), "Can not receive Votes! Please contact to PhyayMal Team!", Toast.LENGTH_LONG).show();
                                }

                            }
                            else {
                                // An empty collection ends up here as well as in the error toast,
                                // even though the task itself succeeded.
                                mSwipeRefresh.setRefreshing(false);
                                Crashlytics.log(Log.ERROR, TAG, "Save votes Exception " + task.getException());
                                Crashlytics.logException(task.getException());
                                Toast.makeText(getActivity(), "Can not receive Votes! Please contact to PhyayMal Team!", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            mSwipeRefresh.setRefreshing(false);
                            Crashlytics.log(Log.ERROR, TAG, "Save votes Exception " + task.getException());
                            Crashlytics.logException(task.getException());
                            Toast.makeText(getActivity(), "Can not receive Votes! Please contact to PhyayMal Team!", Toast.LENGTH_LONG).show();
                        }
                    }
                });

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vote, container, false);

        recyclerVote = view.findViewById(R.id.recycler_topic);
        mSwipeRefresh = view.findViewById(R.id.swipeContainer);

        getActivity().setTitle(getResources().getString(R.string.app_name));

        // The spinner shows before the first fetch starts; the fetch callback turns it off.
        mSwipeRefresh.setRefreshing(true);
        // Must run before getVoteQuestions, which uses the Firestore instance and preference
        // helper set here.
        initFirestore();
        getVoteQuestions();

        setupRefresh();
        clickListener();

        return view;
    }

    private void setupRefresh() {
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull re-runs the full fetch, reclassifying every vote against the current
                // time.
                getVoteQuestions();
            }
        });

        // Scheme colors for animation
        mSwipeRefresh.setColorSchemeResources(
                R.color.colorPrimaryDark,
                R.color.colorPrimary
        );
    }

    private void clickListener(){
        recyclerVote.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerVote, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                try {
                    // Taps on coming-soon votes and on expired votes fall through both branches
                    // and do nothing.
                    if (listVote.get(position).getVoteComingSoon() == 1){
                        // Coming soon

                    }else if (!listVote.get(position).isExpired()){
                        // active vote

                        Vote vote = listVote.get(position);
                        Gson gson = new Gson();

                        // The chosen vote travels to the detail screen as JSON, along with its
                        // position in the ordered list.
                        String selectedTopic = gson.toJson(vote);
                        bundle.putInt("selected_position", position);
                        bundle.putString("selected_topic", selectedTopic);
                        FragmentVoteDetail fragmentVoteDetail = new FragmentVoteDetail();
                        fragmentVoteDetail.setArguments(bundle);
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.fragment_container, fragmentVoteDetail);
                        // The back-stack entry lets Back return from the detail screen to this
                        // list.
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Crashlytics.log(Log.ERROR, TAG, "Fragment vote detail click Exception " + e);
                    Crashlytics.logException(e);
                }
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
    }
}
