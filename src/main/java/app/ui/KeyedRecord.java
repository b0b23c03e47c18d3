/*
 * Holds a titled, typed entry with a key and subtitle, and defines value equality on type, title
 * and key. subtitle is ignored by both equals and hashCode, so two records that differ only in
 * subtitle are equal and hash alike.
 */
package app.ui;

public class KeyedRecord {

    public String key;
    public String title;
    public String subtitle;
    public String type;

    /**
     * The empty-string defaults are overwritten straight away, so null arguments are stored as
     * null, and equals and hashCode handle that.
     */
    public KeyedRecord(String title, String key, String subtitle, String type) {
        this.title = "";
        this.subtitle = "";
        this.key = "";
        this.type = "";
        this.key = key;
        this.title = title;
        this.subtitle = subtitle;
        this.type = type;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Compares exact classes, so an instance of a subclass is never equal to a KeyedRecord.
        if (KeyedRecord.class != obj.getClass()) {
            return false;
        }
        KeyedRecord other = (KeyedRecord) obj;
        String thisType = this.type;
        if (thisType == null) {
            if (other.type != null) {
                return false;
            }
        } else if (!thisType.equals(other.type)) {
            return false;
        }
        String thisTitle = this.title;
        if (thisTitle == null) {
            if (other.title != null) {
                return false;
            }
        } else if (!thisTitle.equals(other.title)) {
            return false;
        }
        String thisKey = this.key;
        if (thisKey == null) {
            if (other.key != null) {
                return false;
            }
        } else if (!thisKey.equals(other.key)) {
            return false;
        }
        return true;
    }

    /**
     * Computes ((31 + h(type)) * 31 + h(title)) * 31 + h(key), with null counting as 0, which
     * matches Objects.hash(type, title, key). With all three fields null the result is 961 * 31 =
     * 29791.
     */
    public int hashCode() {
        String thisType = this.type;
        int hashCode = 0;
        int afterType = (31 + (thisType == null ? 0 : thisType.hashCode())) * 31;
        String thisTitle = this.title;
        int afterTitle = (afterType + (thisTitle == null ? 0 : thisTitle.hashCode())) * 31;
        String thisKey = this.key;
        if (thisKey != null) {
            hashCode = thisKey.hashCode();
        }
        return afterTitle + hashCode;
    }
}
