package app.ui;

/**
 * One destination (property or place) listing, as the destinations service sends it and as
 * DestinationsProvider stores it. Coordinates stay strings; price is parsed once here.
 */
public class Destination {

    public long id;
    public int categoryId;
    public String title;
    public String location;
    public String description;
    public String latitude;
    public String longitude;
    public String email;
    public String phoneNumber;
    public String imageFileName;
    public String images;
    public double price;
    public String currency;
    public String link;

    /**
     * images is a comma-separated list of image addresses. A price that does not parse gives 0.
     */
    public Destination(long id, int categoryId, String title, String location, String description,
            String latitude, String longitude, String email, String phoneNumber, String imageFileName,
            String images, String price, String currency, String link) {
        this.id = id;
        this.categoryId = categoryId;
        this.title = title;
        this.location = location;
        this.description = description;
        this.latitude = latitude;
        this.longitude = longitude;
        this.email = email;
        this.phoneNumber = phoneNumber;
        this.imageFileName = imageFileName;
        this.images = images;
        try {
            this.price = Double.parseDouble(price.trim());
        } catch (Exception e) {
            this.price = 0;
        }
        this.currency = currency;
        this.link = link;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Destination && ((Destination) other).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }
}
