package app.ui;

/**
 * One loan row: balance and amount as the strings received, plus its open and maturity dates.
 */
public class LoanItem {

    public String balance;
    public String amount;
    public String openDate;
    public String maturityDate;

    public LoanItem(String balance, String amount, String openDate, String maturityDate) {
        this.balance = balance;
        this.amount = amount;
        this.openDate = openDate;
        this.maturityDate = maturityDate;
    }

    public String getBalance() {
        return balance;
    }

    public String getMaturityDate() {
        return maturityDate;
    }
}
