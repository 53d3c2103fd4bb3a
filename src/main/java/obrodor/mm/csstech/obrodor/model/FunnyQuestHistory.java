/*
 * Records one answered quest question for a user. It holds the uid taken from a Firebase Auth
 * FirebaseUser, a transaction id and date-time string, MM and Eng category, question and option
 * text, the question type, a list of integer answers and a gender. The only constructor takes the
 * FirebaseUser, copies its uid out and keeps no reference to the user object. There is no empty
 * constructor, so every instance starts there and can then be changed through setters.
 */
package obrodor.mm.csstech.obrodor.model;

import com.google.firebase.auth.FirebaseUser;

import java.util.List;

public class FunnyQuestHistory {

    /**
     * Stays null when the constructor receives a null user; setUserId can fill it in afterwards.
     */
    private String userId;
    private String funnyTransactionId ;
    private String dateTime ;
    private String funnyCategoryMM ;
    private String funnyCategoryEng ;
    private String questionMM ;
    private String questionEng ;
    private String questionType ;
    private List<String> optionsMM ;
    private List<String> optionsEng ;
    private List<Integer> answers ;
    private String gender ;


    /**
     * Takes the user first, followed by the other eleven values in field order after userId. Eight
     * of them are strings, so swapping two same-typed arguments compiles silently.
     */
    public FunnyQuestHistory(FirebaseUser user,
                             String funnyTransactionId,
                             String dateTime,
                             String funnyCategoryMM,
                             String funnyCategoryEng,
                             String questionMM,
                             String questionEng,
                             String questionType,
                             List<String> optionsMM,
                             List<String> optionsEng,
                             List<Integer> answers,
                             String gender) {
        // With a null user the getUid call is skipped and userId stays null, instead of the
        // constructor throwing a NullPointerException.
        if (user != null) {
            userId = user.getUid();
        }
        this.funnyTransactionId = funnyTransactionId;
        this.dateTime = dateTime;
        this.funnyCategoryMM = funnyCategoryMM;
        this.funnyCategoryEng = funnyCategoryEng;
        this.questionMM = questionMM;
        this.questionEng = questionEng;
        this.questionType = questionType;
        // The three lists are stored by reference, so later changes to the caller's lists appear
        // in this record.
        this.optionsMM = optionsMM;
        this.optionsEng = optionsEng;
        this.answers = answers;
        this.gender = gender;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFunnyTransactionId() {
        return funnyTransactionId;
    }

    public void setFunnyTransactionId(String funnyTransactionId) {
        this.funnyTransactionId = funnyTransactionId;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getFunnyCategoryMM() {
        return funnyCategoryMM;
    }

    public void setFunnyCategoryMM(String funnyCategoryMM) {
        this.funnyCategoryMM = funnyCategoryMM;
    }

    public String getFunnyCategoryEng() {
        return funnyCategoryEng;
    }

    public void setFunnyCategoryEng(String funnyCategoryEng) {
        this.funnyCategoryEng = funnyCategoryEng;
    }

    public String getQuestionMM() {
        return questionMM;
    }

    public void setQuestionMM(String questionMM) {
        this.questionMM = questionMM;
    }

    public String getQuestionEng() {
        return questionEng;
    }

    public void setQuestionEng(String questionEng) {
        this.questionEng = questionEng;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public List<String> getOptionsMM() {
        return optionsMM;
    }

    public void setOptionsMM(List<String> optionsMM) {
        this.optionsMM = optionsMM;
    }

    public List<String> getOptionsEng() {
        return optionsEng;
    }

    public void setOptionsEng(List<String> optionsEng) {
        this.optionsEng = optionsEng;
    }

    public List<Integer> getAnswers() {
        return answers;
    }

    /**
     * Replaces the reference outright; the previous list is not merged or copied.
     */
    public void setAnswers(List<Integer> answers) {
        this.answers = answers;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    @Override
    public String toString() {
        // Quotes string fields and prints lists via their own toString. For example, a two-element
        // answers list holding 0 and 2 appears as answers=[0, 2].
        return "FunnyQuestHistory{" +
                "userId='" + userId + '\'' +
                ", funnyTransactionId='" + funnyTransactionId + '\'' +
                ", dateTime='" + dateTime + '\'' +
                ", funnyCategoryMM='" + funnyCategoryMM + '\'' +
                ", funnyCategoryEng='" + funnyCategoryEng + '\'' +
                ", questionMM='" + questionMM + '\'' +
                ", questionEng='" + questionEng + '\'' +
                ", questionType='" + questionType + '\'' +
                ", optionsMM=" + optionsMM +
                ", optionsEng=" + optionsEng +
                ", answers=" + answers +
                ", gender='" + gender + '\'' +
                '}';
    }
}
