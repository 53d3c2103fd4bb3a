/*
 * RecyclerView adapter that shows each answer of a vote question as a CheckBox, with text and font
 * chosen by the language stored when the adapter is built. Choose-one questions keep a single
 * ticked position and untick the previous row by rebinding the list; every other type keeps a set
 * of ticked positions. Both records survive row recycling, and isAnswerChecked reads them so a
 * caller can collect the selection without touching views.
 */
package obrodor.mm.csstech.obrodor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import obrodor.mm.csstech.obrodor.AppConstants;
import obrodor.mm.csstech.obrodor.R;
import obrodor.mm.csstech.obrodor.helper.HelperSharedPref;
import obrodor.mm.csstech.obrodor.model.Answer;
import obrodor.mm.csstech.obrodor.utils.FontUtil.EnglishFonts;
import obrodor.mm.csstech.obrodor.utils.FontUtil.Pyidaungsutext;

public class AdapterAnswers extends RecyclerView.Adapter<AdapterAnswers.ViewHolderVote> {
    private Context mContext;
    private List<Answer> mAnswerList;
    private final String mQuesType;
    private ViewHolderVote mViewHoler;
    private final String lang;
    /**
     * Ticked position for choose-one questions; -1 means none is ticked.
     */
    private int mCheckedPostion;
    /**
     * Until the first click on a choose-one row, binding leaves each CheckBox's check state as it
     * is; after that click, every bind sets it from mCheckedPostion.
     */
    private boolean isFirst=true;
    /**
     * Positions ticked on the other question types, kept so a rebound row shows its own tick.
     */
    private final Set<Integer> mCheckedPositions = new HashSet<>();


    public AdapterAnswers(Context context, String questionTypes, List<Answer> answerList) {
        this.mContext = context;
        this.mQuesType=questionTypes;
        this.mAnswerList = answerList;
        lang = new HelperSharedPref(this.mContext).getLanguageFromSharedPref(AppConstants.KEY_LANGUAGE);
        mCheckedPostion=-1;
    }

    @NonNull
    @Override
    public ViewHolderVote onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_answer,viewGroup,false);
        return new ViewHolderVote(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderVote holder, int position) {
        // Overwritten on every bind, so it holds the most recently bound row, not a selected one.
        mViewHoler = holder;

        Answer answer = mAnswerList.get(position);
        if (lang.equals(AppConstants.VALUE_LANGUAGE_MM)) {
            holder.chbAnswer.setText(answer.getAnswerNameMM());

        } else {
            holder.chbAnswer.setText(answer.getAnswerNameEng());

        }

        if (mQuesType.equalsIgnoreCase(AppConstants.VOTE_TYPE_CHOOSE_ONE)) {
            if (!isFirst){
                holder.chbAnswer.setChecked(position==mCheckedPostion);
            }

            // The CheckBox toggles itself before this listener runs. Clicking the ticked row
            // unticks it and clears the position; clicking another row records it and rebinds all
            // rows. For example, ticking row 2 and then row 4 leaves mCheckedPostion at 4, and the
            // rebind unticks row 2.
            holder.chbAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isFirst=false;
                    if (position == mCheckedPostion) {
                        holder.chbAnswer.setChecked(false);
                        mCheckedPostion = -1;
                    } else {
                        mCheckedPostion=position;
                        notifyDataSetChanged();
                    }

                }
            });
        }else {
            // Other question types show the tick kept for this position.
            holder.chbAnswer.setChecked(mCheckedPositions.contains(position));
            holder.chbAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isChecked already holds the new state here, because the CheckBox toggles
                    // before it calls the listener; adding a position twice leaves the set
                    // unchanged.
                    if (holder.chbAnswer.isChecked()) {
                        mCheckedPositions.add(position);
                    } else {
                        // position is boxed, so this removes that value from the set.
                        mCheckedPositions.remove(position);
                    }
                }
            });
        }

        if (lang.equalsIgnoreCase(AppConstants.VALUE_LANGUAGE_MM)) {
            Pyidaungsutext.setFontBold(mContext,holder.chbAnswer);
        } else {
            EnglishFonts.setRubikMedium(mContext,holder.chbAnswer);
        }
    }

    @Override
    public int getItemCount() {
        return mAnswerList.size();
    }

    /**
     * Whether the answer at this position is ticked, whether or not its row is on screen.
     */
    public boolean isAnswerChecked(int position) {
        // With nothing ticked, mCheckedPostion is -1 and no valid position matches it, so every
        // call returns false.
        if (mQuesType.equalsIgnoreCase(AppConstants.VOTE_TYPE_CHOOSE_ONE)) {
            return position == mCheckedPostion;
        }
        return mCheckedPositions.contains(position);
    }

    public class ViewHolderVote extends RecyclerView.ViewHolder {
        private final CheckBox chbAnswer;
        private RelativeLayout layoutMain;
        private int mSelectedItem;


        private ViewHolderVote(@NonNull View itemView) {
            super(itemView);

            chbAnswer=itemView.findViewById(R.id.chb_answer);
            layoutMain=itemView.findViewById(R.id.layout_answers);

        }
    }
}
