/*
 * Holds one account row for display: a type code, a label, an icon value and a sort order, each
 * set by the constructor.
 */
package app.ui;

public class AccountEntry {

    public String label = "";
    public int typeCode;
    public int activeIcon;
    public int sortOrder;

    public AccountEntry(int typeCode, String label, String extra, int maxLength, int sortOrder) {
        this.typeCode = typeCode;
        this.label = label;
        this.activeIcon = maxLength;
        this.sortOrder = sortOrder;
    }
}
