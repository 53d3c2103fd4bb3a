/*
 * Holds one result entry: MM and Eng names and descriptions, an image string and a gender. It is
 * filled either by the six-argument constructor or by setters after the empty constructor, and it
 * has no toString override.
 */
package obrodor.mm.csstech.obrodor.model;

public class FunnyResult {

    private String funnyDescEng;
    private String funnyDescMM;
    private String funnyImage;
    private String funnyNameEng;
    private String funnyNameMM;
    private String gender;

    /**
     * Equals the property name exposed by getGender and setGender. Code that refers to that
     * property by string can use this constant instead of a literal, and it must be kept in step
     * if the field is renamed.
     */
    public static final String
            FIELD_GENDER = "gender";

    public FunnyResult(){
    }


    /**
     * Arguments follow field order: both descriptions, then the image, then both names, then
     * gender. All six are strings, so swapping two positions compiles without error.
     */
    public FunnyResult(String funnyDescEng, String funnyDescMM, String funnyImage, String funnyNameEng, String funnyNameMM, String gender) {
        this.funnyDescEng = funnyDescEng;
        this.funnyDescMM = funnyDescMM;
        this.funnyImage = funnyImage;
        this.funnyNameEng = funnyNameEng;
        this.funnyNameMM = funnyNameMM;
        this.gender = gender;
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

    public String getFunnyNameEng() {
        return funnyNameEng;
    }

    public void setFunnyNameEng(String funnyNameEng) {
        this.funnyNameEng = funnyNameEng;
    }

    public String getFunnyNameMM() {
        return funnyNameMM;
    }

    public void setFunnyNameMM(String funnyNameMM) {
        this.funnyNameMM = funnyNameMM;
    }


    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
