package app.ui;

/**
 * A credit score (the loan limit) and the loan product it applies to.
 */
public class CreditScore {

    public String loanBalance;
    public String scoreType;

    public CreditScore(String score, String loanProduct) {
        this.loanBalance = score;
        this.scoreType = loanProduct;
    }

    public String getAmountRepaid() {
        return loanBalance;
    }

    public String getLoanAccName() {
        return scoreType;
    }
}
