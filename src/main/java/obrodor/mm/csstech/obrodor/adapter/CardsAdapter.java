/*
 * Shows a list of FCMNotification records as cards in a RecyclerView. The caller's list is held by
 * reference, and clear and addAll change it and redraw every row. The layout manager calls
 * onCreateViewHolder and onBindViewHolder to fill rows. Each bind blanks the reused row, then sets
 * whichever of the date, id, title and body are present and loads the image with Glide. For an
 * item with an image and a "url" action, the card opens that link and logs a Google Analytics
 * event. Fonts follow the language stored in shared preferences.
 */
package obrodor.mm.csstech.obrodor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import obrodor.mm.csstech.obrodor.R;
import obrodor.mm.csstech.obrodor.activity.MainActivity;
import obrodor.mm.csstech.obrodor.helper.HelperSharedPref;
import obrodor.mm.csstech.obrodor.model.FCMNotification;
import obrodor.mm.csstech.obrodor.utils.FontUtil.EnglishFonts;
import obrodor.mm.csstech.obrodor.utils.FontUtil.Pyidaungsutext;
import obrodor.mm.csstech.obrodor.utils.Utils;

public class CardsAdapter extends RecyclerView.Adapter<CardsAdapter.ViewHolder> {

    private List<FCMNotification> messagesList;
    /**
     * Overwritten on every bind, so after binding it holds whichever row was bound last, not any
     * particular visible row.
     */
    private FCMNotification messageItem;
    /**
     * Typed as MainActivity, so the constructor only accepts an Activity of that class; any other
     * Activity throws ClassCastException at the cast.
     */
    private final MainActivity mActivity;
    private RecyclerView.Adapter mAdapter;
    private int mCurrentNotiCount = 0;
    /**
     * Set to the position of the most recent bind only; it is not tied to any one row.
     */
    private int mPosition;

    // Provide a suitable constructor (depends on the kind of dataset)
    public CardsAdapter(Activity activity, List<FCMNotification> cards, RecyclerView rv, int mNotiCount) {
        // The cast happens before any field is set, so a wrong Activity type fails construction
        // outright.
        this.mActivity = (MainActivity) activity;
        // No copy is made, so clear and addAll below also empty or extend the list the caller
        // passed in.
        messagesList = cards;
        mAdapter = this;
        mCurrentNotiCount = mNotiCount;
    }

