/*
 * Holds one merchant's payment details: id, name, account, allowed amount range, fee, balance,
 * description, options and two timing values. The constructor fills the core fields and starts the
 * merchant unselected. reference starts empty and options starts as an empty list, while balance
 * and the timing values stay at zero until set.
 */
package app.ui;

import java.util.ArrayList;

public class Merchant {
    public long merchantId ;
    public String merchantName;
    public String accountNumber;

    public double minAmount;

    public String reference = "";

    public double maxAmount;
    public double fee;

    public double balance;

    public String description;

    public boolean selected;

    public ArrayList<TextHolder> options = new ArrayList<>();

    public long expiresAt;
    public long lastUpdated;

    public Merchant(long merchantId, String merchantName, String accountNumber, double minAmount, double maxAmount, double fee, String description) {
        this.merchantId = merchantId;
        this.merchantName = merchantName;
        this.accountNumber = accountNumber;
        this.minAmount = minAmount;
        this.maxAmount = maxAmount;
        this.fee = fee;
        this.description = description;
        selected = false;
    }

    public String getDescription() {
        return description;
    }
}
