/*
 * Carries one notification's id, insertion date, body, title, image URL and a group of card_
 * strings. All fields are public and mutable, with no getters or setters, so callers read and
 * assign them directly.
 */
package obrodor.mm.csstech.obrodor.model;

public class FCMNotification {


    public String id;
    public String ins_date;
    public String body;
    public String title;
    public String image_url;
    public String card_action;
    public String card_url;
    public String card_alt_url;
    public String card_dn_title;
    public String card_dn_desc;

    public FCMNotification() {

    }

    /**
     * Sets only body and title; the other eight fields stay null until assigned directly.
     */
    public FCMNotification(String body, String title) {
        this.body = body;
        this.title = title;
    }

    @Override
    public String toString() {
        // Lists all ten fields and quotes each one, so unset fields print as 'null'.
        return "FCMNotification{" +
                "id='" + id + '\'' +
                ", ins_date='" + ins_date + '\'' +
                ", body='" + body + '\'' +
                ", title='" + title + '\'' +
                ", image_url='" + image_url + '\'' +
                ", card_action='" + card_action + '\'' +
                ", card_url='" + card_url + '\'' +
                ", card_alt_url='" + card_alt_url + '\'' +
                ", card_dn_title='" + card_dn_title + '\'' +
                ", card_dn_desc='" + card_dn_desc + '\'' +
                '}';
    }
}
