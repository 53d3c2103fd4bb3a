/*
 * Records one reward entry for a user: user id, vote transaction id, date-time string, an int
 * reward amount, a reward type, MM and Eng category text and an earnedOrFree string. Five public
 * constants hold the exact names of the rewardType, categoryEng, categoryMM, userId and
 * earnedOrFree properties. Code that looks up these properties by name can use the constants
 * rather than literals.
 */
package obrodor.mm.csstech.obrodor.model;

public class RewardHistory {

    private String userId ;
    private String voteTransactionId ;
    private String dateTime ;
    /**
     * Defaults to 0 when the empty constructor is used.
     */
    private int rewardAmount ;
    private String rewardType ;
    private String categoryMM ;
    private String categoryEng ;
    private String earnedOrFree ;

    /**
     * Each value equals its field name exactly. Renaming a field without updating the matching
     * constant breaks any name-based lookup that uses the constant.
     */
    public static final String
            FIELD_REWARD_TYPE = "rewardType",
            FIELD_CATEGORY_ENG="categoryEng",
            FIELD_CATEGORY_MM="categoryMM",
            FIELD_USER_ID="userId",FIELD_EARNED_OR_FREE="earnedOrFree";

    public RewardHistory(){

    }

    /**
     * Takes all eight values in field declaration order. Seven are strings and only rewardAmount
     * is an int, so a swapped pair of strings compiles without warning.
     */
    public RewardHistory(String userId, String voteTransactionId, String dateTime, int rewardAmount, String rewardType, String categoryMM, String categoryEng , String earnedOrFree ) {
        this.userId = userId;
        this.voteTransactionId = voteTransactionId;
        this.dateTime = dateTime;
        this.rewardAmount = rewardAmount;
        this.rewardType=rewardType;
        this.categoryMM = categoryMM;
        this.categoryEng = categoryEng;
        this.earnedOrFree = earnedOrFree;
    }


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVoteTransactionId() {
        return voteTransactionId;
    }

    public void setVoteTransactionId(String voteTransactionId) {
        this.voteTransactionId = voteTransactionId;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public void setRewardAmount(int rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public String getRewardType() {
        return rewardType;
    }

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

    public String getCategoryMM() {
        return categoryMM;
    }

    public void setCategoryMM(String categoryMM) {
        this.categoryMM = categoryMM;
    }

    public String getCategoryEng() {
        return categoryEng;
    }

    public void setCategoryEng(String categoryEng) {
        this.categoryEng = categoryEng;
    }

    public String getEarnedOrFree() {
        return earnedOrFree;
    }

    public void setEarnedOrFree(String earnedOrFree) {
        this.earnedOrFree = earnedOrFree;
    }

    @Override
    public String toString() {
        // Quotes every string field and prints rewardAmount unquoted as an int.
        return "RewardHistory{" +
                "userId='" + userId + '\'' +
                ", voteTransactionId='" + voteTransactionId + '\'' +
                ", dateTime='" + dateTime + '\'' +
                ", rewardAmount=" + rewardAmount +
                ", rewardType='" + rewardType + '\'' +
                ", categoryMM='" + categoryMM + '\'' +
                ", categoryEng='" + categoryEng + '\'' +
                ", earnedOrFree='" + earnedOrFree + '\'' +
                '}';
    }
}
