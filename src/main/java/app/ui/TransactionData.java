/*
 * Value object for one transaction's display fields; every field is set in the constructor, with
 * the description trimmed.
 */
package app.ui;

public class TransactionData {
    public double amount;
    public String name;
    public String currency;
    public String account;
    public String description;
    public String reference;

    public TransactionData(String name, double amount, String currency, String account, String reference, String description) {
        this.name = name;
        this.amount = amount;
        this.currency = currency;
        this.account = account;
        this.reference = reference;
        // trim() throws NullPointerException on a null description, so callers must pass a
        // non-null string.
        this.description = description.trim();
    }
}
