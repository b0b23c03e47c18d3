/*
 * Holds one offer's data: the constructor stores the values it is given, and roundAmount fills
 * roundedAmount.
 */
package app.ui;

import java.util.ArrayList;

public class OfferModel {
    public long accountId;
    public String name;
    public String description;
    public String address;
    public String imageUrl;
    public String category;
    public int rating;
    public int count;
    public double price;

    public String              code        ="";
    public String              label       ="";
    public String              title       ="";
    public long                roundedAmount=0;
    public long sequence = 0;
    public int status = 1;
    public int quantity;

    public OfferModel(long id, String name, String desc, String addr, String img, String categ,
                      int rating, int count, double price, int qty) {
        ArrayList<OfferModel> offers = new ArrayList<>();
        this.accountId = id;
        // Name, description and address are trimmed, so none of the three may be null; the image
        // URL and category are kept as given.
        this.name = name.trim();
        this.description = desc.trim();
        this.address = addr.trim();
        this.imageUrl = img;
        this.category = categ;
        this.rating = rating;
        this.count = count;
        this.price = price;
        this.quantity = qty;
    }

    public static int           instanceCount;
    public static final int     DEFAULT_DAYS_BEFORE_DUE = 0;

    public void roundAmount(double amount)
    {
        // Math.round rounds halves toward positive infinity, so 2.5 gives 3 and -2.5 gives -2.
        roundedAmount=Math.round(amount);
    }
}