    public void clear() {
        // Empties the shared list and redraws every row, so the caller's list is emptied too.
        messagesList.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<FCMNotification> list) {
        // Appends after the existing items and redraws all rows rather than only the inserted
        // range.
        this.messagesList.addAll(list);
        notifyDataSetChanged();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public CardsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.message_item, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        mPosition = position;
        // Throws IndexOutOfBoundsException if the list shrank without a notify call, since
        // position then points past the end.
        messageItem = messagesList.get(position);

        if (messageItem != null) {
            try {

                // A reused row starts blank, without the image or the tap of the card it showed
                holder.date.setText("");
                holder.id.setText("");
                holder.title.setText("");
                holder.body.setText("");
                holder.imgMessage.setVisibility(ImageView.GONE);
                holder.mainLayout.setOnClickListener(null);

                //set up date time format for Notification
                java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("dd.MM.yy HH:mm");
                // Times are shown at a fixed offset of UTC plus 6:30, whatever the device's own
                // zone is.
                sdf.setTimeZone(TimeZone.getTimeZone("GMT+6:30"));
                // set date
                if (!TextUtils.isEmpty(messageItem.ins_date)) {
                    // ins_date holds epoch seconds, so it is multiplied by 1000 for milliseconds;
                    // for example "60" gives 60000 ms, shown as 01.01.70 06:31. A non-numeric
                    // value throws, is caught below, and leaves the remaining fields of the row
                    // blank.
                    Date msgDate = new Date(Long.parseLong(messageItem.ins_date) * 1000);
                    holder.date.setText(sdf.format(msgDate));
                }
                if (!TextUtils.isEmpty(messageItem.id)) {
                    holder.id.setText(messageItem.id);
                }
                if (!TextUtils.isEmpty(messageItem.title)) {
                    holder.title.setText(messageItem.title);
                }
                if (!TextUtils.isEmpty(messageItem.body)) {
                    holder.body.setText(messageItem.body);
                }
                // The image and the card action are only set up when image_url is non-empty; a row
                // without an image stays hidden and keeps the null listener from the reset above.
                if (!TextUtils.isEmpty(messageItem.image_url) && !TextUtils.isEmpty(messageItem.image_url)) {
                    RequestOptions options = new RequestOptions()
                            .fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.ALL);
                    // Glide bound to the Activity stops and clears the load when the Activity is
                    // destroyed; DiskCacheStrategy.ALL keeps both the source and resized images on
                    // disk.
                    Glide.with(mActivity)
                            .load(messageItem.image_url)
                            .apply(options)
                            .into(holder.imgMessage);
                    holder.imgMessage.setVisibility(ImageView.VISIBLE);

                    /**** Open Card Actions ****/

                    if (!TextUtils.isEmpty(messageItem.card_action) && !TextUtils.isEmpty(messageItem.card_url)) {
                        if (messageItem.card_action.equals("url")) {
                            // keep the item of this card for the click
                            final FCMNotification clickedItem = messageItem;
                            // The listener reads clickedItem instead of the messageItem field,
                            // because that field is reassigned by later binds before any tap
                            // happens.
                            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    //send GA tracking here
                                    Tracker mTracker = Utils.googleAnalyticTracking(mActivity);
                                    if (mTracker != null) {
                                        mTracker.send(new HitBuilders.EventBuilder()
                                                .setCategory("Notification")
                                                .setAction("Touch Noti by " + Utils.getUserId(mActivity))
                                                .setLabel(clickedItem.title)
                                                .build());
                                    }
                                    // Hands card_url to whatever app handles ACTION_VIEW for that
                                    // URI, usually a browser for http links.
                                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clickedItem.card_url)));
                                }
                            });
                        } else if (messageItem.card_action.equals("dn")) {
                            // An empty listener keeps the card clickable, so a tap is taken by the
                            // card and nothing further happens.
                            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });
                        }
                    }
                }

                // set Font
                String displayLanguage = new HelperSharedPref(mActivity).getLanguageFromSharedPref("key_language");
                // Any stored value other than "my", compared without regard to case, falls to the
                // English font branch.
                if (displayLanguage.equalsIgnoreCase("my")) {
                    Pyidaungsutext.setFontBold(mActivity, holder.title);
                    Pyidaungsutext.setFontBold(mActivity, holder.body);
                    Pyidaungsutext.setFontBold(mActivity, holder.date);
                } else {
                    EnglishFonts.setRubikMedium(mActivity, holder.title);
                    EnglishFonts.setRubikMedium(mActivity, holder.body);
                    EnglishFonts.setRubikMedium(mActivity, holder.date);
                }
            } catch (Exception e) {
                // Any failure here only prints the stack trace; fields set before the failure
                // stay, the rest remain blank.
                e.printStackTrace();
            }
        }
    }

    // Return the size of your data set (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Used by the layout manager to decide how many rows to bind; it reads the same list that
        // clear and addAll change.
        return messagesList.size();
    }

    // Provide a reference to the views for each data item
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the whole row view, the same object as itemView.
         */
        public View mTextView;
        public TextView id;
        public TextView title;
        public TextView body;
        public TextView date;
        public ImageView imgMessage, imgDelete;

        /**
         * Private, yet onBindViewHolder can reach it because ViewHolder is nested in the adapter
         * class.
         */
        private CardView mainLayout;

        public ViewHolder(View v) {
            super(v);
            mTextView = v;
            id = v.findViewById(R.id.tvMessageId);
            title = v.findViewById(R.id.tvMessageTitle);
            body = v.findViewById(R.id.tvMessageBody);
            date = v.findViewById(R.id.tvmMessageDate);
            imgMessage = v.findViewById(R.id.imgMessageImage);

            // The card root that takes the click listener set in onBindViewHolder.
            mainLayout = v.findViewById(R.id.card_notification_main_layout);
        }
    }
}
