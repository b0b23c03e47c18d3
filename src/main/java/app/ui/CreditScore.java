package app.ui;

/**
 * A credit score (the loan limit) and the loan product it applies to.
 */
public class CreditScore {

    public String score;
    public String loanProduct;

    public CreditScore(String score, String loanProduct) {
        this.score = score;
        this.loanProduct = loanProduct;
    }
}
