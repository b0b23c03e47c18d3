package app.ui;

/**
 * Plain holder of a form field's key, value and label; only key has a getter, getName.
 */
public class AccountInfo2
{

    public String key;
    public String value;
    public String label;

    public String getName()
    {
        return key;
    }
}
