/*
 * Value holder for an item with an id, kind, label, description, minimum and maximum bounds,
 * currency and reference.
 */
package app.ui;

public class ItemRecord2 {
    public long recordId;
    public int kind;
    public String label;
    public String description;
    public double minimum;
    public double maximum;
    public String currency;
    public String reference;

    public ItemRecord2(long id, int kind, String title, String description, double min, double max, String cur, String reference, String t) {
        recordId = id;
        this.kind = kind;
        this.label = title;
        this.description = description;
        minimum = min;
        maximum = max;
        currency = cur;
        this.reference = reference;
    }

    /**
     * The hash uses only recordId, folding its high 32 bits into the low ones; for example, id 5
     * gives 31 + 5 = 36.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + (int) (recordId ^ (recordId >>> 32));
        return result;
    }

    /**
     * Equal only to another object of exactly this class with the same recordId; the other fields
     * are ignored, which keeps this consistent with hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (ItemRecord2.class != obj.getClass())
            return false;
        ItemRecord2 other = (ItemRecord2) obj;
        if (recordId != other.recordId)
            return false;
        return true;
    }

}
