package app.ui;

/**
 * A school or other institution that fees are paid to. fieldsSpec describes the inputs the
 * payment needs ("label*key*value" entries joined by '|'); paymentTypesSpec holds the payment
 * types as '^'-separated "name,code" entries.
 */
public class Institution {

    public String name;
    public String code;
    public String paymentTypeTitle;
    public String paymentCode;
    public String institutionAccount;
    public String branch;
    public String reference;
    public String displayName;
    public String fieldsSpec;
    public String paymentTypesSpec = "";

    public Institution(String name, String code, String paymentTypeTitle, String paymentCode,
            String institutionAccount, String branch, String reference, String displayName,
            String fieldsSpec) {
        this.name = name;
        this.code = code;
        this.paymentTypeTitle = paymentTypeTitle;
        this.paymentCode = paymentCode;
        this.institutionAccount = institutionAccount;
        this.branch = branch;
        this.reference = reference;
        this.displayName = displayName;
        this.fieldsSpec = fieldsSpec;
    }

    public void setPaymentType(String paymentTypesSpec) {
        this.paymentTypesSpec = paymentTypesSpec;
    }

    public String getInstitutionCode() {
        return code;
    }

    public String getInstitutionAccount() {
        return institutionAccount;
    }

    public String getBranch() {
        return branch;
    }

    public String getReference() {
        return reference;
    }

    public String getDisplayName() {
        return displayName;
    }
}
