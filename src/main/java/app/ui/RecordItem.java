/*
 * Holds one record's code, label, extra text, amount and count in public mutable fields. The
 * two-argument constructor leaves amount and count at zero and extra as an empty string.
 */
package app.ui;

public class RecordItem
{
    public String code = "";
    public String label = "";
    public String extra = "";
    public double amount;
    public int count;

    public RecordItem(String _code, String _label)
    {
        code = _code;
        label = _label;
        extra = "";
    }

    public RecordItem(String _code, String _label, double _amount, int _count, String _extra)
    {
        code = _code;
        label = _label;
        amount = _amount;
        count = _count;
        extra = _extra;
    }
}
