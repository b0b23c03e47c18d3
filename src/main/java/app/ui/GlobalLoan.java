/*
 * Value holder for one loan: eight string fields plus the boolean loanMapItem. The constructor
 * stores all nine values without conversion or checks. Each getter returns its field unchanged,
 * and toString prints every field. The fields are public and mutable, so direct writes and the
 * getters always see the same values.
 */
package app.ui;

    public class GlobalLoan {
        public String loanBalance;
        public String loanProduct;
        public String loanAccountNumber;
        public String amountRepaid;
        public String loanDueDate;
        public String loanAccName;
        /**
         * The only non-string field. toString prints it without quotes.
         */
        public boolean loanMapItem;
        public String loanStatus;
        public String loanTerm;

        /**
         * Values are stored in parameter order without validation. Swapping two string arguments
         * still compiles, and null values are kept as given.
         */
        public GlobalLoan(String loanBalance, String loanProduct, String loanAccountNumber, String amountRepaid, String loanDueDate, String loanAccName, boolean loanMapItem, String loanStatus, String loanTerm) {
            this.loanBalance = loanBalance;
            this.loanProduct = loanProduct;
            this.loanAccountNumber = loanAccountNumber;
            this.amountRepaid = amountRepaid;
            this.loanDueDate = loanDueDate;
            this.loanAccName = loanAccName;
            this.loanMapItem = loanMapItem;
            this.loanStatus = loanStatus;
            this.loanTerm = loanTerm;
        }

        public String getAmountRepaid() {
            return this.amountRepaid;
        }

        public String getLoanAccName() {
            return this.loanAccName;
        }

        public String getLoanAccountNumber() {
            return this.loanAccountNumber;
        }

        public String getLoanBalance() {
            return this.loanBalance;
        }

        public String getLoanDueDate() {
            return this.loanDueDate;
        }

        /**
         * Uses the "is" prefix because the field is a boolean.
         */
        public boolean isLoanMapItem() {
            return this.loanMapItem;
        }

        public String getLoanProduct() {
            return this.loanProduct;
        }

        public String getLoanStatus() {
            return this.loanStatus;
        }

        public String getLoanTerm() {
            return this.loanTerm;
        }

        @Override
        public String toString() {
            // Labels the output GlobalLoans and wraps each string field in single quotes. A null
            // field prints as 'null', and loanMapItem prints bare, as in loanMapItem=true.
            return "GlobalLoans{loanBalance='" + this.loanBalance + '\'' + ", loanProduct='" + this.loanProduct + '\'' + ", loanAccountNumber='" + this.loanAccountNumber + '\'' + ", amountRepaid='" + this.amountRepaid + '\'' + ", loanDueDate='" + this.loanDueDate + '\'' + ", loanAccName='" + this.loanAccName + '\'' + ", loanMapItem=" + this.loanMapItem + ", loanStatus='" + this.loanStatus + '\'' + ", loanTerm='" + this.loanTerm + '\'' + '}';
        }
    }
