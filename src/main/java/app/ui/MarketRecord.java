/*
 * Plain data holder for one market entry whose identity rests only on its timestamp: two records
 * with the same timestamp are equal, whatever their other fields hold.
 */
package app.ui;

public class MarketRecord {
    public String category;
    public String currency;
    public String description;
    public String imageUrl;
    public String label = "";
    public String location;
    public String name;
    public double price;
    public int quantity;
    public String symbol = "";
    public long timestamp;

    public MarketRecord(long timestamp, int quantity, double price, String name, String category, String description, String label, String imageUrl, String currency, String location) {
        this.timestamp = timestamp;
        this.quantity = quantity;
        this.price = price;
        this.name = name;
        this.category = category;
        // The description is trimmed here, so a null description throws NullPointerException
        // during construction.
        this.description = description.trim();
        this.label = label;
        this.imageUrl = imageUrl;
        this.currency = currency;
        this.location = location;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null) {
            return false;
        }
        // Compares exact classes rather than using instanceof, so a subclass instance never equals
        // a MarketRecord.
        if (MarketRecord.class != object.getClass()) {
            return false;
        }
        MarketRecord other = (MarketRecord) object;
        return this.timestamp == other.timestamp;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit timestamp into an int by XORing its high and low halves, which stays
        // consistent with equals; for example, timestamp 1 gives 31 + 1 = 32.
        return 31 + ((int) (this.timestamp ^ (this.timestamp >>> 32)));
    }
}
