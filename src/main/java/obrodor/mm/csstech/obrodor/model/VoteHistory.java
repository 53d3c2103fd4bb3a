/*
 * Records one answered question as a flat entry: the user's id, a transaction id, a date-time
 * string, the category and question text in MM and Eng, the question type, both option lists and
 * the chosen integer answers. The only constructor takes a FirebaseUser and keeps just its uid.
 * All other values are stored as given, and the class has plain getters, setters and a toString.
 */
package obrodor.mm.csstech.obrodor.model;

import com.google.firebase.auth.FirebaseUser;

import java.util.List;

public class VoteHistory {
    /**
     * Stays null when the constructor receives a null user, until setUserId is called.
     */
    private String userId;
    private String voteTransactionId;
    /**
     * Stored as the caller's string; nothing here parses or formats it.
     */
    private String dateTime;
    private String voteCategoryMM;
    private String voteCategoryEng;
    private String questionMM;
    private String questionEng;
    private String questionType;
    private List<String> optionsMM;
    private List<String> optionsEng;
    /**
     * Integer entries stored by reference, like both option lists; the class does not check them
     * against optionsMM or optionsEng.
     */
    private List<Integer> answers;

    /**
     * Takes the whole FirebaseUser but reads only its uid from it.
     */
    public VoteHistory(FirebaseUser user, String voteTransactionId, String dateTime, String voteCategoryMM, String voteCategoryEng, String questionMM, String questionEng, String questionType, List<String> optionsMM, List<String> optionsEng, List<Integer> answers) {
        // The null check means a signed-out caller still gets a history entry, just with no
        // userId.
        if (user!=null)
            this.userId =  user.getUid();
        this.voteTransactionId = voteTransactionId;
        this.dateTime = dateTime;
        this.voteCategoryMM = voteCategoryMM;
        this.voteCategoryEng = voteCategoryEng;
        this.questionMM = questionMM;
        this.questionEng = questionEng;
        this.questionType = questionType;
        this.optionsMM = optionsMM;
        this.optionsEng = optionsEng;
        this.answers = answers;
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

    public void setAnswers(List<Integer> answers) {
        this.answers = answers;
    }

    @Override
    public String toString() {
        return "VoteHistory{" +
                "userId='" + userId + '\'' +
                ", voteTransactionId='" + voteTransactionId + '\'' +
                ", dateTime='" + dateTime + '\'' +
                ", voteCategoryMM='" + voteCategoryMM + '\'' +
                ", voteCategoryEng='" + voteCategoryEng + '\'' +
                ", questionMM='" + questionMM + '\'' +
                ", questionEng='" + questionEng + '\'' +
                ", questionType='" + questionType + '\'' +
                ", optionsMM=" + optionsMM +
                ", optionsEng=" + optionsEng +
                ", answers=" + answers +
                '}';
    }
}
