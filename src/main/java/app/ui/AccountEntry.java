package app.ui;

public class AccountEntry {

    public String label = "";
    public int typeCode;
    public int maxLength;
    public int sortOrder;

    public AccountEntry(int typeCode, String label, String extra, int maxLength, int sortOrder) {
        this.typeCode = typeCode;
        this.label = label;
        this.maxLength = maxLength;
        this.sortOrder = sortOrder;
    }
}
