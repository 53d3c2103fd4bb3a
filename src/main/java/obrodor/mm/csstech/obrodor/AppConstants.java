/*
 * Shared keys, values, collection names, an asset path, sizes and ids used across the app; the
 * class holds only fields and has no behaviour of its own.
 */
package obrodor.mm.csstech.obrodor;

public class AppConstants {
    public static final String GOOGLE_ANALYTIC_TRACKING_ID = "UA-000000000-0";

    //Funny History
    public static final String KEY_FUNNY_HISTORY = "key_funny_history";

    public static final String RC_NOTIFICATION_LIST = "RC_NOTIFICATION_LIST";

    public static final String VALUE_LANGUAGE_ENG = "en";
    /**
     * Compared against the stored KEY_LANGUAGE value: the adapters treat "my" as Myanmar and any
     * other value as English, while LandingActivity picks English only for exactly "en".
     */
    public static final String VALUE_LANGUAGE_MM = "my";


    // Vote History
    public static final String KEY_VOTE_HISTORY = "key_vote_history";
    public static final String KEY_VOTE_TIME_DURATION = "key_vote_time_duration";
    public static final String KEY_VOTE_TRANSACTION_ID = "key_vote_transaction_id";
    public static final String KEY_FUNNY_TRANSACTION_ID = "key_funny_transaction_id";

    public static final String VALUE_REWARD_FREE = "free";
    public static final String VALUE_REWARD_EARNED = "earned";
    /**
     * AdapterVoteTopic shows the Ks label for any reward type containing "kyat", which this value
     * does; every other non-empty type gets the point label.
     */
    public static final String VALUE_REWARD_TYPE_KYAT = "kyats";
    public static final String VALUE_REWARD_TYPE_POINT = "points";



    //VOTE Type
    public static final String VOTE_TYPE_CHOOSE_ONE = "choose_one_type";
    /**
     * The adapters match VOTE_TYPE_CHOOSE_ONE ignoring case and treat every other type, this one
     * included, as multi-select.
     */
    public static final String VOTE_TYPE_CHOOSE_MANY = "choose_many_type";
    public static final String VALUE_POINT = "Points";
    public static final String VALUE_KYAT = "Ks";

    /**
     * Unlike the constants around them, these two are not final, so any code can reassign them at
     * run time.
     */
    public static int BANNER_WIDTH=320;
    public static int BANNER_HEIGHT=50;

    public static final String KEY_VOTE = "key_vote";
    public static final String KEY_FUNNY_GENDER = "key_funny_gender";
    public static final String KEY_LANGUAGE = "key_language";
    public static final String KEY_USER = "key_user";

    public static final String COLLECTION_VERSION_UPDATE = "version";
    public static final String COLLECTION_VOTE_QUESTS = "voteQuests";
    public static final String COLLECTION_FUNNY_RESULT = "funnyResults";
    public static final String COLLECTION_FUNNY_QUESTS = "funnyQuests";
    public static final String COLLECTION_FUNNY_QUEST_HISTORY = "funnyQuestHistory";
    public static final String COLLECTION_VOTE_HISTORY = "voteHistory";
    public static final String COLLECTION_REWARD_HISTORY = "rewardHistory";
    public static final String COLLECTION_REDEEM_HISTORY = "redeemHistory";



    public static final String JSON_VOTE = "json/tbl_vote.json";

    public static final int NOTIFICATION_ID = 100;
    public static final int NOTIFICATION_ID_BIG_IMAGE = 101;

    // Notification Count

    public static final String NOTIFICATION_COUNT = "noti_count_value";
    public static final String NOTIFICATION_COUNT_KEY = "notification_count";

    // Banner ad master tag id
    public static final int BANNER_MASTER_TAG_ID = 0;
}
