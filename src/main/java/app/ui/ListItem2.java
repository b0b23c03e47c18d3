package app.ui;

/**
 * Simple item holding an id, a text and an amount
 * */
public class ListItem2 {
    /**
     * The item ID
     */
    public long id;

    /**
     * The item text
     */
    public String text;

    /**
     * The item value
     */
    public double amount;
}
