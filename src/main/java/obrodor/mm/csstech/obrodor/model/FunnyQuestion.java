/*
 * Holds one quest question: MM and Eng question text, a type string, a list of FunnyAnswer objects
 * and a gender string. Compared with Question it adds the gender field and has no toString
 * override.
 */
package obrodor.mm.csstech.obrodor.model;

import java.util.List;

public class FunnyQuestion {

    private String questionNameMM ;

    private String questionNameEng ;

    private String questionType ;

    private List<FunnyAnswer> answerList ;

    private String gender ;

    /**
     * Leaves all five fields null, including answerList, so callers must set the list before
     * iterating it.
     */
    public FunnyQuestion(){
    }


    /**
     * Stores answerList by reference, so the question sees later changes the caller makes to that
     * list.
     */
    public FunnyQuestion(String questionNameMM, String questionNameEng, String questionType, List<FunnyAnswer> answerList, String gender) {
        this.questionNameMM = questionNameMM;
        this.questionNameEng = questionNameEng;
        this.questionType = questionType;
        this.answerList = answerList;
        this.gender = gender;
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

    public List<FunnyAnswer> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(List<FunnyAnswer> answerList) {
        this.answerList = answerList;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
