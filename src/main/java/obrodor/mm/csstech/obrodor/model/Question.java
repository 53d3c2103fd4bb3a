/*
 * Holds one question: MM and Eng text, a type string and a list of Answer objects. It is built
 * empty and filled by setters, or filled at once by the four-argument constructor.
 */
package obrodor.mm.csstech.obrodor.model;

import java.util.List;

public class Question {

    private String questionNameMM ;

    private String questionNameEng ;

    private String questionType ;


    private List<Answer> answerList ;

    /**
     * Leaves all four fields null, including answerList.
     */
    public Question(){

    }

    /**
     * Stores answerList by reference, so the question sees later changes the caller makes to that
     * list.
     */
    public Question(String questionNameMM, String questionNameEng, String questionType, List<Answer> answerList) {
        this.questionNameMM = questionNameMM;
        this.questionNameEng = questionNameEng;
        this.questionType = questionType;
        this.answerList = answerList;
    }

    public String getQuestionNameMM() {
        return questionNameMM;
    }

    public void setQuestionNameMM(String questionNameMM) {
        this.questionNameMM = questionNameMM;
    }

    public String getQuestionNameEng() {
        return questionNameEng;
    }

    public void setQuestionNameEng(String questionNameEng) {
        this.questionNameEng = questionNameEng;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public List<Answer> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(List<Answer> answerList) {
        this.answerList = answerList;
    }

    @Override
    public String toString() {
        // Prints answerList through the list's toString. For standard lists this calls each
        // Answer's toString, so the output nests Answer{...} entries.
        return "Question{" +
                "questionNameMM='" + questionNameMM + '\'' +
                ", questionNameEng='" + questionNameEng + '\'' +
                ", questionType='" + questionType + '\'' +
                ", answerList=" + answerList +
                '}';
    }
}
