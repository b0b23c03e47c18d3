package app.ui;

/**
 * An account in a single-choice list: name, number, account type and whether it is chosen.
 */
public class AccountItem {

    public String name;
    public String number;
    public String type = "";
    public boolean selected;

    public AccountItem(String name, String number) {
        this.name = name;
        this.number = number;
        this.selected = false;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getType() {
        return type;
    }
}
