/*
 * Plain holder for one account's display fields, filled either through the six-argument
 * constructor or field by field after the empty constructor.
 */
package app.ui;

public class AccountDetails {
    public String currency;
    public String description;
    public String name;
    public String number;
    public String status;
    public String type;

    /**
     * Arguments map to fields by position, not by name: the fifth, availableBalance, is stored in
     * status.
     */
    public AccountDetails(String accountName, String accountType, String accountCurrency, String accountNumber, String availableBalance, String accountDescription) {
        name = accountName;
        type = accountType;
        currency = accountCurrency;
        number = accountNumber;
        status = availableBalance;
        description = accountDescription;
    }

    public AccountDetails() {
    }
}
