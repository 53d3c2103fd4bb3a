/*
 * Describes one quest: MM and Eng category and description text, an image string, an int reward
 * amount with a reward type string, a list of FunnyQuestion objects, an int comingSoon, and an
 * expiry flag with a date string. The object can be built empty, with only the question list, or
 * with all eleven values. It keeps the caller's list reference rather than copying it, so later
 * edits to that list show through getQuestionList.
 */
package obrodor.mm.csstech.obrodor.model;

import java.util.List;

public class FunnyQuest {

    private String funnyCategoryEng;
    private String funnyCategoryMM;
    private String funnyDescEng;
    private String funnyDescMM;
    private String funnyImage;
    /**
     * Stays 0 when the empty or list-only constructor is used.
     */
    private int rewardAmount;
    private String rewardType;
    private List<FunnyQuestion> questionList;
    /**
     * Stored as an int, not a boolean, and defaults to 0 under the shorter constructors.
     */
    private int comingSoon;
    /**
     * Read by isExpired() and written by setExpired(boolean), so bean-style naming sees the
     * property as expired rather than isExpired.
     */
    private boolean isExpired ;
    /**
     * The field is capitalised, but its accessors getExpiredDate and setExpiredDate name the
     * property expiredDate. In the constructor it is assigned without this. because the lowercase
     * parameter expiredDate does not shadow it.
     */
    private String ExpiredDate ;

    public FunnyQuest() {
    }

    /**
     * Sets only the question list; rewardAmount and comingSoon stay 0, isExpired stays false and
     * every string field stays null.
     */
    public FunnyQuest(List<FunnyQuestion> questionList) {
        this.questionList = questionList;
    }

    /**
     * Takes all eleven values in field declaration order. Seven of them are strings, so swapping
     * two of those compiles without error.
     */
    public FunnyQuest(String funnyCategoryEng, String funnyCategoryMM, String funnyDescEng, String funnyDescMM, String funnyImage, int rewardAmount, String rewardType, List<FunnyQuestion> questionList, int comingSoon, boolean isExpired, String expiredDate) {
        this.funnyCategoryEng = funnyCategoryEng;
        this.funnyCategoryMM = funnyCategoryMM;
        this.funnyDescEng = funnyDescEng;
        this.funnyDescMM = funnyDescMM;
        this.funnyImage = funnyImage;
        this.rewardAmount = rewardAmount;
        this.rewardType = rewardType;
        this.questionList = questionList;
        this.comingSoon = comingSoon;
        this.isExpired = isExpired;
        ExpiredDate = expiredDate;
    }

    public String getFunnyCategoryEng() {
        return funnyCategoryEng;
    }

    public void setFunnyCategoryEng(String funnyCategoryEng) {
        this.funnyCategoryEng = funnyCategoryEng;
    }

    public String getFunnyCategoryMM() {
        return funnyCategoryMM;
    }

    public void setFunnyCategoryMM(String funnyCategoryMM) {
        this.funnyCategoryMM = funnyCategoryMM;
    }

    public String getFunnyDescEng() {
        return funnyDescEng;
    }

    public void setFunnyDescEng(String funnyDescEng) {
        this.funnyDescEng = funnyDescEng;
    }

    public String getFunnyDescMM() {
        return funnyDescMM;
    }

    public void setFunnyDescMM(String funnyDescMM) {
        this.funnyDescMM = funnyDescMM;
    }

    public String getFunnyImage() {
        return funnyImage;
    }

    public void setFunnyImage(String funnyImage) {
        this.funnyImage = funnyImage;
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

    public List<FunnyQuestion> getQuestionList() {
        return questionList;
    }

    /**
     * Stores the given list by reference, so the quest reflects any later changes the caller makes
     * to it.
     */
    public void setQuestionList(List<FunnyQuestion> questionList) {
        this.questionList = questionList;
    }

    public int getComingSoon() {
        return comingSoon;
    }

    public void setComingSoon(int comingSoon) {
        this.comingSoon = comingSoon;
    }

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
        // Prints questionList through the list's own toString. For standard lists this calls each
        // element's toString, and FunnyQuestion overrides none, so each element shows in Object's
        // default identity form.
        return "FunnyQuest{" +
                "funnyCategoryEng='" + funnyCategoryEng + '\'' +
                ", funnyCategoryMM='" + funnyCategoryMM + '\'' +
                ", funnyDescEng='" + funnyDescEng + '\'' +
                ", funnyDescMM='" + funnyDescMM + '\'' +
                ", funnyImage='" + funnyImage + '\'' +
                ", rewardAmount=" + rewardAmount +
                ", rewardType='" + rewardType + '\'' +
                ", questionList=" + questionList +
                ", comingSoon=" + comingSoon +
                ", isExpired=" + isExpired +
                ", ExpiredDate='" + ExpiredDate + '\'' +
                '}';
    }
}
