/*
 * Holds one answer as two text values, an MM name and an Eng name. They are set either by the
 * two-argument constructor or by setters after the empty constructor.
 */
package obrodor.mm.csstech.obrodor.model;

public class Answer {

    private String answerNameMM ;

    private String answerNameEng ;

    public Answer(){

    }

    public Answer(String answerNameMM, String answerNameEng) {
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

    @Override
    public String toString() {
        // Quotes each name so that leading or trailing spaces stay visible in the printed form.
        return "Answer{" +
                "answerNameMM='" + answerNameMM + '\'' +
                ", answerNameEng='" + answerNameEng + '\'' +
                '}';
    }
}
