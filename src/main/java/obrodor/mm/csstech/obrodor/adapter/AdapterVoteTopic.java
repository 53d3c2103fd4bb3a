/*
 * RecyclerView adapter for the list of vote topics. Each bind fills a card with the category and
 * description in the stored language and a reward label built from the reward type and amount. It
 * also gives the card a coming-soon, expired or active look and loads an image through Glide from
 * a Firebase Storage URL. Every style and image branch sets its view state explicitly, because
 * recycled holders otherwise keep what the previous vote set.
 */
package obrodor.mm.csstech.obrodor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.List;

import obrodor.mm.csstech.obrodor.AppConstants;
import obrodor.mm.csstech.obrodor.GlideApp;
import obrodor.mm.csstech.obrodor.R;
import obrodor.mm.csstech.obrodor.helper.HelperSharedPref;
import obrodor.mm.csstech.obrodor.model.Vote;
import obrodor.mm.csstech.obrodor.utils.FontUtil.EnglishFonts;
import obrodor.mm.csstech.obrodor.utils.FontUtil.Pyidaungsutext;

public class AdapterVoteTopic extends RecyclerView.Adapter<AdapterVoteTopic.ViewHolderVote> {

    private Context mContext;
    private List<Vote> mVoteList;
    /**
     * Read once from shared preferences when the adapter is built; a later language change needs a
     * new adapter.
     */
    private final String lang;

    public AdapterVoteTopic(Context context, List<Vote> mVoteList) {
        this.mContext = context;
        this.mVoteList = mVoteList;
        lang = new HelperSharedPref(this.mContext).getLanguageFromSharedPref(AppConstants.KEY_LANGUAGE);
    }

    @NonNull
    @Override
    public ViewHolderVote onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_vote_topic,viewGroup,false);
        return new ViewHolderVote(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderVote holder, int position) {
        Vote vote = mVoteList.get(position);
        if (lang.equalsIgnoreCase(AppConstants.VALUE_LANGUAGE_MM)) {
            holder.txtTopic.setText(vote.getVoteCategoryMM());
            holder.txtTopicDesc.setText(vote.getVoteDescMM());

        } else {
            holder.txtTopic.setText(vote.getVoteCategoryEng());
            holder.txtTopicDesc.setText(vote.getVoteDescEng());
        }

        // TextUtils.isEmpty covers both null and empty types. A type containing "kyat", such as
        // "kyats", with an amount of 500 shows "500 " followed by the Ks string; any other
        // non-empty type shows the point string instead.
        if (!TextUtils.isEmpty(vote.getVoteRewardType())) {
            if (vote.getVoteRewardType().contains("kyat")) {
                holder.txtReward.setText(vote.getVoteRewardAmount() + " " + mContext.getResources().getString(R.string.ks));
            } else {
                holder.txtReward.setText(vote.getVoteRewardAmount() + " " + mContext.getResources().getString(R.string.point));
            }
        } else {
            holder.txtReward.setText(String.valueOf(vote.getVoteRewardAmount()));
        }

        // Coming soon is tested first, so a vote that is also expired keeps the coming-soon look
        // and its reward text. Only the expired branch replaces the reward text set above, which
        // is why this block runs after the reward block.
        if (vote.getVoteComingSoon()==1) {
            holder.imgComingSoon.setVisibility(View.VISIBLE);
            holder.layoutMain.setCardBackgroundColor(ContextCompat.getColor(mContext,R.color.colorGrey300));
            holder.txtReward.setTextColor(ContextCompat.getColor(mContext,R.color.colorGrey500));

        } else if (vote.isExpired()){
            holder.imgComingSoon.setVisibility(View.GONE);
            holder.layoutMain.setCardBackgroundColor(ContextCompat.getColor(mContext,R.color.colorGrey300));
            holder.txtReward.setText("Expired");
            holder.txtReward.setTextColor(ContextCompat.getColor(mContext,R.color.colorRed500));
        } else {
            holder.imgComingSoon.setVisibility(View.GONE);
            // Hides the badge and resets the white background, so a recycled card that last showed
            // a grey vote does not keep that look.
            holder.layoutMain.setCardBackgroundColor(ContextCompat.getColor(mContext,android.R.color.white));
            holder.txtReward.setTextColor(ContextCompat.getColor(mContext,R.color.colorRed500));

        }


        if (!TextUtils.isEmpty(vote.getVoteImage())) {
            // Stays null when getReferenceFromUrl rejects the URL with IllegalArgumentException;
            // the failure is logged to Crashlytics and the Glide request still runs.
            StorageReference photoReference = null;
            try {
                photoReference = FirebaseStorage.getInstance().getReferenceFromUrl(vote.getVoteImage());
            } catch (IllegalArgumentException e) {
                Crashlytics.logException(e);
            }

            // Decodes at 200 by 200 pixels, caches both the source and the resized image on disk,
            // and cross-fades the image in; ic_polling is shown if the load fails.
            GlideApp.with(mContext)
                    .load(photoReference)
                    .error(R.drawable.ic_polling)
                    .override(200, 200)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.imgVote);

        } else {
            // With no image URL, shows the default icon directly instead of leaving a recycled
            // row's old picture.
            holder.imgVote.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.ic_polling));
        }

        // Fonts follow the same case-insensitive language test as the text above.
        if (lang.equalsIgnoreCase(AppConstants.VALUE_LANGUAGE_MM)) {
            Pyidaungsutext.setFontBold(mContext,holder.txtTopic);
            Pyidaungsutext.setFontRegular(mContext,holder.txtTopicDesc);
            Pyidaungsutext.setFontRegular(mContext,holder.txtReward);
        } else {
            EnglishFonts.setRubikRegular(mContext,holder.txtTopic);
            EnglishFonts.setRubikLight(mContext,holder.txtTopicDesc);
            EnglishFonts.setRubikRegular(mContext,holder.txtReward);
        }
    }

    @Override
    public int getItemCount() {
        // One card for each vote in the list passed to the constructor.
        return mVoteList.size();
    }

    public class ViewHolderVote extends RecyclerView.ViewHolder {
        private TextView txtTopic;
        private TextView txtReward;
        private final ImageView imgComingSoon;
        private TextView txtTopicDesc;
        private ImageView imgVote;
        private CardView layoutMain;

        private ViewHolderVote(@NonNull View itemView) {
            super(itemView);
            txtTopic=itemView.findViewById(R.id.txt_topic);
            txtTopicDesc=itemView.findViewById(R.id.txt_topic_desc);
            imgVote=itemView.findViewById(R.id.img_vote_topic);
            layoutMain=itemView.findViewById(R.id.card_view_home);
            txtReward=itemView.findViewById(R.id.txt_topic_reward);
            imgComingSoon=itemView.findViewById(R.id.img_coming_soon);
        }
    }
}
