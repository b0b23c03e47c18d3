/*
 * A plain holder for one property listing, set once through a single constructor whose parameters
 * run in the same order as the fields.
 */
package app.ui;

/**
 * One property listing as the properties service sends it; every value is kept as the string
 * received.
 */
public class Property {

    public String id;
    public String category;
    public String title;
    public String description;
    public String phone;
    public String mail;
    public String price;
    public String link;
    public String image;
    public String location;
    public String imageUrl;
    public String currency;
    /**
     * Callers must parse lat and lng before using them as numbers.
     */
    public String lat;
    public String lng;

    /**
     * All fourteen parameters are Strings, so two swapped arguments at a call site still compile.
     */
    public Property(String id, String category, String title, String description, String phone,
            String mail, String price, String link, String image, String location, String imageUrl,
            String currency, String lat, String lng) {
        this.id = id;
        this.category = category;
        this.title = title;
        this.description = description;
        this.phone = phone;
        this.mail = mail;
        this.price = price;
        this.link = link;
        this.image = image;
        this.location = location;
        this.imageUrl = imageUrl;
        this.currency = currency;
        this.lat = lat;
        this.lng = lng;
    }
}
