/*
 * Holder for a name, an amount and a LoanItem group; the constructor sets name and amount, and
 * group stays null until assigned through its public field.
 */
package app.ui;

import java.util.ArrayList;

public class Record {
    public String name;
    public LoanItem group;
    public double amount;

    public Record(String name, double amount) {
        new ArrayList<>();
        this.name = name;
        this.amount = amount;
    }

    public void setName(String name) {
        name.trim();
    }

    public void setItems(ArrayList<LoanItem> items) {
    }

    public void setCode(String code) {
        code.trim();
    }

    public void setTitle(String code) {
        code.trim();
    }

    public void setLabel(String code) {
        code.trim();
    }
}
