/*
 * Holds one notification record: a title, a numeric id, a message with Eng and MM variants, a URL,
 * an activity name, an image URI string and a millisecond time value. The single nine-argument
 * constructor fixes every field. imageUri is the only one with a setter, so it is the only field
 * that can change afterwards.
 */
package obrodor.mm.csstech.obrodor.model;

public class ModelNotification {

    private String title;
    private long id;
    private String message ;
    private String url ;
    private String messageEng ;
    private String messageMM ;
    private String activityName ;
    private String imageUri ;

    /**
     * A long value labelled timemilis in toString; it is set only through the constructor.
     */
    private long timemilis;

    /**
     * The argument order is id, title, message, messageEng, messageMM, timemilis, url,
     * activityName, imageUri, which differs from the field order. Seven are strings and two are
     * longs, so a swapped pair within either type compiles silently.
     */
    public ModelNotification(long id, String title, String message, String messageEng, String messageMM, long timemilis, String url, String activityName , String imageUri) {
        this.title = title;
        this.id = id ;
        this.message = message;
        this.timemilis = timemilis;
        this.url = url;
        this.messageEng = messageEng;
        this.messageMM = messageMM;
        this.activityName = activityName ;
        this.imageUri = imageUri;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getMessage() {
        return message;
    }

    public long getTimemilis() {
        return timemilis;
    }

    public String getMessageEng() {
        return messageEng;
    }

    public long getId() {
        return id;
    }

    public String getMessageMM() {
        return messageMM;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getImageUri() {
        return imageUri;
    }

    /**
     * This is the only setter, allowing the image URI to be supplied after construction.
     */
    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    @Override
    public String toString() {
        // Quotes string fields and appends timemilis and id last, unquoted, since they are longs.
        return "ModelNotification{" +
                "title='" + title + '\'' +
                ", message='" + message + '\'' +
                ", url='" + url + '\'' +
                ", messageEng='" + messageEng + '\'' +
                ", messageMM='" + messageMM + '\'' +
                ", activityName='" + activityName + '\'' +
                ", imageUri='" + imageUri + '\'' +
                ", timemilis=" + timemilis +
                ", id=" + id +
                '}';
    }
}
