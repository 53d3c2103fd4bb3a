/*
 * Holds one answer's MM and Eng names, filled by the two-argument constructor or by setters.
 * Unlike Answer it has no toString override, so it prints in Object's default form.
 */
package obrodor.mm.csstech.obrodor.model;

public class FunnyAnswer {

    private String answerNameMM ;

    private String answerNameEng ;

    public FunnyAnswer(){

    }

    public FunnyAnswer(String answerNameMM, String answerNameEng) {
        this.answerNameMM = answerNameMM;
        this.answerNameEng = answerNameEng;
    }

    public String getAnswerNameMM() {
        return answerNameMM;
    }

    public void setAnswerNameMM(String answerNameMM) {
        this.answerNameMM = answerNameMM;
    }

    public String getAnswerNameEng() {
        return answerNameEng;
    }

    public void setAnswerNameEng(String answerNameEng) {
        this.answerNameEng = answerNameEng;
    }
}
