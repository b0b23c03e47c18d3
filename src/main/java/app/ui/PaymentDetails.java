/*
 * Plain record of one payment entry; the constructor trims every text field it sets.
 */
package app.ui;

public class PaymentDetails {
    public long timestamp;
    public String name;
    public String code;
    public String reference;
    public double balance;
    public String description;
    public String notes = "";
    public int index;
    public String category;
    public String label;

    /**
     * Every string argument must be non-null, because trim is called on each one; extNotes is
     * stored as notes, and balance stays at 0.0.
     */
    public PaymentDetails(long timestamp, String name, String code, String description, String category, String label, int index, String reference, String extNotes) {
        this.timestamp = timestamp;
        this.name = name.trim();
        this.code = code.trim();
        this.description = description.trim();
        this.reference = reference.trim();
        this.notes = extNotes.trim();
        this.category = category.trim();
        this.label = label.trim();
        this.index = index;
    }

    public void setTimestamp(long l) {

    }
}
