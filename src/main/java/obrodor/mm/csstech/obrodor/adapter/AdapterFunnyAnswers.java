/*
 * RecyclerView adapter for the answers to funny questions, shown as CheckBoxes with the same
 * selection rules as AdapterAnswers. Choose-one questions keep one ticked position and rebind the
 * list when it changes; other types keep a set of ticked positions. The text language follows the
 * language stored when the adapter is built, but the font is always the bold Myanmar font.
 * isAnswerChecked exposes the recorded ticks to a caller collecting the chosen answers.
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
import obrodor.mm.csstech.obrodor.model.FunnyAnswer;
import obrodor.mm.csstech.obrodor.utils.FontUtil.Pyidaungsutext;

public class AdapterFunnyAnswers extends RecyclerView.Adapter<AdapterFunnyAnswers.ViewHolderVote> {
    private Context mContext;
    private List<FunnyAnswer> mAnswerList;
    private final String mQuesType;
    private ViewHolderVote mViewHoler;
    private final String lang;
    /**
     * -1 marks that no answer is ticked on a choose-one question.
     */
    private int mCheckedPostion;
    /**
     * Stays true until a choose-one row is clicked; while it is true, binding does not touch the
     * check state.
     */
    private boolean isFirst = true;
    /**
     * Positions ticked on multi-select questions, kept so a rebound row shows its own tick.
     */
    private final Set<Integer> mCheckedPositions = new HashSet<>();

    public AdapterFunnyAnswers(Context context, String quesType, List<FunnyAnswer> answerList) {
        this.mContext = context;
        this.mQuesType = quesType;
        this.mAnswerList = answerList;
        lang = new HelperSharedPref(this.mContext).getLanguageFromSharedPref(AppConstants.KEY_LANGUAGE);
        mCheckedPostion = -1;
    }

    @NonNull
    @Override
    public ViewHolderVote onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_answer, viewGroup, false);
        return new ViewHolderVote(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderVote holder, int position) {
        mViewHoler = holder;
        final FunnyAnswer answer = mAnswerList.get(position);
        // Only an exact "my" shows the Myanmar text; any other stored value shows the English
        // name.
        if (lang.equals(AppConstants.VALUE_LANGUAGE_MM)) {
            holder.chbAnswer.setText(answer.getAnswerNameMM());

        } else {
            holder.chbAnswer.setText(answer.getAnswerNameEng());

        }

        if (mQuesType.equalsIgnoreCase(AppConstants.VOTE_TYPE_CHOOSE_ONE)) {
            if (!isFirst) {
                holder.chbAnswer.setChecked(position == mCheckedPostion);
            }

            // position is the value captured at bind time; notifyDataSetChanged rebinds every row,
            // so each listener then holds its current position. Clicking the row that is already
            // ticked, say position 1 while mCheckedPostion is 1, unticks it and resets the field
            // to -1 without a rebind.
            holder.chbAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isFirst = false;
                    if (position == mCheckedPostion) {
                        holder.chbAnswer.setChecked(false);
                        mCheckedPostion = -1;
                    } else {
                        mCheckedPostion = position;
                        notifyDataSetChanged();
                    }

                }
            });
        } else {
            // Multi-select answers show the tick kept for this position.
            holder.chbAnswer.setChecked(mCheckedPositions.contains(position));
            holder.chbAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the state the CheckBox has just toggled to, so the set follows the
                    // ticks the user sees.
                    if (holder.chbAnswer.isChecked()) {
                        mCheckedPositions.add(position);
                    } else {
                        mCheckedPositions.remove(position);
                    }
                }
            });
        }

        // Applied whatever the language, unlike the text choice above.
        Pyidaungsutext.setFontBold(mContext, holder.chbAnswer);
    }

    @Override
    public int getItemCount() {
        return mAnswerList.size();
    }

    /**
     * Whether the answer at this position is ticked, whether or not its row is on screen.
     */
    public boolean isAnswerChecked(int position) {
        // Uses the same type test as binding, so the answer returned agrees with how the rows are
        // ticked.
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

            chbAnswer = itemView.findViewById(R.id.chb_answer);
            layoutMain = itemView.findViewById(R.id.layout_answers);

        }
    }
}
