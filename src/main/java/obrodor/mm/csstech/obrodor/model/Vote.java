/*
 * Holds one vote as a plain data object: category and description in both MM and Eng text, an
 * image string, a reward amount and type, its questions, and a status group (coming-soon flag,
 * expiry flag and expiry date). The eight-argument constructor fills only the content fields and
 * leaves the status group at its defaults (0, false, null). The eleven-argument constructor also
 * sets the status group. Every field has a plain getter and setter, and toString prints all of
 * them.
 */
package obrodor.mm.csstech.obrodor.model;

import java.util.List;

public class Vote {
    private String voteCategoryMM;
    private String voteCategoryEng;
    private String voteDescMM;
    private String voteDescEng;
    private String voteImage;
    private int voteRewardAmount;
    private String voteRewardType;
    /**
     * Stored by reference in both the constructors and the setter, so later changes to the
     * caller's list show up in this vote.
     */
    private List<Question> questionList;
    /**
     * An int rather than a boolean; it stays 0 unless the eleven-argument constructor or
     * setVoteComingSoon sets it.
     */
    private int voteComingSoon;
    private boolean isExpired;
    /**
     * Kept as a raw string; nothing in this class parses it or checks it against isExpired.
     */
    private String ExpiredDate;

    /**
     * Leaves every reference field null, voteRewardAmount and voteComingSoon 0, and isExpired
     * false.
     */
    public Vote() {
    }

    /**
     * Content-only constructor, used by JsonParser.getVotes; voteComingSoon, isExpired and
     * ExpiredDate keep their defaults.
     */
    public Vote(String voteCategoryMM, String voteCategoryEng, String voteDescMM, String voteDescEng, String voteImage, int voteRewardAmount, String voteRewardType, List<Question> questionList) {
        this.voteCategoryMM = voteCategoryMM;
        this.voteCategoryEng = voteCategoryEng;
        this.voteDescMM = voteDescMM;
        this.voteDescEng = voteDescEng;
        this.voteImage = voteImage;
        this.voteRewardAmount = voteRewardAmount;
        this.voteRewardType = voteRewardType;
        this.questionList = questionList;
    }

    /**
     * Full constructor; it also sets the coming-soon, expired and expiry-date status fields.
     */
    public Vote(String voteCategoryMM, String voteCategoryEng, String voteDescMM, String voteDescEng, String voteImage, int voteRewardAmount, String voteRewardType, List<Question> questionList, int voteComingSoon, boolean isExpired, String expiredDate) {
        this.voteCategoryMM = voteCategoryMM;
        this.voteCategoryEng = voteCategoryEng;
        this.voteDescMM = voteDescMM;
        this.voteDescEng = voteDescEng;
        this.voteImage = voteImage;
        this.voteRewardAmount = voteRewardAmount;
        this.voteRewardType = voteRewardType;
        this.questionList = questionList;
        this.voteComingSoon = voteComingSoon;
        this.isExpired = isExpired;
        // The parameter differs from the field only in case, so the plain assignment reaches the
        // field without "this".
        ExpiredDate = expiredDate;
    }

    public String getVoteCategoryMM() {
        return voteCategoryMM;
    }

    public void setVoteCategoryMM(String voteCategoryMM) {
        this.voteCategoryMM = voteCategoryMM;
    }

    public String getVoteCategoryEng() {
        return voteCategoryEng;
    }

    public void setVoteCategoryEng(String voteCategoryEng) {
        this.voteCategoryEng = voteCategoryEng;
    }

    public String getVoteDescMM() {
        return voteDescMM;
    }

    public void setVoteDescMM(String voteDescMM) {
        this.voteDescMM = voteDescMM;
    }

    public String getVoteDescEng() {
        return voteDescEng;
    }

    public void setVoteDescEng(String voteDescEng) {
        this.voteDescEng = voteDescEng;
    }

    public String getVoteImage() {
        return voteImage;
    }

    public void setVoteImage(String voteImage) {
        this.voteImage = voteImage;
    }

    public int getVoteRewardAmount() {
        return voteRewardAmount;
    }

    public void setVoteRewardAmount(int voteRewardAmount) {
        this.voteRewardAmount = voteRewardAmount;
    }

    public String getVoteRewardType() {
        return voteRewardType;
    }

    public void setVoteRewardType(String voteRewardType) {
        this.voteRewardType = voteRewardType;
    }

    /**
     * Returns the stored list itself, so callers that modify it also change this vote.
     */
    public List<Question> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<Question> questionList) {
        this.questionList = questionList;
    }

    public int getVoteComingSoon() {
        return voteComingSoon;
    }

    public void setVoteComingSoon(int voteComingSoon) {
        this.voteComingSoon = voteComingSoon;
    }

    /**
     * The accessor pair is isExpired/setExpired, while the field keeps the is-prefixed name
     * isExpired.
     */
    public boolean isExpired() {
        return isExpired;
    }

    public void setExpired(boolean expired) {
        isExpired = expired;
    }

    public String getExpiredDate() {
        return ExpiredDate;
    }

    public void setExpiredDate(String expiredDate) {
        ExpiredDate = expiredDate;
    }

    @Override
    public String toString() {
        // The questionList part is printed through the list's own toString, which calls toString
        // on each Question.
        return "Vote{" +
                "voteCategoryMM='" + voteCategoryMM + '\'' +
                ", voteCategoryEng='" + voteCategoryEng + '\'' +
                ", voteDescMM='" + voteDescMM + '\'' +
                ", voteDescEng='" + voteDescEng + '\'' +
                ", voteImage='" + voteImage + '\'' +
                ", voteRewardAmount=" + voteRewardAmount +
                ", voteRewardType='" + voteRewardType + '\'' +
                ", questionList=" + questionList +
                ", voteComingSoon=" + voteComingSoon +
                ", isExpired=" + isExpired +
                ", ExpiredDate='" + ExpiredDate + '\'' +
                '}';
    }
}
