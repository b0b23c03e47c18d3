/*
 * Holds one bill's name, its parsed steps and payments, a remark and running sums. Only the name
 * is kept from the constructor, and total and totalFee start at 0 and grow through addTotal and
 * addFee.
 */
package app.ui;

import java.util.ArrayList;

public class BillItem {

    public double total = 0;
    public double totalFee = 0;

    public String name;
    public ArrayList<ParsedTransaction> steps = new ArrayList<>();
    public ArrayList<TransactionData> payments = new ArrayList<>();
    public String remark = "";


    public BillItem(String name, String s, String t, String m) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addFee(double fee) {
        totalFee += fee;
    }

    public void addTotal(double transaction) {
        total += transaction;
    }
}
