/*
 * Holds one account's name, type and code. The code is rawCode with its first character dropped
 * and then trimmed.
 */
package app.ui;

    public class AccountInfo {
        public String accountName;
        public String accountType;
        public String code;
        public String rawCode;

        public AccountInfo(String accountName, String accountType, String rawCode) {
            this.accountName = accountName;
            this.accountType = accountType;
            this.rawCode = rawCode;
            // rawCode must be non-null and at least one character long, or this line throws. For
            // example "A 1234 " gives code "1234".
            this.code = this.rawCode.substring(1).trim();
        }
    }
