/*
 * Describes one app version entry: a version name string and an int version code, MM and Eng
 * description text, two URL strings and a forceUpdate flag. It is built empty and filled by
 * setters, or filled at once by the seven-argument constructor.
 */
package obrodor.mm.csstech.obrodor.model;

public class Version {

    private String currentVersion ;
    /**
     * As an int it compares numerically, unlike currentVersion. Compared as strings, "10" sorts
     * before "9".
     */
    private int currentVersionCode;
    private String descriptionMm ;
    private String descriptionEn ;
    /**
     * The field, getter and setter all use the spelling directlUrl, so that is the property name
     * any name-based access must use.
     */
    private String directlUrl ;
    private String playUrl ;
    /**
     * Defaults to false under the empty constructor; it is read through isForceUpdate rather than
     * a get-prefixed getter.
     */
    private boolean forceUpdate ;

    public Version(){

    }

    /**
     * Arguments follow field order. Five of the seven are strings, so swapping, for example,
     * directlUrl and playUrl compiles silently.
     */
    public Version(String currentVersion, int currentVersionCode, String descriptionMm, String descriptionEn, String directlUrl, String playUrl, boolean forceUpdate) {
        this.currentVersion = currentVersion;
        this.currentVersionCode = currentVersionCode;
        this.descriptionMm = descriptionMm;
        this.descriptionEn = descriptionEn;
        this.directlUrl = directlUrl;
        this.playUrl = playUrl;
        this.forceUpdate = forceUpdate;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public int getCurrentVersionCode() {
        return currentVersionCode;
    }

    public void setCurrentVersionCode(int currentVersionCode) {
        this.currentVersionCode = currentVersionCode;
    }

    public String getDescriptionMm() {
        return descriptionMm;
    }

    public void setDescriptionMm(String descriptionMm) {
        this.descriptionMm = descriptionMm;
    }

    public String getDescriptionEn() {
        return descriptionEn;
    }

    public void setDescriptionEn(String descriptionEn) {
        this.descriptionEn = descriptionEn;
    }

    public String getDirectlUrl() {
        return directlUrl;
    }

    public void setDirectlUrl(String directlUrl) {
        this.directlUrl = directlUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    @Override
    public String toString() {
        // Prints currentVersionCode and forceUpdate unquoted and quotes the five string fields.
        return "Version{" +
                "currentVersion='" + currentVersion + '\'' +
                ", currentVersionCode=" + currentVersionCode +
                ", descriptionMm='" + descriptionMm + '\'' +
                ", descriptionEn='" + descriptionEn + '\'' +
                ", directlUrl='" + directlUrl + '\'' +
                ", playUrl='" + playUrl + '\'' +
                ", forceUpdate=" + forceUpdate +
                '}';
    }
}
